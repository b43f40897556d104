package com.melsara.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melsara.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动资讯列表
 */
public class MessageFragment extends BaseFragment {
    List datas = new ArrayList();
    MessageFragment$ActivityAdater adater;
    LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        mInflater = inflater;
        contentView = inflater.inflate(MResource.getIdByName(ctx, "layout", "aiqu_fragment_child_gift"), container, false);
        adater = new MessageFragment$ActivityAdater(this);
        ((ListView) contentView.findViewById(MResource.getIdByName(ctx, "id", "listView"))).setAdapter(adater);
        new MessageFragment$2(this).execute();
        return contentView;
    }
}
