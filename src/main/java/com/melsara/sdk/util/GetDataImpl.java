/*
 * Sends each platform request through request(), which POSTs a JSON body (or issues a GET when the
 * body is null) and copies the reply's code, msg and data fields into a ResultCode. Public methods
 * either pass a caller-built body to post(), which prefixes UConstants.URL, or build the body with
 * json(). The payment methods start from the shared order fields built by the static order(...)
 * and add their own extra fields through the instance order(...). trumpet() also parses the list
 * reply into TrumpetResult beans. Every call blocks on network I/O, and the shown callers run them
 * inside AsyncTask.doInBackground.
 */
package com.melsara.sdk.util;

import android.content.Context;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.domain.TrumpetResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 平台接口：每个请求以 JSON 正文 POST 到 UConstants.URL 加各自路径，
 * 返回 {"code":..,"msg":..,"data":..} 读入 ResultCode；连接失败时 code 为 -1，不返回 null
 */
public class GetDataImpl {
    /**
     * Shared instance created on first use; the class has no other fields, so every caller gets
     * the same stateless object.
     */
    private static GetDataImpl instance;

    private GetDataImpl() {
    }

    /**
     * The context is neither kept nor used. synchronized lets concurrent first calls create only
     * one instance.
     */
    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    /**
     * The path is joined to UConstants.URL with no separator, so it relies on that base ending in
     * a slash. For example, "gift/list" becomes the base address followed by gift/list.
     */
    private ResultCode post(String path, String body) {
        return request(UConstants.URL + path, body);
    }

    /**
     * Never throws and never returns null. Any failure, whether on connect, during I/O, or from a
     * reply that is not JSON, lands in the catch and yields code -1 with a fixed message. A null
     * body skips the POST setup, so HttpURLConnection's default GET is used.
     */
    private ResultCode request(String url, String body) {
        ResultCode result = new ResultCode();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are in milliseconds: 10 s to connect and 15 s between reads.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // setDoOutput must come before getOutputStream. Writing and closing the body sends the
            // request before the response code is read.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Statuses of 400 and above are read from the error stream so the server's JSON error
            // body still reaches the parser. getErrorStream may return null; the loop's null check
            // then leaves an empty body, which fails JSON parsing and ends as code -1.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            conn.disconnect();
            // Only when isdebug is set, the address, request body and raw reply are written to the
            // log.
            if (UConstants.isdebug) {
                Logger.msg(url + " <- " + body + " -> " + bytes.toString("UTF-8"));
            }
            // A reply that is not a JSON object throws JSONException here and becomes code -1.
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            // optInt gives 0 when code is missing or not numeric, so such a reply never reads as
            // 1, the value the shown callers treat as success.
            result.code = json.optInt("code");
            result.msg = json.optString("msg");
            // data may be an object, an array, a string or a number. It is turned back into text
            // so callers parse it themselves; for example, an array arrives as "[...]" for new
            // JSONArray. Both a missing data field and JSON null give Java null.
            Object data = json.opt("data");
            result.data = data == null || data == JSONObject.NULL ? null : data.toString();
        } catch (Exception e) {
            Logger.msg("request failed " + url + ": " + e);
            result.code = -1;
            result.msg = "网络连接失败，请稍后重试";
        }
        return result;
    }

    /**
     * Builds an object from alternating key and value arguments. For example, json("a", 1, "b",
     * "x") gives {"a":1,"b":"x"}. Keys must be Strings at even positions. Android's JSONObject.put
     * drops the key when the value is null, so null arguments are left out of the body. A
     * non-finite number makes put throw; the exception is printed, and the object built so far is
     * returned.
     */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** 下单的公共参数 */
    private static JSONObject order(String paytype, double amount, String username, String roleid, String serverid,
                                    String gameid, String orderid, String imei, String appid, String agent,
                                    String productname, String productdesc) {
        // amount is put as a double, so it is sent as a JSON number rather than a string.
        return json("paytype", paytype, "amount", amount, "username", username, "roleid", roleid,
                "serverid", serverid, "gameid", gameid, "orderid", orderid, "imei", imei, "appid", appid,
                "agent", agent, "productname", productname, "productdesc", productdesc);
    }

    /**
     * Adds the channel's key/value pairs to the given order object in place, then POSTs it. A pair
     * whose key already exists overwrites the common value. A JSONException is printed, and the
     * object built so far is still sent.
     */
    private ResultCode order(String path, JSONObject order, Object... extras) {
        try {
            for (int i = 0; i < extras.length; i += 2) {
                order.put((String) extras[i], extras[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post(path, order.toString());
    }

    /** 小号列表，同时读入 datas 与 mdatas */
    private ResultCode trumpet(String path, String body) {
        // The network step comes first. Everything after it only reshapes the ResultCode and adds
        // no further request.
        ResultCode result = post(path, body);
        TrumpetResult trumpetResult = new TrumpetResult();
        // TrumpetResult keeps the code as text, so -1 from a failed connection becomes "-1".
        trumpetResult.setCode(String.valueOf(result.code));
        trumpetResult.setMsg(result.msg);
        List<TrumpetResult.DataBean> list = new ArrayList<TrumpetResult.DataBean>();
        try {
            // Parses data only when code is 1 and data is present. Otherwise the array is empty,
            // so the list is empty rather than null. If data is not an array, the catch leaves the
            // list holding whatever was parsed before the error.
            JSONArray array = result.code == 1 && result.data != null ? new JSONArray(result.data) : new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                TrumpetResult.DataBean bean = new TrumpetResult.DataBean();
                // optString gives "" for a missing field, so each bean has no null fields.
                bean.setUid(o.optString("uid"));
                bean.setUsername(o.optString("username"));
                bean.setLogin_time(o.optString("login_time"));
                bean.setSign(o.optString("sign"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trumpetResult.setData(list);
        // Both fields are set on every path: mdatas gets the list built here, and datas gets it
        // wrapped with code and msg.
        result.datas = trumpetResult;
        result.mdatas = list;
        return result;
    }

    /**
     * The caller builds the body. The reply's data is parsed into the trumpet fields by trumpet().
     */
    public ResultCode gettrumpet(String body) {
        return trumpet("trumpet/list", body);
    }

    public ResultCode addtrumpet(String body) {
        return trumpet("trumpet/add", body);
    }

    /**
     * Passes the caller's body through unchanged; data is left as raw JSON text.
     */
    public ResultCode getGift(String body) {
        return post("gift/list", body);
    }

    /**
     * username and game id are read from WancmsSDKAppService static state, so
     * WancmsSDKAppService.a must be non-null before this call.
     */
    public ResultCode getDetailsCodeUrl(String giftId, String gid) {
        return post("gift/code", json("username", WancmsSDKAppService.a.username, "gameid", WancmsSDKAppService.c,
                "giftid", giftId, "gid", gid).toString());
    }

    public ResultCode getActivityData() {
        // Sends only the current username and game id, both taken from WancmsSDKAppService.
        return post("activity/list", json("username", WancmsSDKAppService.a.username,
                "gameid", WancmsSDKAppService.c).toString());
    }

    public ResultCode getGameDeail(String body) {
        return post("game/detail", body);
    }

    /**
     * Passes the caller-built body through; the phone and any other fields are chosen by the
     * caller.
     */
    public ResultCode getYzm(String body) {
        return post("user/yzm", body);
    }

    public ResultCode getBindingUrl(String phone, String code, String password) {
        // The username comes from the shared service state; phone, code and password are sent as
        // entered.
        return post("user/bindphone", json("username", WancmsSDKAppService.a.username, "phone", phone,
                "code", code, "password", password).toString());
    }

    public ResultCode getChangeNameUrl(String username, String nickname) {
        // Unlike the other user calls, the username is passed in rather than read from
        // WancmsSDKAppService.
        return post("user/nickname", json("username", username, "nickname", nickname).toString());
    }

    public ResultCode identify(String body) {
        return post("user/identify", body);
    }

    /** 充值记录：当前用户在本游戏的订单 */
    public ResultCode getChargeRecords() {
        // ChargeRecordView parses data from this reply as a JSON array of orders with amount,
        // paytype and status.
        return post("pay/records", json("username", WancmsSDKAppService.a.username,
                "gameid", WancmsSDKAppService.c).toString());
    }

    /** 小程序支付网关取 token，url 为带参数的网关地址 */
    public ResultCode getJzToken(String url) {
        // A null body makes request() issue a GET, so url must already carry its query parameters.
        // The reply must still be a code/msg/data object.
        return request(url, null);
    }

    public ResultCode YouYangAlipayserver(String paytype, double amount, String username, String roleid,
                                          String serverid, String gameid, String orderid, String imei,
                                          String appid, String agent, String productname, String productdesc,
                                          String fcallbackurl, String attach) {
        // Adds fcallbackurl and attach to the common order fields.
        return order("pay/youyang", order(paytype, amount, username, roleid, serverid, gameid, orderid, imei, appid,
                agent, productname, productdesc), "fcallbackurl", fcallbackurl, "attach", attach);
    }

    public ResultCode WxH5Pay(String paytype, double amount, String username, String roleid, String serverid,
                              String gameid, String orderid, String imei, String appid, String agent,
                              String productname, String discount, String productdesc, String attach,
                              String costPrice) {
        // Sends discount and cost_price as strings and sends no fcallbackurl.
        return order("pay/wxh5", order(paytype, amount, username, roleid, serverid, gameid, orderid, imei, appid,
                agent, productname, productdesc), "discount", discount, "attach", attach, "cost_price", costPrice);
    }

    public ResultCode WxSmallProgramWxserver(String paytype, double amount, String username, String roleid,
                                             String serverid, String gameid, String orderid, String imei,
                                             String appid, String agent, String productname, String discount,
                                             String productdesc, String attach, String costPrice) {
        // Builds the same extra fields as WxH5Pay and differs only in the path.
        return order("pay/wxsmall", order(paytype, amount, username, roleid, serverid, gameid, orderid, imei, appid,
                agent, productname, productdesc), "discount", discount, "attach", attach, "cost_price", costPrice);
    }

    /** 微信 APP 支付下单，data 为调起微信支付的参数 */
    public ResultCode WxAppPay(double amount, String username, String roleid, String serverid, String gameid,
                               String orderid, String imei, String appid, String agent, String productname,
                               String productdesc, String fcallbackurl, String attach) {
        // paytype is fixed to "wx" rather than passed in. WXPayEntryActivity reads the signed
        // app-pay fields from data.
        return order("pay/wxapp", order("wx", amount, username, roleid, serverid, gameid, orderid, imei, appid,
                agent, productname, productdesc), "fcallbackurl", fcallbackurl, "attach", attach);
    }

    public ResultCode WFTServer(String paytype, double amount, String username, String roleid, String serverid,
                                String gameid, String orderid, String imei, String appid, String agent,
                                String productname, String productdesc, String fcallbackurl, String attach) {
        // Builds the same body as YouYangAlipayserver but posts it to its own path.
        return order("pay/wft", order(paytype, amount, username, roleid, serverid, gameid, orderid, imei, appid,
                agent, productname, productdesc), "fcallbackurl", fcallbackurl, "attach", attach);
    }

    public ResultCode WPServer(String paytype, double amount, String username, String roleid, String serverid,
                               String gameid, String orderid, String imei, String appid, String agent,
                               String productname, String productdesc, String fcallbackurl, String attach) {
        return order("pay/wp", order(paytype, amount, username, roleid, serverid, gameid, orderid, imei, appid,
                agent, productname, productdesc), "fcallbackurl", fcallbackurl, "attach", attach);
    }

    public ResultCode shengfutongServer(String paytype, double amount, String username, String roleid,
                                        String serverid, String gameid, String orderid, String imei, String appid,
                                        String agent, String productname, String productdesc,
                                        String fcallbackurl, String attach) {
        // ChargeView calls this with paytype "sft" and hands the returned data to the ShengPay
        // library.
        return order("pay/shengfutong", order(paytype, amount, username, roleid, serverid, gameid, orderid, imei,
                appid, agent, productname, productdesc), "fcallbackurl", fcallbackurl, "attach", attach);
    }

    public ResultCode alipayH5Pay(String paytype, double amount, String username, String trumpetusername,
                                  String roleid, String serverid, double discount, double costPrice, String gameid,
                                  String orderid, String imei, String appid, String agent, String productname,
                                  String productdesc, String fcallbackurl, String attach) {
        // Also sends trumpetusername. Here discount and cost_price are doubles, so they go out as
        // JSON numbers, not strings.
        return order("pay/alipayh5", order(paytype, amount, username, roleid, serverid, gameid, orderid, imei, appid,
                agent, productname, productdesc), "trumpetusername", trumpetusername, "discount", discount,
                "cost_price", costPrice, "fcallbackurl", fcallbackurl, "attach", attach);
    }

    public ResultCode alipay2server(String paytype, double amount, String username, String roleid, String serverid,
                                    String gameid, String orderid, String imei, String appid, String agent,
                                    String productname, String productdesc, String attach, String discount,
                                    String costPrice) {
        // Sends attach, discount and cost_price as strings, with no fcallbackurl.
        return order("pay/alipay", order(paytype, amount, username, roleid, serverid, gameid, orderid, imei, appid,
                agent, productname, productdesc), "attach", attach, "discount", discount, "cost_price", costPrice);
    }
}
