package billing;

import android.app.Activity;

/**
 * Stand-in for the payment services (Alipay, WeChat Pay) of the member purchase screen. No order is
 * placed and no money moves: every payment answers unpaid. Only tests may put another handler in
 * {@link #handler}.
 */
public class PayStandIn {

    public interface OnPayResultListener {
        void onPayResult(boolean paid, String message);
    }

    public interface PayHandler {
        void pay(Activity activity, String channel, OnPayResultListener listener);
    }

    /**
     * The one handler every payment goes through; it answers unpaid.
     */
    public static PayHandler handler = new PayHandler() {
        @Override
        public void pay(Activity activity, String channel, OnPayResultListener listener) {
            listener.onPayResult(false, "支付未完成");
        }
    };

    public static void pay(Activity activity, String channel, OnPayResultListener listener) {
        handler.pay(activity, channel, listener);
    }
}
