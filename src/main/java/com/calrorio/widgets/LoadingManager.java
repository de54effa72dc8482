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
 * 页面加载状态：请求期间在内容View上显示加载中，showContent恢复内容。
 * 状态视图只创建一次并按id找回，所以同一个页面每次请求new一个LoadingManager也共用同一个状态视图。
 */
public class LoadingManager {

    private final ViewGroup host;
    private View stateView;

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
    }

    public void showLoading() {
        if (!ensureStateView())
            return;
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

        box.addView(new ProgressBar(host.getContext()), new LinearLayout.LayoutParams(dp(36), dp(36)));

        TextView message = new TextView(host.getContext());
        message.setText(R.string.loading_manager_loading);
        message.setTextColor(Color.parseColor("#999999"));
        message.setTextSize(14);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, dp(8), 0, dp(8));
        box.addView(message);

        if (host instanceof LinearLayout) {
            host.addView(box, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            host.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        stateView = box;
        return true;
    }

    private int dp(int dp) {
        return (int) (dp * host.getResources().getDisplayMetrics().density + 0.5f);
    }
}
