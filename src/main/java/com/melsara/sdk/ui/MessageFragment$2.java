package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.domain.ActivityData;
import com.melsara.sdk.domain.ActivityData$ListsBean;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the activity list in the background and refreshes the fragment's adapter with it on the
 * main thread.
 */
class MessageFragment$2 extends AsyncTask<Void, Void, ResultCode> {
    MessageFragment$2(final MessageFragment messageFragment) {
        super();
        fragment=messageFragment;
    }

    protected com.melsara.sdk.domain.ResultCode doInBackground(Void... params) {
        return GetDataImpl
                .getInstance(fragment.ctx)
                .getActivityData();
    }

    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        // A null result from getActivityData would throw here, since result is used without a
        // check.
        if (result.code == 1) {
            ActivityData activityData = new ActivityData();
            try {
                // Every item must carry id, openurl, post_title, post_date and img; one missing
                // key throws, and the list shown stays as it was.
                JSONArray gsonArray = new JSONObject(result.data).getJSONArray("lists");
                if (gsonArray != null) {
                    List<ActivityData$ListsBean> lists = new ArrayList<>();
                    for (int i = 0; i < gsonArray.length(); i++) {
                        ActivityData$ListsBean list = new ActivityData$ListsBean();
                        list.setId(gsonArray.getJSONObject(i).getString("id"));
                        list.setOpenurl(gsonArray.getJSONObject(i).getString("openurl"));
                        list.setPost_title(gsonArray.getJSONObject(i).getString("post_title"));
                        list.setPost_date(gsonArray.getJSONObject(i).getString("post_date"));
                        list.setImg(gsonArray.getJSONObject(i).getString("img"));
                        lists.add(list);
                    }
                    activityData.setLists(lists);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            fragment.datas = activityData.getLists();
            // The adapter reads fragment.datas directly, so the field must be replaced before
            // notifying.
            fragment.adater.notifyDataSetChanged();
        } else {
            Toast.makeText(fragment.ctx, result.msg, Toast.LENGTH_SHORT).show();
        }
    }

    private final MessageFragment fragment;
}
