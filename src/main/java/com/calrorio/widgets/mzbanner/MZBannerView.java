/*
 * Shows a list of items as ViewPager pages with a row of dots at the bottom. setPages replaces the
 * list, the adapter and the dots. Each page view comes from a new MZViewHolder made by the
 * creator, and every page change repaints the dots. start posts a runnable that moves on one page
 * every 3 s and wraps from the last page back to the first; pause and detaching from the window
 * remove it. A page click reports that item's index to BannerPageClickListener.
 */
package com.calrorio.widgets.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrorio.widgets.mzbanner.holder.MZHolderCreator;
import com.calrorio.widgets.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager翻页，每页由MZHolderCreator创建的MZViewHolder生成，底部是页码圆点
 */
public class MZBannerView<T> extends RelativeLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final int DELAY = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * A Handler made with no Looper binds to the thread that builds the view.
     */
    private final Handler handler = new Handler();
    /**
     * setPages stores the caller's list itself, and the adapter, the dots and the loop all read
     * from it.
     */
    private List<T> datas = new ArrayList<>();
    private MZHolderCreator creator;
    private BannerPageClickListener bannerPageClickListener;
    /**
     * Set by start and cleared by pause; when it is false the runnable stops without posting
     * itself again.
     */
    private boolean isPlaying;

    /**
     * Moves to the next page, back to the first after the last, and queues itself again.
     */
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without posting again ends the loop, so only start can begin it again.
            if (!isPlaying || datas.size() < 2)
                return;
            // Example with 4 pages: 0, 1, 2, 3, then (3 + 1) % 4 = 0. After the first layout,
            // ViewPager animates this jump back across the pages in between.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size());
            handler.postDelayed(this, DELAY);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // ViewPager saves and restores its state only when it has an id.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicatorLayout, lp);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * position in the click listener and in MZViewHolder.onBind indexes the list passed here.
     */
    public void setPages(List<T> datas, MZHolderCreator creator) {
        // A null list becomes an empty one, which shows no pages and no dots.
        this.datas = datas == null ? new ArrayList<T>() : datas;
        this.creator = creator;
        // A new adapter makes the pager build every page again from the new list.
        viewPager.setAdapter(new BannerAdapter());
        indicatorLayout.removeAllViews();
        for (int i = 0; i < this.datas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            indicatorLayout.addView(dot, lp);
        }
        // After the adapter changes, the dots are painted for whichever page the pager now shows.
        updateIndicator(viewPager.getCurrentItem());
    }

    /**
     * Starts turning the pages every 3 s. Nothing moves while there are fewer than two pages.
     */
    public void start() {
        // Removing any queued runnable first stops a second start from running two loops, which
        // would turn the pages twice as fast.
        handler.removeCallbacks(loopRunnable);
        isPlaying = true;
        handler.postDelayed(loopRunnable, DELAY);
    }

    public void pause() {
        isPlaying = false;
        handler.removeCallbacks(loopRunnable);
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBannerPageClickListener(BannerPageClickListener bannerPageClickListener) {
        this.bannerPageClickListener = bannerPageClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // isPlaying stays true, but the loop only starts again through another start call.
        handler.removeCallbacks(loopRunnable);
        super.onDetachedFromWindow();
    }

    private void updateIndicator(int current) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // Each change builds a new oval for every dot: solid white for the current page and
            // translucent white for the others.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            indicatorLayout.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each call uses a new holder. PagerAdapter keeps only the pages near the current one,
            // so pages that come back are built again.
            MZViewHolder holder = creator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, datas.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerPageClickListener != null)
                        bannerPageClickListener.onPageClick(v, position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }
}
