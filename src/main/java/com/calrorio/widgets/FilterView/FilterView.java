/*
 * Drop-down filter bar with four header tabs (category, sort, filter and charge mode) over a
 * sliding panel and a translucent mask. A tab click only records its index in filterPosition and
 * reports it to OnFilterClickListener; the panel opens when showFilterLayout(index) is called.
 * That call rebuilds the right-hand list with a new adapter over the matching FilterData list and
 * slides the panel in. Picking a row stores the entity, updates the tab text, hides the panel and
 * calls the matching item listener. setFilterData must be called first, because the adapters and
 * row clicks read filterData and mActivity.
 */
package com.calrorio.widgets.FilterView;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.SubJectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 学科筛选控件（科目、属性问题）
 */
public class FilterView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    //含有图片的筛选条件
    private LinearLayout llHeadLayout;
    private TextView tvCategory;
    private ImageView ivCategoryArrow;
    private LinearLayout llCategory; // 科目
    private LinearLayout llSort; // 排序
    private LinearLayout llFilter; // 筛选
    private LinearLayout llDollar; // 收费方式

    //筛选内容
    private LinearLayout llContentListView; //筛选内容父布局
    private ListView lvLeft; // 左边listView
    private ListView lvRight;// 右边typeListView

    private TextView tvSort; // 排序
    private ImageView ivSortArrow; // 排序箭头
    private TextView tvFilter; // 筛选
    private ImageView ivFilterArrow; // 筛选箭头

    private TextView tvDollar; // 收费方式
    private ImageView ivDollarArrow; // 收费方式箭头

    private View viewMaskBg; // 半透明蒙板

    /**
     * A new adapter for a tab is built each time that tab's panel opens, and the row listeners use
     * whichever instance is current.
     */
    private FilterLeftAdapter leftAdapter; // 左边adapter
    private FilterRightAdapter rightAdapter; // 右边adapter
    private FilterOneAdapter sortAdapter;
    private FilterOneAdapter filterAdapter;
    private FilterOneAdapter dollarAdapter;



    private boolean isShowing = false; // 筛选面板是否显示
    private int filterPosition = -1; // 筛选位置，0为科目，1为排序，2为筛选，3为收费方式
    private List<SubJectBean> list=new ArrayList<>();


    /**
     * Used for the color lookups when a row is picked; it is set together with filterData.
     */
    private Activity mActivity;


    private SubJectBean selectedParent;
    private SubJectBean selectedChild;
    private SubJectBean selectRight;

    /**
     * Source of all four option lists; it stays null until setFilterData, and every setXAdapter
     * method reads it.
     */
    private FilterData filterData;

    /**
     * Last measured panel height, re-read in show and hide and used as the off-screen translation
     * distance.
     */
    private int panelHeight;


    private boolean isParentSelected;
    private boolean isChildSelected;
    /**
     * Last picked entity for sort, filter and charge mode; each is replaced on a row click, and no
     * method here clears them.
     */
    private FilterEntity selectedSortEntity;
    private FilterEntity selectedFilterEntity;
    private FilterEntity selectedDollarEntity;

    //顶部筛选按钮点击
    private OnFilterClickListener onFilterClickListener;
    //包含收费模式
    private OnItemDollarClickListener onItemDollarClickListener;
    //单个级别
    private OnItemCategoryClickListener onItemCategoryClickListener;//科目
    private OnItemSortClickListener onItemSortClickListener;//排序
    private OnItemFilterClickListener onItemFilterClickListener;//筛选


    /**
     * Both constructors take an AttributeSet, so the view comes from layout XML. init inflates
     * view_filter_layout straight into this LinearLayout, then finds the views and wires listeners
     * in that order, because initListener uses the fields that initView fills.
     */
    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_filter_layout, this);
        initData();
        initView(view);
        initListener();
    }

    private void initData() {
    }

    private void initView(View contentView) {

        tvCategory = (TextView) contentView.findViewById(R.id.tv_category);
        ivCategoryArrow = (ImageView) contentView.findViewById(R.id.iv_category_arrow);
        tvSort = (TextView) contentView.findViewById(R.id.tv_sort);
        ivSortArrow = (ImageView) contentView.findViewById(R.id.iv_sort_arrow);
        tvFilter = (TextView) contentView.findViewById(R.id.tv_filter);
        ivFilterArrow = (ImageView) contentView.findViewById(R.id.iv_filter_arrow);

        llCategory = (LinearLayout) contentView.findViewById(R.id.ll_category);
        // The category tab starts out selected before any panel has been opened.
        llCategory.setSelected(true);
        llSort = (LinearLayout) contentView.findViewById(R.id.ll_sort);
        llFilter = (LinearLayout) contentView.findViewById(R.id.ll_filter);

        lvLeft = (ListView) contentView.findViewById(R.id.lv_left);
        lvRight = (ListView) contentView.findViewById(R.id.lv_right);

        llHeadLayout = (LinearLayout) contentView.findViewById(R.id.ll_head_layout);
        llContentListView = (LinearLayout) contentView.findViewById(R.id.ll_content_list_view);
        viewMaskBg = contentView.findViewById(R.id.view_mask_bg);
        tvDollar = (TextView) contentView.findViewById(R.id.tv_dollar);
        ivDollarArrow = (ImageView) contentView.findViewById(R.id.iv_dollar_arrow);
        llDollar = (LinearLayout) contentView.findViewById(R.id.ll_dollar);




        // Panel and mask start out GONE; show makes them visible the first time.
        viewMaskBg.setVisibility(GONE);
        llContentListView.setVisibility(GONE);
    }

    private void initListener() {
        llCategory.setOnClickListener(this);
        llSort.setOnClickListener(this);
        llFilter.setOnClickListener(this);
        llDollar.setOnClickListener(this);
        viewMaskBg.setOnClickListener(this);
        // Returning true claims every touch that reaches the panel itself (for example, taps
        // around the lists), so such touches are not dispatched on to any view behind it.
        llContentListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Tab clicks record the index and notify the listener but do not open the panel. A mask
        // click hides the panel using the last clicked tab index.
        switch (v.getId()) {
            case R.id.ll_category: // 科目
                filterPosition = 0;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.ll_sort: // 排序
                filterPosition = 1;

                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.ll_filter: // 筛选
                filterPosition = 2;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.ll_dollar: // 收费方式
                filterPosition = 3;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.view_mask_bg:
                hide(filterPosition);
                break;
        }
    }

    /**
     * 重置状态
     */
    public void resetFilterStatus(int index) {
        // Deselects every tab except the one at index, which keeps its current state. Any other
        // index, such as the starting -1, deselects all four. For example, index 2 leaves only the
        // filter tab untouched. All four arrows point down afterwards.
        switch (index) {
            case 0: // 重置排序、筛选、收费方式
                llSort.setSelected(false);
                llFilter.setSelected(false);
                llDollar.setSelected(false);
                break;
            case 1: // 重置科目、筛选、收费方式
                llCategory.setSelected(false);
                llFilter.setSelected(false);
                llDollar.setSelected(false);
                break;
            case 2: // 重置科目、排序、收费方式
                llCategory.setSelected(false);
                llSort.setSelected(false);
                llDollar.setSelected(false);
                break;
            case 3: // 重置科目、排序、筛选
                llCategory.setSelected(false);
                llSort.setSelected(false);
                llFilter.setSelected(false);
                break;
            default:
                llCategory.setSelected(false);
                llSort.setSelected(false);
                llFilter.setSelected(false);
                llDollar.setSelected(false);
                break;
        }
        ivCategoryArrow.setImageResource(R.drawable.icon_for_down_home);
        ivSortArrow.setImageResource(R.drawable.icon_for_down_home);
        ivFilterArrow.setImageResource(R.drawable.icon_for_down_home);
        ivDollarArrow.setImageResource(R.drawable.icon_for_down_home);
    }

    public void resetAllStatus() {
        // Uses the last clicked tab index, so that tab keeps its selected state while the panel
        // closes; before any tab click the index is -1 and all tabs are cleared.
        resetFilterStatus(filterPosition);
        hide(filterPosition);
    }

    public void showFilterLayout(int index) {
        // Clearing the other tabs first and then letting the setXAdapter call select tab index and
        // turn its arrow up leaves exactly one tab highlighted for 0 to 3. Any other index clears
        // every tab and still opens the panel with whatever adapter lvRight last had.
        resetFilterStatus(index);
        switch (index) {
            case 0: // 切换学科
                setCategoryAdapter();
                break;
            case 1:
                setSortAdapter();
                break;
            case 2:
                setFilterAdapter();
                break;
            case 3:
                setDollarAdapter();
                break;
        }

        // When the panel is already open, only the list is swapped, so the slide-in does not
        // replay.
        if (isShowing)
            return;

        show();

    }

    /**
     * 切换学科
     */
    private void setCategoryAdapter() {
        // Only the right list is used; every tab hides lvLeft.
        llCategory.setSelected(true);
        lvRight.setBackgroundResource(R.color.white);

        ivCategoryArrow.setImageResource(R.drawable.icon_for_up);
        lvLeft.setVisibility(GONE);
        lvRight.setVisibility(VISIBLE);

        // The row listener below reads filterData.getCategory() by position, the same list this
        // adapter is built over, so that list must not change while the panel is shown.
        rightAdapter = new FilterRightAdapter(mContext, filterData.getCategory());

        lvRight.setAdapter(rightAdapter);


        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the picked bean as its own selected entity, then highlights that entity
                // in the adapter.
                selectedChild = filterData.getCategory().get(position);

                selectedChild.setSelectedFilterEntity(selectedChild);
                rightAdapter.setSelectedEntity(selectedChild.getSelectedFilterEntity());
                // hide resets tabs from filterPosition, the last tab click, not from a fixed 0.
                hide(filterPosition);
                tvCategory.setTextColor(mActivity.getResources().getColor(R.color.color_30));

                // The tab text changes only when a category listener is set; the text color
                // changes either way.
                if (onItemCategoryClickListener != null) {
                    tvCategory.setText(selectedChild.getName());
                    onItemCategoryClickListener.onItemCategoryClick(selectedChild);
                }
            }
        });

    }

    /**
     * 按值选中排序项
     */
    public void setSelectParent(String sortValue){
        // Rebuilds the sort list, which also selects the sort tab and flips its arrow. Every sort
        // value must be non-null. The panel is hidden afterwards, whether a value matched or not,
        // so the tab and arrow are reset. The sort listener is not called.
        setSortAdapter();
        for (FilterEntity entity : filterData.getSorts()) {
            // If two entries share a value, the later one is selected and shown last.
            if(entity.getValue().equals(sortValue)){
                selectedSortEntity=entity;
                tvSort.setText(selectedSortEntity.getKey());
                tvSort.setTextColor(mActivity.getResources().getColor(R.color.color_30));
                sortAdapter.setSelectedEntity(selectedSortEntity);
            }
        }
        hide(filterPosition);
    }

    /**
     * 设置排序类型
     */
    private void setSortAdapter() {
        lvRight.setBackgroundResource(R.color.white);
        llSort.setSelected(true);

        ivSortArrow.setImageResource(R.drawable.icon_for_up);
        lvLeft.setVisibility(GONE);
        lvRight.setVisibility(VISIBLE);

        // Same pattern as category: the adapter wraps getSorts(), and a row click at position p
        // reads getSorts().get(p).
        sortAdapter = new FilterOneAdapter(mContext, filterData.getSorts());

        lvRight.setAdapter(sortAdapter);

        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the second row stores getSorts().get(1), shows its key on the sort tab,
                // highlights it and starts the hide before reporting it, so the listener is called
                // while the panel is already closing.
                selectedSortEntity = filterData.getSorts().get(position);
                tvSort.setText(selectedSortEntity.getKey());
                tvSort.setTextColor(mActivity.getResources().getColor(R.color.color_30));
                sortAdapter.setSelectedEntity(selectedSortEntity);
                hide(filterPosition);
                if (onItemSortClickListener != null) {
                    onItemSortClickListener.onItemSortClick(selectedSortEntity);
                }
            }
        });
    }
    /**
     * 设置筛选问题类型
     */
    private void setFilterAdapter() {
        lvRight.setBackgroundResource(R.color.white);
        llFilter.setSelected(true);

        ivFilterArrow.setImageResource(R.drawable.icon_for_up);
        lvLeft.setVisibility(GONE);
        lvRight.setVisibility(VISIBLE);

        // The adapter wraps getFilters(), and the row listener indexes into that same list.
        filterAdapter = new FilterOneAdapter(mContext, filterData.getFilters());

        lvRight.setAdapter(filterAdapter);

        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedFilterEntity = filterData.getFilters().get(position);
                tvFilter.setText(selectedFilterEntity.getKey());
                tvFilter.setTextColor(mActivity.getResources().getColor(R.color.color_30));
                filterAdapter.setSelectedEntity(selectedFilterEntity);
                hide(filterPosition);
                if (onItemFilterClickListener != null) {
                    onItemFilterClickListener.onItemFilterClick(selectedFilterEntity);
                }
            }
        });
    }

    /**
     * 设置收费问题
     */
    private void setDollarAdapter() {
        lvRight.setBackgroundResource(R.color.white);
        llDollar.setSelected(true);

        ivDollarArrow.setImageResource(R.drawable.icon_for_up);
        lvLeft.setVisibility(GONE);
        lvRight.setVisibility(VISIBLE);

        // The adapter wraps getDollar(), and the row listener indexes into that same list.
        dollarAdapter = new FilterOneAdapter(mContext, filterData.getDollar());

        lvRight.setAdapter(dollarAdapter);

        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDollarEntity = filterData.getDollar().get(position);
                tvDollar.setText(selectedDollarEntity.getKey());
                tvDollar.setTextColor(mActivity.getResources().getColor(R.color.color_30));
                dollarAdapter.setSelectedEntity(selectedDollarEntity);
                hide(filterPosition);
                if (onItemDollarClickListener != null) {
                    onItemDollarClickListener.onItemDollarClick(selectedDollarEntity);
                }
            }
        });
    }

    /**
     * 显示
     */
    private void show() {
        // The panel becomes visible before its height is known, so the animation waits for the
        // next layout pass. The listener removes itself, so it runs once per show. With a 400 px
        // panel, translationY goes from -400 to 0 in 200 ms.
        isShowing = true;
        viewMaskBg.setVisibility(VISIBLE);
        llContentListView.setVisibility(VISIBLE);
        llContentListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llContentListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                panelHeight = llContentListView.getHeight();
                ObjectAnimator.ofFloat(llContentListView, "translationY", -panelHeight, 0).setDuration(200).start();
            }
        });
    }

    /**
     * 隐藏
     */
    public void hide(int index) {
        // The panel is not set GONE here; it slides up from where it is to minus its own height,
        // for example 0 to -400 (a closed panel stays at -400), while the mask is hidden at once.
        isShowing = false;
        resetFilterStatus(index);
        viewMaskBg.setVisibility(GONE);
        panelHeight = llContentListView.getHeight();
        ObjectAnimator.ofFloat(llContentListView, "translationY", llContentListView.getTranslationY(), -panelHeight).setDuration(200).start();
    }


    /**
     * Must be called before any panel opens and before setSelectParent, which read both values.
     */
    public void setFilterData(Activity mActivity, FilterData filterData) {
        this.mActivity = mActivity;
        this.filterData = filterData;
    }

    /**
     * 筛选面板是否显示着
     */
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * 筛选按钮点击监听器
     */
    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    /**
     * 科目选项点击监听器
     */
    public interface OnItemCategoryClickListener {
        void onItemCategoryClick(SubJectBean entity);
    }
    /**
     * 排序选项点击监听器
     */
    public interface OnItemSortClickListener {
        void onItemSortClick(FilterEntity entity);
    }
    /**
     * 筛选选项点击监听器
     */
    public interface OnItemFilterClickListener {
        void onItemFilterClick(FilterEntity entity);
    }
    /**
     * 筛选按钮点击监听器
     */
    public interface OnFilterClickListener {
        /**
         * index follows filterPosition, 0 to 3; it is reported on each tab click, even when that
         * tab's panel is already open.
         */
        void onFilterClick(int index);
    }
    /**
     * 收费方式选项点击监听器
     */
    public interface OnItemDollarClickListener {
        void onItemDollarClick(FilterEntity entity);
    }


    public  void setOnItemCategoryClickListener(OnItemCategoryClickListener onItemCategoryClickListener){
        this.onItemCategoryClickListener=onItemCategoryClickListener;
    }

    public  void setOnItemSortClickListener(OnItemSortClickListener onItemSortClickListener){
        this.onItemSortClickListener=onItemSortClickListener;
    }

    public  void setOnItemFilterClickListener(OnItemFilterClickListener onItemFilterClickListener){
        this.onItemFilterClickListener=onItemFilterClickListener;
    }

    public  void setOnItemDollarClickListener(OnItemDollarClickListener onItemDollarClickListener){
        this.onItemDollarClickListener=onItemDollarClickListener;
    }

    private void clearSelect(Object except) {
        if (sortAdapter != null && except != sortAdapter) {
            sortAdapter.clearSelect();
        }
        if (filterAdapter != null && except != filterAdapter) {
            filterAdapter.clearSelect();
        }
        if (dollarAdapter != null && except != dollarAdapter) {
            dollarAdapter.clearSelect();
        }
    }

    private void clearRight(SubJectBean entity) {
        for (int i=0; i<filterData.getCategory().size();i++) {
            if (entity == filterData.getCategory().get(i))
                continue;

            for (int j = 0; j < filterData.getCategory().get(i).getChild().size(); j++) {
                selectedChild = filterData.getCategory().get(i).getChild().get(j);
                selectedChild.setSelected(false);
            }
        }
    }


}
