/*
 * Shows a two-column subject picker: top-level subjects loaded from the server fill the left list,
 * and the first entry's sub-subjects fill the right one. Tapping either list copies the tapped
 * SubJectBean into id, name and subJectBean, then calls commitChioce, which uses the "from" extra
 * to decide how the choice leaves the screen. The fields must be set before commitChioce runs,
 * since it reads them rather than taking arguments.
 */
package com.telmelin.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmelin.R;
import com.telmelin.activity.mine.ErrorExerciseActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.ClassifyAdapter;
import com.telmelin.adapter.ClassifyChildAdapter;
import com.telmelin.fragment.question.QuestionFragment;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.NullBean;
import com.calrorio.model.SubJectBean;
import com.calrorio.model.SubJectParent;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择科目
 */

public class ClassifyActivity extends ActionBarBaseActivity {
    private RecyclerView recyclerView_parent,recyclerView_child;
    private ClassifyAdapter adapter_parent;
    private ClassifyChildAdapter adapter_child;
    private List<SubJectBean> list = new ArrayList<>();
    private List<SubJectBean> list_child = new ArrayList<>();
    /**
     * from is read in initView from the launching intent and is null when the screen is started
     * through actionStartForResult, which puts no extra. id, name and subJectBean hold the latest
     * tapped item and are read by commitChioce.
     */
    private String id,name,from;
    private SubJectBean subJectBean;

    public static void actionStart(Context context,String from) {
        Intent intent = new Intent(context, ClassifyActivity.class);
        // NEW_TASK lets callers start this screen from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from",from);
        context.startActivity(intent);
    }
    public static void actionStartForResult(ActionBarBaseActivity activity) {
        Intent intent = new Intent(activity, ClassifyActivity.class);
        // Request code 200 is what the caller's onActivityResult sees; with no "from" extra, the
        // choice comes back as RESULT_OK with "id" and "name" extras.
        activity.startActivityForResult(intent,200);

    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        setTitle("选择科目");
        // The classify layout goes into the multi-state container first, so initView can find its
        // RecyclerViews. initData must follow initView because its callback fills the adapters
        // created there.
        initMultiStateView(R.layout.activity_classify);
        initView();
        initData();
    }

    /**
     * 获取一级类目
     */
    private void initData() {
        String time = Util.getTime();
        // "0" is sent as the parent id to ask for the top level; the signature is computed from
        // that same id and the same timestamp sent with the request.
        appApi.getSubJectList("0", time, Util.getSignature("0", time))
                .compose(RxResultHelper.<SubJectParent>handleResult())
                .compose(RxSchedulersHelper.<SubJectParent>applySchedulers())
                .subscribe(new AppSubscriber<SubJectParent>(this) {
                    @Override
                    public void call(SubJectParent t) {
                        list = t.getList();
                        // The right-hand list starts with the children of the first top-level
                        // entry; the callback reads index 0 of the returned list for both the
                        // field and the adapter.
                        list_child = list.get(0).getChild();
                        adapter_parent.replace(list);
                        adapter_child.replace(list.get(0).getChild());
                    }
                });
    }


    private void initView() {
        from = getIntent().getStringExtra("from");
        recyclerView_parent = (RecyclerView) findViewById(R.id.recycle_parent);

        recyclerView_parent.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter_parent = new ClassifyAdapter();
        recyclerView_parent.setAdapter(adapter_parent);
        adapter_parent.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SubJectBean>() {
            @Override
            public void onItemClick(View view, int position, SubJectBean item) {
                // The selection highlight is stored in the adapter and redrawn, then the tapped
                // top-level subject itself is committed; the child list is not reloaded here.
                adapter_parent.setSelect(position);
                adapter_parent.notifyDataSetChanged();
                id = list.get(position).getSubjectId();
                name = list.get(position).getName();
                subJectBean = list.get(position);
                commitChioce();
            }
        });

        recyclerView_child = (RecyclerView) findViewById(R.id.recycle_child);
        recyclerView_child.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter_child = new ClassifyChildAdapter();
        recyclerView_child.setAdapter(adapter_child);
        adapter_child.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SubJectBean>() {
            @Override
            public void onItemClick(View view, int position, SubJectBean item) {
                // Positions index list_child, which holds the children of the first top-level
                // entry as loaded in initData, matching what adapter_child shows.
                id = list_child.get(position).getSubjectId();
                name = list_child.get(position).getName();
                subJectBean = list_child.get(position);
                commitChioce();
            }
        });
    }

    /**
     * 提交所选科目
     */
    private void commitChioce() {
        // What happens depends on the caller. From QuestionFragment the choice is saved on the
        // server first, then the question page is told to refresh. From ErrorExerciseActivity the
        // bean is only handed back through an event. Opened through actionStartForResult (no
        // "from"), the choice goes back as the result. For any other value nothing happens and the
        // screen stays open.
        if (QuestionFragment.TAG.equals(from)){
            String time = Util.getTime();
            appApi.setSubJect(PreferenceHelper.getUserInfo().getToken(), id, name, time, Util.getSignature(PreferenceHelper.getUserInfo().getToken(), id, name, time))
                    .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                    .compose(RxResultHelper.<NullBean>handleResult())
                    .subscribe(new AppSubscriber<NullBean>(this) {
                        @Override
                        public void call(NullBean t) {
                            // REFRESH_QUESTION is posted only from the success callback, so the
                            // question page reloads after the server has stored the choice.
                            EventBus.getDefault().post(new MessageEvent<>(MessageEvent.REFRESH_QUESTION));
                            finish();
                        }
                    });

        } else if (ErrorExerciseActivity.TAG.equals(from)){

            // No server call on this path; the receiver gets the whole SubJectBean under event
            // type SELECT_SUBJECT.
            EventBus.getDefault().post(new MessageEvent<SubJectBean>(subJectBean,MessageEvent.SELECT_SUBJECT));
            finish();


        } else if (from == null) {
            // The caller receives plain strings here, not the SubJectBean.
            setResult(RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name));
            finish();
        }

    }
}
