package com.telmelin.fragment.email;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telmelin.activity.EmailDetailActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.fragment.XRecyclerViewFragment;
import com.telmelin.fragment.email.bean.EmailBean;
import com.telmelin.fragment.email.bean.EmailParentBean;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.NullBean;
import com.calrorio.model.UnReadBean;
import com.calrorio.model.UserMessage;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.ActionSheetDialog;
import com.calrorio.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Gets its starting unread total through the constructor. The unReadBean must be non-null because
 * setUpView reads it.
 */
@SuppressLint("ValidFragment")
public class EmailFragment extends XRecyclerViewFragment {
    private UnReadBean unReadBean;
    private int unread_num;
    private EmailParentBean emailParent;
    private List<EmailBean> list = new ArrayList<>();
    private boolean showLoading;
    private String[] stringItems = new String[]{"删除", "取消"};
    private ActionSheetDialog mDialog;
    private UserMessage other_user;

    @SuppressLint("ValidFragment")
    public EmailFragment(UnReadBean unReadBean) {
        this.unReadBean = unReadBean;
    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new EmailAdapter();
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        // Seeds the running unread total that clicks and deletions count down from.
        unread_num = unReadBean.getMessage();
    }

    @Override
    public void setUpData() {
        // initData runs while showLoading is still false, so only the first load passes false to its
        // subscriber. Every later load passes true.
        initData();
        showLoading = true;
        adapter.setOnItemLongClickListener(onItemLongClickListener);
        adapter.setOnItemClickListener(onItemClickListener);
        
    }

    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object o) {
            EmailBean emailBean = list.get(position);
            other_user = emailBean.getUserInfo();
            // Subtracts this row's unread count and sets it to zero, so a second tap does not
            // subtract again. The read event fires only when the total lands exactly on 0. For
            // example, a total of 5 and a row holding 2 leaves 3 and posts nothing.
            if (emailBean.getUnread() > 0) {
                unread_num = unread_num - emailBean.getUnread();
                emailBean.setUnread(0);
                adapter.notifyDataSetChanged();
                if (unread_num == 0) {
                    EventBus.getDefault().post(new MessageEvent<>(MessageEvent.EMAIL_HAS_READ));
                }
            }
            Bundle bundle = new Bundle();
            // The detail screen receives the conversation partner as a serializable extra under
            // "other_user".
            bundle.putSerializable("other_user", other_user);
            EmailDetailActivity.actionStart(mContext, bundle);
        }
    };

    BaseRecyclerAdapter.OnItemLongClickListener onItemLongClickListener = new BaseRecyclerAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(View view, int position, Object o) {
            showDeleteDialog(position);
            return true;
        }
    };

    private void showDeleteDialog(final int pos) {
        mDialog = new ActionSheetDialog(mContext, stringItems, null);

        mDialog.isTitleShow(false).itemTextColor(Color.parseColor("#1A1A1A"))
                .itemTopTextColor(Color.parseColor("#D0021B"))
                .show();
        mDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow stringItems: 0 is the delete entry and 1 is the cancel entry.
                switch (position) {
                    case 0:
                        //删除操作
                        deleteEmail(pos);
                        mDialog.dismiss();
                        break;
                    case 1:
                        mDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void deleteEmail(final int pos) {
        // The signature is computed over the same user id, token and time that are sent with the
        // request.
        String time = Util.getTime();
        appApi.deleteEmail(list.get(pos).getUserInfo().getUserId(), userInfo.getToken(), time, Util.getSignature(emailParent.getList().get(pos).getUserInfo().getUserId(), userInfo.getToken(), time))
                .compose(RxResultHelper.handleResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new RxSubscriber<NullBean>(getContentView()) {
                    @Override
                    public void onNext(NullBean nullBean) {
                        super.onNext(nullBean);

                        // Reads the unread count before removing the row, because after
                        // remove(pos) that index refers to the next row.
                        EmailBean emailBean = list.get(pos);
                        if (emailBean.getUnread() > 0) {
                            unread_num = unread_num - emailBean.getUnread();
                            if (unread_num == 0) {
                                EventBus.getDefault().post(new MessageEvent<>(MessageEvent.EMAIL_HAS_READ));
                            }
                        }
                        list.remove(pos);
                        adapter.replace(list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Runs alongside the list reload. The count replaces unread_num whenever its response
        // arrives, independent of the list.
        String time = Util.getTime();
        appApi.getUnRead(PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxResultHelper.handleResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new RxSubscriber<UnReadBean>(new LoadingManager(getContentView()), true) {
                    @Override
                    public void onNext(UnReadBean unReadBean) {
                        super.onNext(unReadBean);
                        unread_num = unReadBean.getMessage();
                    }
                });
        // Posted right away, before either request returns.
        EventBus.getDefault().post(new MessageEvent<>(MessageEvent.REFRESH_READ_CIRCLR));
        initData();
    }

    private void initData() {
        String time = Util.getTime();
        appApi.getEmail(userInfo.getToken(), time, Util.getSignature(userInfo.getToken(), time))
                .compose(RxResultHelper.handleResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new RxSubscriber<EmailParentBean>(new LoadingManager(getContentView()), showLoading) {
                    @Override
                    public void onNext(EmailParentBean emailParentBean) {
                        super.onNext(emailParentBean);
                        // Keeps the whole response and its list. The adapter shows the server list
                        // as a full replacement, not an append.
                        emailParent = emailParentBean;
                        list = emailParent.getList();
                        adapter.replace(list);
                        loadComplete();
                    }
                });
    }

}
