package com.melsara.sdk.domain;

import java.util.List;

/**
 * 服务器返回：code 为 1 时成功；data 为对象或数组时保存其 JSON 文本
 */
public class ResultCode {
    /**
     * Any value other than 1 is a failure, and callers then show msg.
     */
    public int code;
    public String msg;
    public String data;
    public TrumpetResult datas;
    public List mdatas;
}
