package com.calrorio.widgets;

import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmelin.R;

/**
 * 页面状态管理：在内容View上显示加载中、加载失败（点击重试）或空数据，showContent恢复内容。
 * 状态视图只创建一次并按id找回，所以同一个页面每次请求new一个LoadingManager也共用同一个状态视图。
 */
public class LoadingManager {

    private final ViewGroup host;
    private View stateView;
    private ProgressBar progressBar;
    private TextView textMessage;
    private TextView textRetry;

    /**
     * root is the page's content view. Inside a pull-to-refresh or scroll container the state is
     * shown over that container's content.
     */
    public LoadingManager(View root) {
        View v = root;
        while ((v instanceof SwipeRefreshLayout || v instanceof ScrollView || v instanceof NestedScrollView
                || v instanceof HorizontalScrollView) && ((ViewGroup) v).getChildCount() > 0) {
            // SwipeRefreshLayout keeps its spinner as a child; the content is the other one.
            ViewGroup group = (ViewGroup) v;
            View next = group.getChildAt(0);
            if (v instanceof SwipeRefreshLayout && group.getChildCount() > 1 && !(next instanceof ViewGroup))
                next = group.getChildAt(1);
            v = next;
        }
        host = (v instanceof FrameLayout || v instanceof LinearLayout || v instanceof RelativeLayout
                || v instanceof CoordinatorLayout) ? (ViewGroup) v : null;
        if (host != null)
            stateView = host.findViewById(R.id.loading_manager_state);
        if (stateView != null)
            bindViews();
    }

    public void showLoading() {
        if (!ensureStateView())
            return;
        progressBar.setVisibility(View.VISIBLE);
        textMessage.setText(R.string.loading_manager_loading);
        textRetry.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows msg with a retry button; a tap on it runs retry. A null retry shows no button.
     */
    public void showError(String msg, final Runnable retry) {
        if (!ensureStateView())
            return;
        progressBar.setVisibility(View.GONE);
        textMessage.setText(msg == null || msg.length() == 0 ? host.getContext().getString(R.string.loading_manager_error) : msg);
        textRetry.setVisibility(retry == null ? View.GONE : View.VISIBLE);
        textRetry.setOnClickListener(retry == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                retry.run();
            }
        });
        stateView.setVisibility(View.VISIBLE);
    }

    public void showEmpty(String msg) {
        if (!ensureStateView())
            return;
        progressBar.setVisibility(View.GONE);
        textMessage.setText(msg);
        textRetry.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        if (stateView != null)
            stateView.setVisibility(View.GONE);
    }

    /**
     * A frame-like content view gets the state on top of everything; a LinearLayout gets it as
     * its first row. Other views show no state.
     */
    private boolean ensureStateView() {
        if (stateView != null)
            return true;
        if (host == null)
            return false;
        LinearLayout box = new LinearLayout(host.getContext());
        box.setId(R.id.loading_manager_state);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.WHITE);
        // Taps on the state do not reach the content below it.
        box.setClickable(true);
        int pad = dp(16);
        box.setPadding(pad, pad, pad, pad);

        ProgressBar bar = new ProgressBar(host.getContext());
        bar.setId(R.id.loading_manager_progress);
        box.addView(bar, new LinearLayout.LayoutParams(dp(36), dp(36)));

        TextView message = new TextView(host.getContext());
        message.setId(R.id.loading_manager_message);
        message.setTextColor(Color.parseColor("#999999"));
        message.setTextSize(14);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, dp(8), 0, dp(8));
        box.addView(message);

        TextView retry = new TextView(host.getContext());
        retry.setId(R.id.loading_manager_retry);
        retry.setText(R.string.loading_manager_retry);
        retry.setTextColor(Color.WHITE);
        retry.setTextSize(14);
        retry.setBackgroundColor(Color.parseColor("#30B767"));
        retry.setPadding(dp(24), dp(8), dp(24), dp(8));
        box.addView(retry);

        if (host instanceof LinearLayout) {
            host.addView(box, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            host.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        stateView = box;
        bindViews();
        return true;
    }

    private void bindViews() {
        progressBar = (ProgressBar) stateView.findViewById(R.id.loading_manager_progress);
        textMessage = (TextView) stateView.findViewById(R.id.loading_manager_message);
        textRetry = (TextView) stateView.findViewById(R.id.loading_manager_retry);
    }

    private int dp(int dp) {
        return (int) (dp * host.getResources().getDisplayMetrics().density + 0.5f);
    }
}
