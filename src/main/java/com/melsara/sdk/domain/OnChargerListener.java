package com.melsara.sdk.domain;

/**
 * 由游戏传入的充值界面监听
 */
public interface OnChargerListener {
}
