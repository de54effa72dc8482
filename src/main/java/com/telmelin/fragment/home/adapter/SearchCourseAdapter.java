/*
 * Lists CourseBean search results using the item_adapter_course_collect layout. A constructor flag
 * decides whether the first row gets a "课程" section header and the last row gets a "more" link;
 * when the flag is false, neither view is touched. Prices come from string resources. A discounted
 * course shows its original price struck through next to the favorable price. The "more" link
 * posts SEARCH_MORE with "course" on the default EventBus.
 */
package com.telmelin.fragment.home.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.BaseViewHolder;
import com.calrorio.event.MessageEvent;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.CourseBean;

import org.greenrobot.eventbus.EventBus;

public class SearchCourseAdapter extends BaseRecyclerAdapter<CourseBean> {
    /**
     * Fixed at construction. When false, setData never changes text_header or text_more, so they
     * keep the visibility set in the layout.
     */
    private boolean showTitleandFoot;

    public SearchCourseAdapter(boolean showLabel) {
        this.showTitleandFoot = showLabel;
    }

    @Override
    protected BaseViewHolder setViewHolder(View convertView, int viewType, ViewGroup parent) {
        return new SearchCourseHolder(convertView);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((SearchCourseHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_course_collect;
    }

    class SearchCourseHolder extends BaseViewHolder {
        ImageView img_course;
        TextView text_title, text_buy_num, text_price, text_discount, text_more, text_header;
        View view_gray, view_divider;

        public SearchCourseHolder(View view) {
            super(view);
            img_course = view.findViewById(R.id.img_course);
            text_title = view.findViewById(R.id.text_title);
            text_buy_num = view.findViewById(R.id.text_buy_num);
            text_price = view.findViewById(R.id.text_price);
            text_discount = view.findViewById(R.id.text_discount_price);
            view_gray = view.findViewById(R.id.view_gray);
            view_divider = view.findViewById(R.id.view_divider);
            text_more = view.findViewById(R.id.text_more);
            text_header = view.findViewById(R.id.text_title_head);
        }

        public void setData(int position) {
            // On every row the gray view is hidden and the divider is shown, whatever a recycled
            // holder had before.
            view_gray.setVisibility(View.GONE);
            view_divider.setVisibility(View.VISIBLE);
            if (showTitleandFoot) {
                if (position == 0) {
                    text_header.setVisibility(View.VISIBLE);
                    text_header.setText("课程");
                } else {
                    text_header.setVisibility(View.GONE);
                }
                // The link appears only on the last row, and only when there are at least three
                // results. With 3 items, position 2 shows it; with 2 items, no row does. The click
                // listener is set again each time the link is shown.
                if (position == mDatas.size() - 1 && mDatas.size() >= 3) {
                    text_more.setVisibility(View.VISIBLE);
                        text_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventBus.getDefault().post(new MessageEvent<>("course", MessageEvent.SEARCH_MORE));
                            }
                        });
                } else {
                    text_more.setVisibility(View.GONE);
                }
            }
            CourseBean courseBean = mDatas.get(position);
            BaseImageManager.loadUrlImage(mContext, img_course, courseBean.getThumb());
            text_title.setText(courseBean.getTitle());
            // The buyer count is converted to a string and passed into the course_buy_num format
            // resource.
            text_buy_num.setText(String.format(mContext.getResources().getString(R.string.course_buy_num), String.valueOf(courseBean.getUserNum())));
            // Only the exact string "0.00" counts as free. The free case leaves text_discount's
            // visibility unchanged.
            if (courseBean.getPrice().equals("0.00")) {
                text_price.setTextColor(mContext.getResources().getColor(R.color.color_66));
                text_price.setText(R.string.free);
            } else {
                text_price.setTextColor(mContext.getResources().getColor(R.color.color_D0));
                if (courseBean.getFavorablePrice().equals("0.00")) {
                    // With no discount, the original-price view must be hidden explicitly, because
                    // a recycled holder may still show a struck-through price from a discounted
                    // course.
                    text_discount.setVisibility(View.GONE);
                    text_price.setText(String.format(mContext.getResources().getString(R.string.course_price), String.valueOf(courseBean.getPrice())));
                } else {
                    text_discount.setVisibility(View.VISIBLE);
                    // OR-ing adds the strike-through flag and keeps the paint's other flags. The
                    // flag stays on this view after recycling, and the no-discount branch hides
                    // the view.
                    text_discount.getPaint().setFlags(text_discount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//删除中间划线
                    // The list price goes into the struck-through view and the favorable price
                    // into the main price. For price "99.00" and favorable "49.00", the struck
                    // view shows 99.00 and the main view shows 49.00.
                    text_discount.setText(String.format(mContext.getResources().getString(R.string.course_price), String.valueOf(courseBean.getPrice())));
                    text_price.setText(String.format(mContext.getResources().getString(R.string.course_price), String.valueOf(courseBean.getFavorablePrice())));
                }
            }
        }
    }
}
