/*
 * Binds saved InformationBean items into item_adapter_information_collect rows, each with a
 * thumbnail, title, category name and hashtag label, and with no header row.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.InformationBean;

import java.util.List;

public class InformationCollectAdapter extends BaseRecyclerAdapter<InformationBean> {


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
        return R.layout.item_adapter_information_collect;
    }


    class InforViewHolder extends BaseViewHolder {

        ImageView img_show;

        TextView title;

        TextView type;

        TextView label;

        public InforViewHolder(View itemView) {
            super(itemView);

            img_show = itemView.findViewById(R.id.img_show);
            title = itemView.findViewById(R.id.text_title);
            type = itemView.findViewById(R.id.text_type);
            label = itemView.findViewById(R.id.text_label);

        }

        public void setData(int pos) {
            String content = "";
            InformationBean bean = mDatas.get(pos);
            List<String> tagList = bean.getTags();

            // Tags are joined as " #" plus each tag, so tags x and y give " #x #y". An empty list
            // leaves the label empty.
            for (String s : tagList) {
                content = content + " #" + s;
            }

            BaseImageManager.loadUrlImage(mContext, img_show, bean.getThumb());

            title.setText(bean.getTitle());

            type.setText(bean.getCategoryName());

            label.setText(content);


        }
    }
}
