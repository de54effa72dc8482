/*
 * Shows the catalogue of a course not yet bought as an expandable list. setUpView takes the course
 * from the "course" argument and attaches an adapter built with the one-argument constructor,
 * without the extra flag the bought version passes. setUpData then fetches the catalogue with a
 * timestamp-signed request and fills the adapter.
 */
package com.telmelin.fragment.course;

import android.view.View;

import com.telmelin.R;
import com.telmelin.adapter.CourseCatalogueAdapter;
import com.calrorio.global.BaseFragment;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.CatalogueBean;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;
import com.calrorio.widgets.MyExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录未购买
 */
public class CourseCatalogueFragment extends BaseFragment {
    private MyExpandableListView listView;
    private CourseCatalogueAdapter adapter;
    private CoursePublicBean coursePublicBean;

    private List<CatalogueBean> list = new ArrayList<>();

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        coursePublicBean = (CoursePublicBean) getArguments().getSerializable("course");
        listView = (MyExpandableListView) view.findViewById(R.id.listview_course_catalogue);

        adapter = new CourseCatalogueAdapter(mContext);
        listView.setAdapter(adapter);
    }

    @Override
    public void setUpData() {
        String time = Util.getTime();
        // Same signed request as the bought catalogue: the signature covers the course id and the
        // timestamp from this one getTime call.
        appApi.getCourseCatalogue(coursePublicBean.getCourseId(), time, Util.getSignature(coursePublicBean.getCourseId(), time))
                .compose(RxSchedulersHelper.<ResultBean<CatalogueBean>>applySchedulers())
                .compose(RxResultHelper.<CatalogueBean>handleResult())
                .subscribe(new RxSubscriber<ResultBean<CatalogueBean>>(new LoadingManager(getContentView()), true) {
                    @Override
                    public void onNext(ResultBean<CatalogueBean> catalogueBeanResultBean) {
                        super.onNext(catalogueBeanResultBean);
                        // The response's list replaces the field even when it is empty.
                        list = catalogueBeanResultBean.getList();

                        // An empty list leaves the adapter unchanged. Only the first group is
                        // opened; the bought catalogue also opens every group of type "100".
                        if (list.size() > 0) {
                            adapter.replace(list);
                            listView.expandGroup(0);
                        }
                    }
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_course_catalogue;
    }
}
