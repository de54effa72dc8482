/*
 * Shows a five-column answer card while keeping the caller's elapsed-time clock running. The clock
 * starts from the "time" extra, stops in onStop and resumes in onRestart from the text it last
 * displayed. finish returns the displayed time as the "time" result, so a caller started through
 * actionStartForResult can continue from that point.
 */
package com.telmelin.activity.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;

import com.telmelin.R;
import com.telmelin.adapter.SingleCardAdpater;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.utils.TimeUtils;

public class SingleCardActivity extends ActionBarBaseActivity {

    private XRecyclerView recyclerView;
    private SingleCardAdpater adapter;
    private String time;
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SingleCardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Uses request code 200, and finish always sets RESULT_OK with the current "time".
     */
    public static void actionStartForResult(ActionBarBaseActivity activity, Bundle bundle) {
        Intent intent=new Intent(activity,SingleCardActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,200);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        setLeftIcon(R.drawable.icon_close_black);
        showTimerRight();
        setTitle(R.string.answer_card);
        initMultiStateView(R.layout.activity_single_card);
        initView();
    }

    private void initView() {
        time = getIntent().getExtras().getString("time");
        // TimeUtils turns the elapsed-time string into the chronometer base, so the display
        // continues from the caller's time rather than zero.
        title_timer_right.setBase(TimeUtils.convertStrTimeToLong(time));
        title_timer_right.start();
        recyclerView = (XRecyclerView) findViewById(R.id.recycle_card_single);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        adapter = new SingleCardAdpater(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here keeps the clock from running while the screen is hidden.
        title_timer_right.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        beginTimer();
    }

    private void beginTimer() {
        // The base is rebuilt from the displayed text, so the clock resumes at the value shown
        // when it stopped; time spent in the background is not counted.
        title_timer_right.setBase(TimeUtils.convertStrTimeToLong(title_timer_right.getText().toString()));
        title_timer_right.start();
    }

    @Override
    public void finish() {
        // The text is read before super.finish(), so the result always holds the displayed time,
        // whatever path ends the screen.
        time = title_timer_right.getText().toString();
        Intent intent=new Intent();
        intent.putExtra("time",time);
        setResult(Activity.RESULT_OK,intent);
        super.finish();
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }
}
