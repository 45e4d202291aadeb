/*
 * Checks the pay return path end to end: a paid response sent as WeChat sends it must come back to
 * the app as one broadcast with the same fields, while the same intent without its token extra
 * must broadcast nothing. In both cases the entry activity finishes.
 */
package ptg.tg.ml.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private static PayResp paid() {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.errStr = "ok";
        resp.prepayId = "wx-prepay-1";
        resp.extData = "order-1";
        return resp;
    }

    @Test
    public void payResponseFromWeChatReachesTheAppAndTheActivityCloses() throws Exception {
        // The receiver must be registered before start, because start idles the main looper and
        // that is when the broadcast is delivered.
        List<Intent> received = PayReturnExample.listen();
        Activity activity = PayReturnExample.start(PayReturnExample.sendAsWeChat(paid()));

        assertEquals(1, received.size());
        PayResp got = new PayResp(received.get(0).getExtras());
        assertEquals(0, got.errCode);
        assertEquals("ok", got.errStr);
        assertEquals("wx-prepay-1", got.prepayId);
        assertEquals("order-1", got.extData);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intentNotFromWeChatIsRefusedAndNothingHandedOn() throws Exception {
        List<Intent> received = PayReturnExample.listen();
        Intent intent = PayReturnExample.sendAsWeChat(paid());
        // Without this extra the test expects handleIntent to return false, so the callback
        // finishes without reaching onResp.
        intent.removeExtra("wx_token_key");
        Activity activity = PayReturnExample.start(intent);

        assertTrue(received.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
