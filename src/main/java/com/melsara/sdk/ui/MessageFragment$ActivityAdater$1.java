package com.melsara.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melsara.sdk.domain.ActivityData$ListsBean;

/**
 * 点击活动，用浏览器打开它的 openurl
 */
class MessageFragment$ActivityAdater$1 implements View.OnClickListener {
    private final MessageFragment$ActivityAdater adapter;
    private final int position;

    MessageFragment$ActivityAdater$1(MessageFragment$ActivityAdater adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        String url = ((ActivityData$ListsBean) adapter.getItem(position)).getOpenurl();
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
