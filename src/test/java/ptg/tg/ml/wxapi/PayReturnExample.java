package ptg.tg.ml.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example start: does WeChat's part of a pay return, which is not on this machine, and prints what the app
 * received. A payment stand-in: each answer is cancelled by the user or failed, never paid. Answers come from
 * -Danswers=cancel:ORDER,fail:ORDER (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class PayReturnExample {

    @Test
    public void run() throws Exception {
        for (String answer : System.getProperty("answers", "cancel:order-1,fail:order-2").split(",")) {
            String[] kindAndOrder = answer.split(":", 2);
            PayResp resp = new PayResp();
            switch (kindAndOrder[0]) {
                case "cancel": resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL; resp.errStr = "cancelled by the user"; break;
                case "fail": resp.errCode = BaseResp.ErrCode.ERR_COMM; resp.errStr = "payment failed"; break;
                default: throw new IllegalArgumentException("answer is cancel:<order> or fail:<order>: " + answer);
            }
            resp.prepayId = "prepay-" + kindAndOrder[1];
            resp.extData = kindAndOrder[1];
            List<Intent> received = listen();
            Activity activity = start(sendAsWeChat(resp));
            for (Intent intent : received) {
                PayResp got = new PayResp(intent.getExtras());
                System.out.printf("%s: app received errCode=%d errStr=%s prepayId=%s extData=%s%n",
                        answer, got.errCode, got.errStr, got.prepayId, got.extData);
            }
            System.out.printf("%s: %d received, activity closed=%b%n", answer, received.size(), activity.isFinishing());
        }
    }

    /** Sends the response to the app as WeChat does and returns the intent that this started. */
    static Intent sendAsWeChat(PayResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "ptg.tg.ml";
        args.targetClassName = "ptg.tg.ml.wxapi.WXPayEntryActivity";
        args.content = "weixin://pay";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the package manager resolves the intent to; the main looper is idle after. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The app's side: collects each pay result broadcast that it receives. */
    static List<Intent> listen() {
        List<Intent> received = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(AbsWXPayCallbackActivity.ACTION_PAY_RESULT), Context.RECEIVER_NOT_EXPORTED);
        return received;
    }
}
