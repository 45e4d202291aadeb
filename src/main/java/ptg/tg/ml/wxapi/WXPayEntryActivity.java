/*
 * Exposes a WeChat Pay callback activity in this package, inheriting all behavior unchanged.
 */
package ptg.tg.ml.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
