/*
 * Shows the activity list. onCreateView inflates the layout, attaches an ActivityAdater over the
 * fragment's datas and starts ActivityListTask. The task fetches in the background, then on the
 * main thread parses the "lists" JSON array into ListsBean items, swaps them into datas and tells
 * the adapter to redraw. The adapter reads datas through its fragment reference on every call, so
 * replacing the list is enough for it to see new rows. Tapping a row opens that item's openurl
 * through a view intent.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melsara.sdk.domain.ActivityData;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动资讯列表
 */
public class MessageFragment extends BaseFragment {
    /**
     * Starts empty, so the adapter reports zero rows until the task replaces it. The field is
     * reassigned, not filled in place, so readers must always go through it.
     */
    List datas = new ArrayList();
    /**
     * Kept so the task can call notifyDataSetChanged after swapping datas.
     */
    ActivityAdater adater;
    /**
     * First set here, then overwritten on each getView with an inflater made from ctx.
     */
    LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        mInflater = inflater;
        // ctx is assigned first, because this and every later lookup resolves ids by name through
        // it.
        contentView = inflater.inflate(MResource.getIdByName(ctx, "layout", "aiqu_fragment_child_gift"), container, false);
        adater = new ActivityAdater(this);
        ((ListView) contentView.findViewById(MResource.getIdByName(ctx, "id", "listView"))).setAdapter(adater);
        // The task keeps the fragment, not a view, and reads ctx and adater from it when it
        // finishes.
        new ActivityListTask(this).execute();
        return contentView;
    }

    static class ActivityListTask extends AsyncTask<Void, Void, ResultCode> {
        ActivityListTask(final MessageFragment messageFragment) {
            super();
            fragment=messageFragment;
        }

        /**
         * Runs off the main thread; GetDataImpl is obtained with the fragment's ctx.
         */
        protected ResultCode doInBackground(Void... params) {
            return GetDataImpl
                    .getInstance(fragment.ctx)
                    .getActivityData();
        }

        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            // Only code 1 is parsed. Any other code toasts the server's msg and leaves the shown
            // list as it is.
            if (result.code == 1) {
                ActivityData activityData = new ActivityData();
                try {
                    // Every item must carry id, openurl, post_title, post_date and img; one missing
                    // key throws, and the list shown stays as it was.
                    JSONArray jsonArray = new JSONObject(result.data).getJSONArray("lists");
                    if (jsonArray != null) {
                        List<ActivityData.ListsBean> lists = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ActivityData.ListsBean list = new ActivityData.ListsBean();
                            list.setId(jsonArray.getJSONObject(i).getString("id"));
                            list.setOpenurl(jsonArray.getJSONObject(i).getString("openurl"));
                            list.setPost_title(jsonArray.getJSONObject(i).getString("post_title"));
                            list.setPost_date(jsonArray.getJSONObject(i).getString("post_date"));
                            list.setImg(jsonArray.getJSONObject(i).getString("img"));
                            lists.add(list);
                        }
                        activityData.setLists(lists);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The swap happens on the main thread just before notifyDataSetChanged, so the
                // adapter never sees a half-built list.
                fragment.datas = activityData.getLists();
                fragment.adater.notifyDataSetChanged();
            } else {
                Toast.makeText(fragment.ctx, result.msg, Toast.LENGTH_SHORT).show();
            }
        }

        private final MessageFragment fragment;
    }

    /**
     * Holds no rows of its own: count, items and views all read fragment.datas, so it follows
     * whichever list the fragment holds at that moment.
     */
    static class ActivityAdater extends BaseAdapter {
        ActivityAdater(final MessageFragment messageFragment) {
            super();
            fragment=messageFragment;
        }

        public int getCount() {
            return fragment.datas.size();
        }

        public Object getItem(int position) {
            return fragment.datas.get(position);
        }

        public long getItemId(int position) {
            // The row id is just the position; the third row gets id 2.
            return position;
        }

        /**
         * Builds a new row on every call and ignores convertView, so nothing carries over from a
         * recycled row. Each row shows the image, the date after a leading space, the title, and
         * the id prefixed with 活动id:.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            fragment.mInflater = LayoutInflater.from(fragment.ctx);
            // Inflated with a null parent, so the root layout parameters from the item XML are not
            // applied.
            View v = fragment.mInflater.inflate(MResource.getIdByName(fragment.ctx, "layout", "wancms_activity_item"), null);
            TextView tv_title = (TextView) v.findViewById(MResource.getIdByName(fragment.ctx, "id", "tv_title"));
            TextView tv_id = (TextView) v.findViewById(MResource.getIdByName(fragment.ctx, "id", "tv_id"));
            TextView tv_time = (TextView) v.findViewById(MResource.getIdByName(fragment.ctx, "id", "tv_time"));
            ImageView iv_img = (ImageView) v.findViewById(MResource.getIdByName(fragment.ctx, "id", "iv_img"));
            // Glide loads the img string, parsed as a URI, into the row's image, with the request
            // bound to ctx.
            Glide.with(fragment.ctx).load(Uri.parse(((ActivityData.ListsBean) fragment.datas.get(position)).getImg())).into(iv_img);
            tv_time.setText(" " + ((ActivityData.ListsBean) fragment.datas.get(position)).getPost_date());
            tv_title.setText(((ActivityData.ListsBean) fragment.datas.get(position)).getPost_title());
            tv_id.setText("活动id:" + ((ActivityData.ListsBean) fragment.datas.get(position)).getId());
            // The listener stores the adapter and the position, not the bean, and looks the item
            // up again when tapped.
            v.setOnClickListener(new OpenUrlListener(this, position));
            return v;
        }

        private final MessageFragment fragment;

        /**
         * 点击活动，用浏览器打开它的 openurl
         */
        static class OpenUrlListener implements View.OnClickListener {
            /**
             * Reads through the adapter, so the lookup goes to the fragment's current datas.
             */
            private final ActivityAdater adapter;
            private final int position;

            OpenUrlListener(ActivityAdater adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            /**
             * Looks the item up at tap time. If datas was replaced after the row was drawn, the
             * URL comes from the new list at that position.
             */
            public void onClick(View v) {
                String url = ((ActivityData.ListsBean) adapter.getItem(position)).getOpenurl();
                // Starts the view intent from the tapped view's context; an openurl that no app
                // can handle makes startActivity throw.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }
}
