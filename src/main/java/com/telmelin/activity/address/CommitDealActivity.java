/*
 * Shows an order confirmation screen for a course purchase, built from a DealDetailBean passed in
 * the starting Intent under "orderInfo". initXRecyclerView places an address header and a
 * coupon-and-price footer around a list of course goods. loadData then fills all three from that
 * bean without any network call. The user can change the delivery address and the coupon through
 * activities that return results, and these are kept in addressBean and couponid. Committing
 * creates the order and keeps orderId; it then either opens the payment-method dialog or, if the
 * order is already paid, looks up the course and opens it.
 */
package com.telmelin.activity.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.WebViewActivity;
import com.telmelin.activity.course.ChoiceCouponActivity;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.ConfirmDealAdapter;
import com.telmelin.wxapi.WXPayEntryActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.global.Constants;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.AddressBean;
import com.calrorio.model.CouponBean;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.DealBean;
import com.calrorio.model.DealDetailBean;
import com.calrorio.model.DealGoodsBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.calrorio.widgets.CoursepayDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements CoursepayDialog.PayMethodListener so the payment dialog can report the chosen method
 * back through payMethod.
 */
public class CommitDealActivity extends ActionBarBaseActivity implements CoursepayDialog.PayMethodListener {
    protected XRecyclerView mRecyclerView;
    protected static final int ACTION_REFRESH = 1;
    protected static final int ACTION_LOAD_MORE = ACTION_REFRESH + 1;
    /**
     * These paging fields mirror the base list screen, but pull-refresh and load-more are turned
     * off in initXRecyclerView, so they change only if switchActionAndLoadData is called directly.
     */
    protected int mCurrentAction = ACTION_REFRESH;
    protected int mCurrentPageIndex = 0;
    protected BaseRecyclerAdapter adapter;
    public View headview, footview;
    private LinearLayout ll_address, ll_no_address;
    private RelativeLayout rl_have_address, rl_address, rl_coupon;
    private TextView text_name, text_phone, text_address, text_commit, text_coupon,
            text_price, text_total_price, text_discount_price, text_discount_num, text_user_agreement;
    private CheckBox checkBox, checkBox_no_coupon;
    private AddressBean addressBean;
    private CouponBean couponBean;
    /**
     * orderId stays null until commitDeal succeeds or a PAY_SUCCESS message arrives; once it is
     * set, another commit tap reopens the payment dialog instead of creating a new order.
     */
    private String orderId, payType;
    /**
     * Coupon id sent with commitDeal and included in its signature; the empty string means no
     * coupon is applied.
     */
    private String couponid = "";
    private float price = 0;
    private DealDetailBean dealDetailBean;
    /**
     * Course items taken from the deal's goods; loadData appends to this list and then hands it to
     * the adapter.
     */
    private List<DealGoodsBean> list = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context; the bundle must
     * carry the DealDetailBean under "orderInfo", because initXRecyclerView casts it straight
     * away.
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CommitDealActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Fetches the course's public info with a signature over course id, token and time. Only when
     * isBuy is 1 does it open CourseProjectActivity, post a "finish_unlearn" event and finish this
     * screen; otherwise the user stays here.
     */
    private void GoToCourseActivity() {
        appApi.getCoursePublic(dealDetailBean.getCourseId(),
                PreferenceHelper.getUserInfo().getToken(),
                Util.getTime(),
                Util.getSignature(dealDetailBean.getCourseId(),
                        PreferenceHelper.getUserInfo().getToken(), Util.getTime()))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<CoursePublicBean>(CommitDealActivity.this) {
                    @Override
                    public void call(CoursePublicBean coursePublicBean) {
                        if (coursePublicBean.getIsBuy() == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("coursePublicBean", coursePublicBean);
                            CourseProjectActivity.actionStart(mContext, bundle);
                            EventBus.getDefault().post(new MessageEvent<>("finish_unlearn", MessageEvent.KEY_UNLEARN));
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initXRecyclerView must run before initData, because loadData writes into the header,
        // footer and adapter created there.
        initToolBar();
        setTitle(R.string.commit_deal);
        initMultiStateView(R.layout.activity_commit_deal);
        initXRecyclerView();
        initData();

    }

    private void initData() {
        loadData();
    }


    private void initXRecyclerView() {
        dealDetailBean = (DealDetailBean) getIntent().getExtras().getSerializable("orderInfo");
        text_commit = (TextView) findViewById(R.id.commit_deal);
        text_commit.setOnClickListener(this);
        text_total_price = (TextView) findViewById(R.id.text_total_price);

        mRecyclerView = (XRecyclerView) findViewById(R.id.recycle_deal);
        // Both gestures are disabled because the whole order arrives in the intent and there is
        // nothing more to page in.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setRefreshProgressStyle(3);
        mRecyclerView.setLoadingMoreProgressStyle(4);

        // Each of header and footer is inflated against the list without attaching, and its child
        // views are looked up by initHeader or initFooter before it is added.
        headview = LayoutInflater.from(mContext).inflate(R.layout.item_address_top, mRecyclerView, false);
        initHeader();
        mRecyclerView.addHeaderView(headview);
        footview = LayoutInflater.from(mContext).inflate(R.layout.item_address_footer, mRecyclerView, false);
        initFooter();
        mRecyclerView.addFootView(footview);


        adapter = new ConfirmDealAdapter();
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                switchActionAndLoadData(ACTION_REFRESH);
            }

            @Override
            public void onLoadMore() {
                switchActionAndLoadData(ACTION_LOAD_MORE);
            }
        });

    }

    private void initFooter() {
        rl_coupon = (RelativeLayout) footview.findViewById(R.id.rl_coupon);
        rl_coupon.setOnClickListener(this);
        checkBox_no_coupon = (CheckBox) footview.findViewById(R.id.checkbox_no_coupon);
        text_coupon = (TextView) footview.findViewById(R.id.text_coupon);
        text_discount_num = (TextView) footview.findViewById(R.id.text_discount_num);
        text_price = (TextView) footview.findViewById(R.id.text_price);
        text_discount_price = (TextView) footview.findViewById(R.id.text_discount_price);
        checkBox = (CheckBox) footview.findViewById(R.id.checkbox);
        text_user_agreement = (TextView) footview.findViewById(R.id.text_user_agreement);
        text_user_agreement.setOnClickListener(this);
        // Only the no-coupon box gets a listener; the agreement checkbox is just polled when
        // commit is tapped.
        checkBox_no_coupon.setOnCheckedChangeListener(checkedChangeListener);
    }

    // Checking "no coupon" clears the selected coupon and restores the full price
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Acts only on the checked transition: both discounts show zero, the coupon label goes
            // back to the coupon-count style, the total shows the full price, and couponid is
            // cleared. Disabling the box stops the user from unchecking it. It is enabled again
            // only when loadData preselects a coupon or one is picked in onActivityResult.
            if (b) {
                text_discount_num.setText("-¥0.00");
                text_discount_price.setText("-¥0.00");
                text_discount_num.setTextColor(getResources().getColor(R.color.color_99));
                text_discount_price.setTextColor(getResources().getColor(R.color.color_99));
                text_coupon.setText(String.format(getResources().getString(R.string.coupon_num),
                        dealDetailBean.getCouponNum()));
                text_coupon.setTextColor(getResources().getColor(R.color.color_99));
                text_coupon.setBackgroundResource(R.drawable.bg_discount);
                text_total_price.setText(String.format(getResources().getString(R.string.course_price), dealDetailBean.getTotalPrice()));
                couponid = "";
                checkBox_no_coupon.setEnabled(false);

            }
        }
    };

    private void initHeader() {
        ll_address = (LinearLayout) headview.findViewById(R.id.ll_address);
        rl_have_address = (RelativeLayout) headview.findViewById(R.id.rl_have_address);
        ll_no_address = (LinearLayout) headview.findViewById(R.id.ll_no_address);
        rl_address = (RelativeLayout) headview.findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        text_name = (TextView) headview.findViewById(R.id.text_name);
        text_phone = (TextView) headview.findViewById(R.id.text_phone);
        text_address = (TextView) headview.findViewById(R.id.text_address);
    }


    /**
     * Kept in step with the base list screen's switch; with both gestures disabled, nothing in
     * this screen triggers it through the list.
     */
    protected void switchActionAndLoadData(int action) {
        mCurrentAction = action;
        switch (mCurrentAction) {
            case ACTION_REFRESH:
                mCurrentPageIndex = 1;
                loadData();
                break;
            case ACTION_LOAD_MORE:
                mCurrentPageIndex++;
                loadData();
                break;
            default:
                break;
        }
    }

    protected void loadComplete() {
        if (mCurrentAction == ACTION_REFRESH) {
            mRecyclerView.refreshComplete();
        }
        if (mCurrentAction == ACTION_LOAD_MORE) {
            mRecyclerView.loadMoreComplete();
        }
    }

    /**
     * Fills every view from dealDetailBean. Only goods whose type equals "course" are appended to
     * list, which then replaces the adapter contents.
     */
    protected void loadData() {
        addressBean = dealDetailBean.getDelivery();
        couponBean = dealDetailBean.getCoupoData();
        for (DealGoodsBean bean : dealDetailBean.getGoodsList()) {
            if (bean.getType().equals("course")) {
                list.add(bean);
            }
        }
        adapter.replace(list);
        // A hasBook value of 0 hides the whole address block. Otherwise the header shows the
        // delivery details when the delivery name is non-null, or the no-address prompt when it is
        // null.
        if (dealDetailBean.getHasBook() == 0) {
            ll_address.setVisibility(View.GONE);
        } else {
            ll_address.setVisibility(View.VISIBLE);
            if (dealDetailBean.getDelivery().getName() != null) {
                rl_have_address.setVisibility(View.VISIBLE);
                ll_no_address.setVisibility(View.GONE);

                text_name.setText(addressBean.getName());
                text_phone.setText(addressBean.getPhone());
                text_address.setText(addressBean.getAddress());
            } else {
                rl_have_address.setVisibility(View.GONE);
                ll_no_address.setVisibility(View.VISIBLE);
            }
        }

        // With no coupons, or a discount string of exactly "0.00", the no-coupon box is forced on
        // and locked, and the total shows the full price. Checking it fires checkedChangeListener
        // when the state actually changes, which sets the colours and clears couponid. The
        // discount-price text set just below then replaces the listener's zero value. Otherwise
        // the bean's coupon is preselected: its money is shown as the discount, showTotalPrice
        // subtracts it, and couponid takes its id.
        if (dealDetailBean.getCouponNum() == 0 || dealDetailBean.getCoupoDiscount().equals("0.00")) {
            checkBox_no_coupon.setChecked(true);
            checkBox_no_coupon.setEnabled(false);
            text_discount_num.setText("-¥0.00");
            text_coupon.setText(String.format(getResources().getString(R.string.coupon_num), dealDetailBean.getCouponNum()));
            text_discount_price.setText(String.format(getResources().getString(R.string.discount_price), dealDetailBean.getCoupoDiscount()));
            text_total_price.setText(String.format(getResources().getString(R.string.course_price), dealDetailBean.getTotalPrice()));
            couponid = "";
        } else {
            checkBox_no_coupon.setChecked(false);
            checkBox_no_coupon.setEnabled(true);
            text_discount_num.setText("-¥" + dealDetailBean.getCoupoData().getMoney());
            text_discount_price.setText("-¥" + dealDetailBean.getCoupoData().getMoney());
            text_discount_num.setTextColor(getResources().getColor(R.color.color_D0));
            text_discount_price.setTextColor(getResources().getColor(R.color.color_D0));
            text_coupon.setText(dealDetailBean.getCoupoData().getTitle());
            text_coupon.setTextColor(getResources().getColor(R.color.white));
            text_coupon.setBackgroundResource(R.drawable.bg_coupon_select);
            showTotalPrice(dealDetailBean.getCoupoData().getMoney());
            couponid = dealDetailBean.getCoupoData().getCouponId();
        }

        // text_price always shows the undiscounted total, while text_total_price shows the amount
        // after any discount.
        text_price.setText(String.format(getResources().getString(R.string.course_price), dealDetailBean.getTotalPrice()));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Passes the current addressBean along; the handler below expects the reply under
            // request code 200 with an "address" extra.
            case R.id.rl_address:
                Bundle bundle = new Bundle();
                bundle.putSerializable("delivery", addressBean);
                NewAddressActivity.actionStartForResult(CommitDealActivity.this, bundle);
                break;
            // The chosen coupon is expected back under request code 100, with "price", "title" and
            // "couponid" extras.
            case R.id.rl_coupon:
                bundle = new Bundle();
                bundle.putString("course_id", dealDetailBean.getCourseId());
                ChoiceCouponActivity.actionStartForResult(this, bundle);
                break;
            case R.id.commit_deal:
                // Nothing is sent until the agreement checkbox is ticked.
                if (!checkBox.isChecked()) {
                    ToastUtil.show("请阅读并同意《用户付费协议》");
                } else {
                    // A known orderId means the order already exists, so only the payment dialog
                    // is reopened.
                    if (orderId != null) {
                        new CoursepayDialog(CommitDealActivity.this, CommitDealActivity.this).show();
                    } else {
                        // Creates the order with the current couponid, which may be empty, signed
                        // over course id, coupon id, token and time.
                        appApi.commitDeal(dealDetailBean.getCourseId(),
                                couponid,
                                PreferenceHelper.getUserInfo().getToken(),
                                Util.getTime(),
                                Util.getSignature(dealDetailBean.getCourseId(), couponid,
                                        PreferenceHelper.getUserInfo().getToken(),
                                        Util.getTime()))
                                .compose(RxSchedulersHelper.applySchedulers())
                                .compose(RxResultHelper.handleResult())
                                .subscribe(new AppSubscriber<DealBean>(this) {
                                    @Override
                                    public void call(DealBean bean) {
                                        orderId = bean.getOrderId();
                                        // An isPay of 0 opens the dialog so the user can choose a
                                        // payment method; 1 goes straight to the course lookup.
                                        // Any other value only stores orderId.
                                        if (bean.getIsPay() == 0) {
                                            new CoursepayDialog(CommitDealActivity.this, CommitDealActivity.this).show();
                                        } else if (bean.getIsPay() == 1) {
                                            ToastUtil.show("购买成功！");
                                            GoToCourseActivity();
                                        }
                                    }
                                });
                    }
                }
                break;
            case R.id.text_user_agreement:
                bundle = new Bundle();
                bundle.putInt("title", R.string.user_pay_agreement);
                bundle.putString("url", Constants.H5_COMMON + "app-h5/alone-show?mark=payment");
                WebViewActivity.actionStart(mContext, bundle);
                break;
        }
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        // PAY_SUCCESS carries the order id as its body and leads to the same course lookup as an
        // already-paid commit.
        if (event.getType() == MessageEvent.PAY_SUCCESS) {
            orderId = (String) event.getMessageBody();
            GoToCourseActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned address replaces addressBean and switches the header to its filled-in state,
        // even if the no-address prompt was showing.
        if (resultCode == RESULT_OK && requestCode == 200) {
            addressBean = (AddressBean) data.getExtras().getSerializable("address");
            ll_no_address.setVisibility(View.GONE);
            rl_have_address.setVisibility(View.VISIBLE);
            text_name.setText(addressBean.getName());
            text_phone.setText(addressBean.getPhone());
            text_address.setText(addressBean.getAddress());
        }
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Unchecking first does nothing in the listener, which acts only on checked. The
            // returned price, title and id then replace the current coupon, and the box is
            // unlocked so the user can fall back to no coupon.
            checkBox_no_coupon.setChecked(false);
            String price = data.getStringExtra("price");
            String coupontitle = data.getStringExtra("title");
            couponid = data.getStringExtra("couponid");
            text_discount_num.setText("-¥" + price);
            text_discount_price.setText("-¥" + price);
            text_discount_num.setTextColor(getResources().getColor(R.color.color_D0));
            text_discount_price.setTextColor(getResources().getColor(R.color.color_D0));
            text_coupon.setText(coupontitle);
            text_coupon.setTextColor(getResources().getColor(R.color.white));
            text_coupon.setBackgroundResource(R.drawable.bg_coupon_select);

            showTotalPrice(price);

            checkBox_no_coupon.setEnabled(true);

        }
    }

    /**
     * Subtracts the coupon amount from the order total using BigDecimals built from
     * Float.toString. For example, a total of "99.00" and a coupon of "10" give 89.0, shown as
     * "89.00". A result of zero or below is shown as "0.00", never as a negative price. A
     * non-numeric string makes Float.parseFloat throw NumberFormatException.
     */
    private void showTotalPrice(String price) {
        float limit_price = Float.parseFloat(dealDetailBean.getTotalPrice());
        BigDecimal bigDecimal = new BigDecimal(Float.toString(limit_price));
        BigDecimal bigDecimal1 = new BigDecimal(Float.toString(Float.parseFloat(price)));
        BigDecimal bigDecimal2 = bigDecimal.subtract(bigDecimal1);
        float total_price = bigDecimal2.floatValue();
        if (total_price <= 0) {
            text_total_price.setText(String.format(getResources().getString(R.string.course_price), "0.00"));
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            String realPrice = df.format(total_price);
            text_total_price.setText(String.format(getResources().getString(R.string.course_price), realPrice));
        }

    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    @Override
    public void payMethod(String payType) {
        this.payType = payType;
        Intent intent = new Intent(this, WXPayEntryActivity.class);
        intent.putExtra("payType", this.payType);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
    }


}
