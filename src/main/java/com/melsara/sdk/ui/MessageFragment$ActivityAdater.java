package com.melsara.sdk.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melsara.sdk.domain.ActivityData$ListsBean;
import com.melsara.sdk.util.MResource;

/**
 * Adapter over fragment.datas; it keeps no copy, so count and items always reflect the fragment's
 * current list.
 */
class MessageFragment$ActivityAdater extends BaseAdapter {
    MessageFragment$ActivityAdater(final MessageFragment messageFragment) {
        super();
        fragment=messageFragment;
    }

    public int getCount() {
        // Throws if datas is null, so datas must be set before the list view asks for a count.
        return fragment.datas.size();
    }

    public Object getItem(int position) {
        return fragment.datas.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        fragment.mInflater = LayoutInflater.from(fragment.ctx);
        // A fresh row is inflated on every call and convertView is never reused, so each scroll
        // step builds new views.
        View v = fragment.mInflater.inflate(MResource.getIdByName(fragment.ctx, "layout", "wancms_activity_item"), null);
        TextView tv_title = (TextView) v.findViewById(MResource.getIdByName(fragment.ctx, "id", "tv_title"));
        TextView tv_id = (TextView) v.findViewById(MResource.getIdByName(fragment.ctx, "id", "tv_id"));
        TextView tv_time = (TextView) v.findViewById(MResource.getIdByName(fragment.ctx, "id", "tv_time"));
        ImageView iv_img = (ImageView) v.findViewById(MResource.getIdByName(fragment.ctx, "id", "iv_img"));
        Glide.with(fragment.ctx).load(Uri.parse(((ActivityData$ListsBean) fragment.datas.get(position)).getImg())).into(iv_img);
        tv_time.setText(" " + ((ActivityData$ListsBean) fragment.datas.get(position)).getPost_date());
        tv_title.setText(((ActivityData$ListsBean) fragment.datas.get(position)).getPost_title());
        tv_id.setText("活动id:" + ((ActivityData$ListsBean) fragment.datas.get(position)).getId());
        // The listener gets the position so the click handler can look up the matching item.
        v.setOnClickListener(new MessageFragment$ActivityAdater$1(this, position));
        return v;
    }

    private final MessageFragment fragment;
}
