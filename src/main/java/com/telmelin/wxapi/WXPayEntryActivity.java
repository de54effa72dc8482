/*
 * Runs a payment for the order named in its launch intent. For "wxpay" it fetches signed order
 * fields from the server and sends a WeChat PayReq, with the result coming back through onResp;
 * any other pay type fetches an Alipay order string and runs PayTask.payV2 on a background thread,
 * handing the result to mHandler on the main thread. Success on either path calls getBuyResult,
 * which asks the server to confirm and then posts a PAY_SUCCESS MessageEvent with the trade number
 * and finishes; cancel or failure shows a toast and finishes.
 */
package com.telmelin.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.HttpUtils;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.api.AppApi;
import com.calrorio.http.api.RxCallBack;
import com.calrorio.model.NullBean;
import com.calrorio.model.OrderBean;
import com.calrorio.model.PayResultAliBean;
import com.calrorio.utils.PayResult;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, RxCallBack {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Created only on the wxpay path, so onDestroy checks it for null.
     */
    private IWXAPI api;

    private static final int SDK_PAY_FLAG = 1;
    private String orderId;
    private String payType;
    public AppApi appApi;


    /**
     * Created while the activity is constructed on the main thread, so results from the pay thread
     * are handled on the main thread where toasts and finish() run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            Gson gson = new Gson();
            // The result JSON is parsed so the Alipay out_trade_no, not the intent's order_id, is
            // sent for confirmation.
            PayResultAliBean aliBean = gson.fromJson(resultInfo, PayResultAliBean.class);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                String out_trade_no = aliBean.getAlipay_trade_app_pay_response().getOut_trade_no();
                getBuyResult(out_trade_no);
            } else {
                // “6001”代表用户取消
                if (TextUtils.equals(resultStatus, "6001")) {
                    Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be built before either payment path makes its order request.
        appApi = HttpUtils.getInstance().baseOnApi().createApi(AppApi.class);
        Intent intent = getIntent();
        // With no intent nothing is started and the activity stays open.
        if (intent != null) {
            payType = intent.getStringExtra("payType");
            orderId = intent.getStringExtra("order_id");
            // Any other payType, including null, takes the Alipay path.
            if (TextUtils.equals("wxpay", payType)) {
                api = WXAPIFactory.createWXAPI(this, null);
                api.handleIntent(getIntent(), this);
                wxPay(orderId, payType);
            } else {
                aliPay(orderId, payType);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent before the WeChat SDK reads it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled; errCode 0 is success and -2 is a user cancel in the
        // WeChat SDK, and other response types leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                ToastUtil.show("支付成功");
                // WeChat success confirms the order_id taken from the launch intent.
                getBuyResult(orderId);
            } else if (resp.errCode == -2) {
                ToastUtil.show("支付取消");
                finish();
            } else {
                ToastUtil.show("支付失败");
                finish();
            }
        }

    }

    protected void aliPay(String order_id, final String payType) {
        // The request is signed over order id, pay type, user token and time.
        String sign = Util.getSignature(order_id, payType, PreferenceHelper.getUserInfo().getToken(), Util.getTime());
        appApi.getaliOrder(order_id, payType, PreferenceHelper.getUserInfo().getToken(), Util.getTime(), sign)
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<OrderBean>(this) {
                    @Override
                    public void call(OrderBean orderBean) {
                        final String orderinfo = orderBean.getOrderString();
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(WXPayEntryActivity.this);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(orderinfo, true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // The result map becomes msg.obj and is read back in mHandler.
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
    }

    protected void wxPay(String orderId, String payType) {
        String sign = Util.getSignature(orderId, payType, PreferenceHelper.getUserInfo().getToken(), Util.getTime());
        appApi.getaliOrder(orderId, payType, PreferenceHelper.getUserInfo().getToken(), Util.getTime(), sign)
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<OrderBean>(this) {
                    @Override
                    public void call(OrderBean orderBean) {
                        // The app id returned by the server is registered before the request is
                        // sent, and the same server fields fill the PayReq.
                        api.registerApp(orderBean.getAppid());
                        PayReq req = new PayReq();
                        req.appId = orderBean.getAppid();
                        req.partnerId = orderBean.getPartnerid();
                        req.prepayId = orderBean.getPrepayid();
                        req.sign = orderBean.getSign();
                        req.nonceStr = orderBean.getNoncestr();
                        req.timeStamp = orderBean.getTimestamp();
                        req.packageValue = orderBean.getPackageValue();
                        api.sendReq(req);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }
                });
    }

    /**
     * 获取请求结果
     **/
    private void getBuyResult(final String trand_no) {
        // Uses the payType from the launch intent, so confirmation goes to the same payment
        // channel.
        String sign = Util.getSignature(trand_no, payType, PreferenceHelper.getUserInfo().getToken(), Util.getTime());
        appApi.checkPayResult(trand_no, payType, PreferenceHelper.getUserInfo().getToken(), Util.getTime(), sign)
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<NullBean>(this) {
                    @Override
                    public void call(NullBean nullBean) {
                        // finish() is called here only after a successful check; other outcomes
                        // are left to AppSubscriber.
                        EventBus.getDefault().post(new MessageEvent<String>(trand_no, MessageEvent.PAY_SUCCESS));
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when the WeChat API was created.
        if (api != null) {
            api.unregisterApp();
        }
    }

    @Override
    public void onStartAction() {

    }

    @Override
    public void onErrorAction() {

    }

    @Override
    public void onFinishAction() {

    }
}
