/*
 * Shows the user's wrong-answer knowledge points for one subject in an ExpandableListView, and
 * fetches them only when told to by an event. setUpView builds the adapter over an empty list and
 * sets the prompt text. A SELECT_SUBJECT event calls initData, which requests the list using the
 * user token, a timestamp and a signature, then replaces the adapter contents. A SELECT_KNOWLEDGE
 * event opens ErrorClassifyActivity. setUpView must have run before any event arrives, because
 * initData and onNext use adapter, empty_view and text_empty.
 */
package com.telmelin.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.mine.ErrorClassifyActivity;
import com.telmelin.adapter.ErrorParentAdapter;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.BaseFragment;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.ErrorKnowledge;
import com.calrorio.model.ResultBean;
import com.calrorio.model.SubJectBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题分类
 */
public class ClassifyErrorFragment extends BaseFragment {
    public static String TAG = "ClassifyErrorFragment";
    /**
     * Holds the knowledge point tapped most recently. Only the SELECT_KNOWLEDGE branch sets it.
     */
    private ErrorKnowledge errorKnowledge;
    private ErrorParentAdapter adapter;
    /**
     * Starts empty so the adapter has a list before any fetch. Each response replaces it with the
     * returned list.
     */
    private List<ErrorKnowledge> list = new ArrayList<>();
    private ExpandableListView expandableListView;
    private View empty_view;
    public TextView text_empty;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_classify_error;
    }

    /**
     * Nothing loads here. Data is fetched only after event SELECT_SUBJECT brings a subject; until then the
     * empty text reads 请选择分类.
     */
    @Override
    public void setUpData() {

    }

    private void initData(String subjectId) {
        // The time is read once so that the request argument and the signature use the same value.
        // The signature covers subjectId, token and time, in the same order as the request
        // arguments.
        String time = Util.getTime();
        appApi.getErrorKnowledgeList(subjectId, PreferenceHelper.getUserInfo().getToken(), time,
                Util.getSignature(subjectId, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new RxSubscriber<ResultBean<ErrorKnowledge>>(new LoadingManager(getContentView()), false) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Hiding the empty view as the request starts keeps the previous prompt or
                        // "no errors" message from showing while the new subject loads.
                        empty_view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ResultBean<ErrorKnowledge> bean) {
                        super.onNext(bean);
                        list = bean.getList();
                        adapter.replace(list);
                        // A non-empty result hides the empty view. An empty one shows "该分类下暂无错题！"
                        // in place of the initial prompt.
                        if (list.size() != 0) {
                            empty_view.setVisibility(View.GONE);
                        } else {
                            text_empty.setText("该分类下暂无错题！");
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        expandableListView = view.findViewById(R.id.expand_listview_error);
        //设置去除默认边界
        expandableListView.setDivider(null);
        // A null group indicator removes the default expand/collapse arrow drawn beside each
        // group.
        expandableListView.setGroupIndicator(null);
        adapter = new ErrorParentAdapter(mContext, list);
        expandableListView.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
        text_empty = view.findViewById(R.id.text_empty);
        // This prompt stays until a subject is chosen, because setUpData fetches nothing.
        text_empty.setText("请选择分类");
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        // SELECT_KNOWLEDGE carries the ErrorKnowledge tapped in the list. Its knowledge id is passed to
        // ErrorClassifyActivity under the key "knowledge".
        if (event.getType() == MessageEvent.SELECT_KNOWLEDGE) {
            // The cast expects the body to be an ErrorKnowledge; any other body type throws
            // ClassCastException.
            errorKnowledge = (ErrorKnowledge) event.getMessageBody();
            Bundle bundle = new Bundle();
            bundle.putString("knowledge", errorKnowledge.getKnowlId());
            ErrorClassifyActivity.actionStart(mContext, bundle);
        }
        // SELECT_SUBJECT carries the selected SubJectBean and triggers a fetch of that subject's error
        // knowledge list.
        if (event.getType() == MessageEvent.SELECT_SUBJECT) {
            // The body must be a SubJectBean. Each such event starts a new request, even for a
            // subject already shown.
            SubJectBean subJectBean = (SubJectBean) event.getMessageBody();
            initData(subJectBean.getSubjectId());
        }

    }
}
