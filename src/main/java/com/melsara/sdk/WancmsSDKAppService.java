/*
 * Holds the signed-in session in public static fields that order code reads directly: a UserInfo,
 * a DeviceMsg and three strings. As a Service it cannot be bound, because onBind returns null.
 */
package com.melsara.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melsara.sdk.domain.DeviceMsg;
import com.melsara.sdk.domain.UserInfo;

/**
 * 登录会话：游戏完成自己的登录和初始化后写入
 * a 用户，b 设备，c 游戏id，d 应用id，e 渠道，l 是否已登录
 */
public class WancmsSDKAppService extends Service {
    public static UserInfo a;
    public static DeviceMsg b;
    public static String c;
    public static String d;
    public static String e;
    public static boolean l;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
