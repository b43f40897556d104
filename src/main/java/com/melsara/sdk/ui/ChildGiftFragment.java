/*
 * Shows either one game's gift packs or the user's claimed gift codes in a list, with the mode
 * taken from the integer given to getInstance and kept in type. onCreateView creates the empty
 * lists and the adapter, then getGiftData posts the username and game id in the background. On
 * success it parses the reply into giftData, appends the rows to datas (type 0) or datas2 (type 1)
 * and refreshes the adapter. GiftAdater reads type, both lists, giftData and gameIconUrl to draw
 * each row. Each row's button either requests a code for that pack or shows the already claimed
 * code in a GiftCodeDialog.
 */
package com.melsara.sdk.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.GiftCode;
import com.melsara.sdk.domain.GiftData;
import com.melsara.sdk.domain.GiftData.GameBean;
import com.melsara.sdk.domain.GiftData.GiftlistBean;
import com.melsara.sdk.domain.GiftData.LoglistBean;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.GiftCodeDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildGiftFragment extends BaseFragment {
    private ListView listView;
    GiftAdater giftAdater;
    /**
     * Mode selector read from the "index" argument: 0 means the gift-pack list, and any other
     * value takes the log branches in parsing, counting and drawing.
     */
    int type;
    /**
     * Holds GiftlistBean rows in mode 0, while datas2 holds LoglistBean rows; both are recreated
     * on every initView.
     */
    List datas;
    List datas2;
    String gameIconUrl;
    String gid;
    LayoutInflater mInflater = null;
    /**
     * Stays null until the first successful response. getView dereferences it without a check,
     * which works only because both lists are empty, so no rows are drawn, until it is assigned.
     */
    GiftData giftData;

    /**
     * Fetches the gift data off the main thread and, on the main thread, fills the list for the
     * current mode and notifies the adapter.
     */
    private void getGiftData() {

        new AsyncTask<Void, Void, ResultCode>() {


            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The request body is a JSON object with "username" from WancmsSDKAppService.a
                    // and "gameid" from WancmsSDKAppService.c.
                    jsonObject.put("username", WancmsSDKAppService.a.username);
                    jsonObject.put("gameid", WancmsSDKAppService.c);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(getActivity()).getGift(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // A code of 1 is the only success path; any other code just shows the returned msg
                // in a toast and leaves the list as it was.
                if (resultCode.code == 1) {
                    giftData = new GiftData();

                    try {
                        // The reply data is JSON text with a "game" object plus a "giftlist" or
                        // "loglist" array; a missing key throws and jumps to the catch below.
                        JSONObject json = new JSONObject(resultCode.data);
                        GameBean game = new GameBean();
                        JSONObject mjsonObject = json.getJSONObject("game");
                        game.setGamename(mjsonObject.getString("gamename"));
                        game.setPic1(mjsonObject.getString("pic1"));
                        game.setId(mjsonObject.getString("id"));
                        giftData.setGame(game);
                        // Only the array matching the mode is read, so giftData has either a gift
                        // list or a log list, never both.
                        if (type == 0) {
                            JSONArray giftArray = json.getJSONArray("giftlist");
                            if (giftArray != null) {
                                List list = new ArrayList();
                                for (int i = 0; i < giftArray.length(); i++) {
                                    GiftlistBean giftlistBean = new GiftlistBean();
                                    giftlistBean.setId(giftArray.getJSONObject(i).getString("id"));
                                    giftlistBean.setName(giftArray.getJSONObject(i).getString("name"));
                                    giftlistBean.setCard_num(giftArray.getJSONObject(i).getString("card_num"));
                                    giftlistBean.setRemain_num(giftArray.getJSONObject(i).getString("remain_num"));
                                    giftlistBean.setExcerpt(giftArray.getJSONObject(i).getString("excerpt"));
                                    list.add(giftlistBean);
                                }
                                giftData.setGiftlist(list);
                            }
                        } else {
                            JSONArray logArray = json.getJSONArray("loglist");
                            if (logArray != null) {
                                List list = new ArrayList();
                                for (int i = 0; i < logArray.length(); i++) {
                                    LoglistBean loglistBean = new LoglistBean();
                                    loglistBean.setName(logArray.getJSONObject(i).getString("name"));
                                    loglistBean.setCard_info(logArray.getJSONObject(i).getString("card_info"));
                                    loglistBean.setCard_id(logArray.getJSONObject(i).getString("card_id"));

                                    list.add(loglistBean);
                                }
                                giftData.setLoglist(list);
                            }
                        }
                        // The icon URL and game id are copied into fields, where getView loads the
                        // icon and the copy button sends gid with each code request.
                        gameIconUrl = giftData.getGame().getPic1();
                        gid = giftData.getGame().getId();

                        // Rows are appended rather than replacing the list. Repeated fetches do
                        // not duplicate rows because onCreateView recreates the lists in initView
                        // before calling getGiftData.
                        if (type == 0) {
                            for (int i = 0; i < giftData.getGiftlist().size(); i++) {
                                datas.add(giftData.getGiftlist().get(i));
                            }
                        }
                        if (type == 1) {
                            for (int i = 0; i < giftData.getLoglist().size(); i++) {
                                datas2.add(giftData.getLoglist().get(i));
                            }
                        }
                        giftAdater.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ctx, resultCode.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

    }

    /**
     * Builds the fragment with the mode stored under "index", the key onCreate reads back.
     */
    public static Fragment getInstance(int type) {
        ChildGiftFragment fragment = new ChildGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        datas = new ArrayList<>();
        datas2 = new ArrayList<>();
        listView = (ListView) contentView.findViewById(MResource.getIdByName(ctx, "id", "listView"));
        giftAdater = new GiftAdater();
        listView.setAdapter(giftAdater);


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();//得到从Activity传来的数据
        if (bundle != null) {
            // Without arguments type keeps its default of 0, so the fragment acts as the gift-pack
            // list.
            type = bundle.getInt("index");
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx and contentView are fields inherited from BaseFragment, and the adapter and click
        // handlers use them later.
        ctx = getActivity();
        mInflater = LayoutInflater.from(ctx);
        // Layout and view ids are looked up at run time through MResource from a type and a name
        // string, not from generated constants.
        contentView = inflater.inflate(MResource.getIdByName(ctx, "layout", "aiqu_fragment_child_gift"), container, false);
        initView();
        // Must run after initView, because the response handler writes into datas and datas2 and
        // calls giftAdater.
        getGiftData();
        return contentView;
    }

    class GiftAdater extends BaseAdapter {

        @Override
        public int getCount() {
            // The mode picks which list backs the adapter, so count and item lookups always use
            // the same list that getView casts from.
            return type == 0 ? datas.size() : datas2.size();
        }

        @Override
        public Object getItem(int position) {
            return type == 0 ? datas.get(position) : datas2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the recycled view argument is never used,
            // so each row's listener and texts are set from scratch.
            View convertView = mInflater.inflate(MResource.getIdByName(ctx, "layout", "wancms_gift_item"), null);
            TextView tv_title = (TextView) convertView.findViewById(MResource.getIdByName(ctx, "id", "tv_title"));
            TextView tv_count = (TextView) convertView.findViewById(MResource.getIdByName(ctx, "id", "tv_count"));
            TextView tv_game_name =  (TextView) convertView.findViewById(MResource.getIdByName(ctx, "id", "tv_game_name"));
            // Every row shows the same game name, because one response describes a single game.
            tv_game_name.setText(giftData.getGame().getGamename());

            final TextView tv_jianjie = (TextView) convertView.findViewById(MResource.getIdByName(ctx, "id", "tv_jianjie"));

            ImageView iv_game = (ImageView) convertView.findViewById(MResource.getIdByName(ctx, "id", "iv_game"));
            Glide.with(ctx).load(Uri.parse(gameIconUrl)).into(iv_game);
            Button btn_copy = (Button) convertView.findViewById(MResource.getIdByName(ctx, "id", "btn_copy"));
            btn_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//复制礼包
                    // In gift-pack mode the code is not stored locally, so clicking sends a
                    // request for the pack's code before the dialog opens.
                    if (type == 0) {
                        new AsyncTask<Void, Void, ResultCode>() {


                            @Override
                            protected ResultCode doInBackground(Void... params) {
                                // The final position i captured by the listener picks the pack id
                                // when the click happens, paired with the game id from the last
                                // response.
                                return GetDataImpl.getInstance(ctx).getDetailsCodeUrl(((GiftlistBean) datas.get(i)).getId(), gid);
                            }

                            @Override
                            protected void onPostExecute(ResultCode resultCode) {
                                super.onPostExecute(resultCode);
                                if (resultCode.code == 1) {
                                    GiftCode giftCode = new GiftCode();
                                    try {
                                        JSONObject json = new JSONObject(resultCode.data);
                                        // If the reply cannot be parsed, the code is never set,
                                        // but the dialog below still opens with whatever getCode
                                        // returns.
                                        giftCode.setCode(json.getString("code"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    GiftCodeDialog giftCodeDialog = new GiftCodeDialog(ctx, MResource.getIdByName(ctx, "style", "corner_dialog_style"), giftCode.getCode());
                                    giftCodeDialog.show();
                                } else {
                                    Toast.makeText(ctx, resultCode.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();

                    } else {
                        // In log mode no request is made; the dialog gets the claimed code itself.
                        GiftCodeDialog giftCodeDialog = new GiftCodeDialog(ctx, MResource.getIdByName(ctx, "style", "corner_dialog_style"), ((LoglistBean) datas2.get(i)).getCard_info());
                        giftCodeDialog.show();

                    }

                }
            });


            if (type == 0) {
                tv_title.setText(((GiftlistBean) datas.get(i)).getName());
                tv_count.setVisibility(View.VISIBLE);
                // The text reads remaining count, then total count, for example "剩余5份  总共10份", and
                // the span indexes below depend on exactly this shape.
                String countText="剩余" + ((GiftlistBean) datas.get(i)).getRemain_num() + "份  " + "总共" + ((GiftlistBean) datas.get(i)).getCard_num() + "份";
                SpannableString spannableString = new SpannableString(countText);
                // highlight the remaining and total counts in red
                int remainEnd=countText.indexOf("份  ");
                // "剩余" is two characters, so the first red span starts at index 2 and runs up to
                // the "份" after the remaining count. For remain 5 and total 10, countText is "剩余5份
                // 总共10份", so this span covers [2,3), which is "5".
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),  2, remainEnd,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The second span starts just after "共" and stops before the final "份". In the
                // same example totalStart = 8 and totalEnd = 10, so [8,10) colors "10".
                int totalStart=countText.indexOf("共")+1;
                int totalEnd=countText.length()-1;
                // The second span uses exclusive bounds on both sides, so later edits at its edges
                // would not be colored; this text is never edited after being set.
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),  totalStart,totalEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_count.setText(spannableString);
                // In gift-pack mode the description line shows the pack excerpt and the count line
                // is visible.
                tv_jianjie.setText("礼包内容：" + ((GiftlistBean) datas.get(i)).getExcerpt());

            } else {
                tv_title.setText(((LoglistBean) datas2.get(i)).getName());
                tv_jianjie.setText("礼包码：" + ((LoglistBean) datas2.get(i)).getCard_info());
                // Log rows hide the count, show the claimed code in the description line and
                // relabel the button, while gift-pack rows keep the layout's default label.
                tv_count.setVisibility(View.GONE);
                btn_copy.setText("复制");

            }

            return convertView;
        }

    }

}
