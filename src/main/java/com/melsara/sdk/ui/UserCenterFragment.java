/*
 * User centre screen. onCreateView inflates the layout, stores the rebate text and the VIP row,
 * tip and image in fields, and wires the box and box-hint entries to click listeners that receive
 * this fragment. It then starts GameDetailTask with the fragment.
 */
package com.melsara.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

/**
 * 用户中心：游戏返利、VIP 图和游戏盒入口
 */
public class UserCenterFragment extends BaseFragment {
    TextView tvRebate;
    View rlVip;
    TextView tvVipTip;
    ImageView ivVip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first, because every resource lookup below resolves ids by name through it.
        ctx = getActivity();
        contentView = inflater.inflate(MResource.getIdByName(ctx, "layout", "wancms_fragment_user_center"), container, false);
        tvRebate = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_rebate"));
        rlVip = contentView.findViewById(MResource.getIdByName(ctx, "id", "rl_vip"));
        tvVipTip = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_vip_tip"));
        ivVip = (ImageView) contentView.findViewById(MResource.getIdByName(ctx, "id", "iv_vip"));
        contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_box")).setOnClickListener(new UserCenterAppClickListener(this));
        contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_box_hint")).setOnClickListener(new InstallAiquHintClickListener(this));
        // Started on every onCreateView after all view fields are assigned, so recreating the view
        // fetches again.
        new GameDetailTask(this).execute();
        return contentView;
    }
}
