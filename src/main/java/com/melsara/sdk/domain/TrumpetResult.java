/*
 * Bean for a sub-account list reply: code and msg as text, plus a list of DataBean entries.
 * TrumpetAdapter casts each element it shows to DataBean and displays its username, so a list
 * given to it must hold only DataBeans.
 */
package com.melsara.sdk.domain;

import java.util.List;

public class TrumpetResult {
    /**
     * A String here, unlike the int code in ResultCode, so checks against it compare text, for
     * example "1".
     */
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    /**
     * One sub-account entry. login_time is text, not a number.
     */
    public static class DataBean {
        private String uid;
        private String username;
        private String login_time;
        private String sign;

        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getLogin_time() { return login_time; }
        public void setLogin_time(String login_time) { this.login_time = login_time; }
        public String getSign() { return sign; }
        public void setSign(String sign) { this.sign = sign; }
    }
}
