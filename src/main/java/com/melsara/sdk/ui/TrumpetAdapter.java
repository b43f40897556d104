/*
 * Lists sub-accounts by username, one single text line per row, reusing a recycled row when one is
 * given. Every element of datas must be a TrumpetResult.DataBean, because getView casts to it.
 */
package com.melsara.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsara.sdk.domain.TrumpetResult;

import java.util.List;

/**
 * 小号列表，一行一个小号
 */
public class TrumpetAdapter extends BaseAdapter {
    private final Context context;
    private final List datas;

    public TrumpetAdapter(Context context, TrumpetActivity activity, List datas) {
        this.context = context;
        // The list is kept as passed, so later changes the caller makes show up after
        // notifyDataSetChanged.
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and only its text is reset.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(((TrumpetResult.DataBean) datas.get(position)).getUsername());
        return view;
    }
}
