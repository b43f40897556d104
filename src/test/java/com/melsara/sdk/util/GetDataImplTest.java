package com.melsara.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melsara.sdk.ServerTestBase;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.domain.TrumpetResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GetDataImplTest extends ServerTestBase {
    private static final String TRUMPET = "{\"z\":\"player1\",\"c\":\"1\",\"e\":\"channel1\",\"f\":\"app1\"}";

    private GetDataImpl api() {
        return GetDataImpl.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void replyIsReadWithDataAsJsonTextAndRefusalKeepsServerMsg() throws Exception {
        ResultCode ok = api().getGameDeail("{\"gid\":\"1\",\"imei\":\"860000000000001\",\"type\":\"0\"}");
        assertEquals(1, ok.code);
        assertEquals("充值100返10%", new JSONObject(ok.data).getString("fanli"));

        ResultCode refused = api().getGameDeail("{\"gid\":\"9\",\"imei\":\"860000000000001\",\"type\":\"0\"}");
        assertEquals(0, refused.code);
        assertEquals("游戏不存在", refused.msg);
    }

    @Test
    public void subAccountReplyFillsDatasAndMdatas() {
        ResultCode result = api().gettrumpet(TRUMPET);
        assertEquals("1", result.datas.getCode());
        assertEquals(1, result.mdatas.size());
        assertEquals("player1_xh1", ((TrumpetResult.DataBean) result.mdatas.get(0)).getUsername());
    }

    @Test
    public void noServerGivesAFailedResultNeverNull() {
        server.stop();
        ResultCode result = api().getActivityData();
        assertNotNull(result);
        assertNotEquals(1, result.code);
        assertFalse(result.msg.isEmpty());

        ResultCode trumpet = api().gettrumpet(TRUMPET);
        assertNotNull(trumpet.datas);
        assertNotEquals("1", trumpet.datas.getCode());
        assertTrue(trumpet.mdatas.isEmpty());
    }
}
