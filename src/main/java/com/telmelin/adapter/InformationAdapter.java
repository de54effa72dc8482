/*
 * Binds InformationBean cards showing a thumbnail, title, category name, and the tags joined as
 * hashtags. When the adapter is built with show_more true, the first row also shows a header whose
 * more link opens InformationActivity.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.home.InformationActivity;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.InformationBean;

import java.util.List;

public class InformationAdapter extends BaseRecyclerAdapter<InformationBean> {

    /**
     * Fixed at construction; it decides whether position 0 carries the header.
     */
    private boolean show_more;

    public InformationAdapter(boolean show_more) {

        this.show_more = show_more;
    }

    @Override
    protected BaseViewHolder setViewHolder(View convertView, int viewType, ViewGroup parent) {
        return new InforViewHolder(convertView);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((InforViewHolder) holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_information;
    }


    class InforViewHolder extends BaseViewHolder {

        LinearLayout ll_top;

        TextView text_top;

        TextView text_more;

        RelativeLayout rl_big_view;

        ImageView img_show_big;

        TextView text_title;

        TextView text_label;


        LinearLayout ll_small;

        ImageView img_show;

        TextView title;

        TextView type;

        TextView label;


        public InforViewHolder(View itemView) {
            super(itemView);

            ll_top = itemView.findViewById(R.id.ll_top);
            text_top = itemView.findViewById(R.id.text_top);

            text_more = itemView.findViewById(R.id.text_more);

            rl_big_view = itemView.findViewById(R.id.rl_big_layout);
            img_show_big = itemView.findViewById(R.id.img_show_big);
            text_title = itemView.findViewById(R.id.text_title_big);
            text_label = itemView.findViewById(R.id.text_label_big);

            ll_small = itemView.findViewById(R.id.ll_small);
            img_show = itemView.findViewById(R.id.img_show);
            title = itemView.findViewById(R.id.text_title);
            type = itemView.findViewById(R.id.text_type);
            label = itemView.findViewById(R.id.text_label);

        }

        public void setData(int pos) {
            String content = "";
            InformationBean bean = mDatas.get(pos);
            List<String> tagList = bean.getTags();

            // Both branches set visibility because holders are recycled: a holder that showed the
            // header at position 0 must hide it when rebound to another position. With show_more
            // false, no row shows the header.
            if (pos == 0 && show_more) {
                ll_top.setVisibility(View.VISIBLE);

                text_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InformationActivity.actionStart(mContext);
                    }
                });
            } else
                ll_top.setVisibility(View.GONE);

            // Each tag adds a space and a hash sign, so tags a and b give " #a #b" with a leading
            // space. An empty tag list gives an empty label.
            for (String s : tagList) {
                content = content + " #" + s;
            }

            BaseImageManager.loadUrlImage(mContext, img_show, bean.getThumb());

            title.setText(bean.getTitle());

            label.setText(content);

            type.setText(bean.getCategoryName());


        }
    }
}
