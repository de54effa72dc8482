/*
 * Shows search results from InformationBean items: a thumbnail loaded from a URL, the title, the
 * category name and the tags joined as one label. With showTitleandFoot true, the first row also
 * shows the header "资讯" and, when there are at least three items, the last row shows a "more"
 * view. Tapping that view posts a MessageEvent carrying "information" with
 * MessageEvent.SEARCH_MORE on the default EventBus.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.event.MessageEvent;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.model.InformationBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchInforAdapter extends BaseRecyclerAdapter<InformationBean> {

    /**
     * Fixed at construction; decides whether the header and "more" views are managed at all.
     */
    private boolean showTitleandFoot;

    public SearchInforAdapter(boolean showTitleandFoot) {
        this.showTitleandFoot=showTitleandFoot;
    }

    @Override
    protected BaseViewHolder setViewHolder(View itemView, int viewType, ViewGroup parent) {
        return new InforViewHolder(itemView);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder baseHolder, int position) {
        InforViewHolder holder= (InforViewHolder) baseHolder;
        holder.setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_search_infor;
    }

    class InforViewHolder extends BaseViewHolder{

        LinearLayout ll_small;
        ImageView img_show;
        TextView title,type,label,text_more,text_header;

        public InforViewHolder(View v) {
            super(v);
            ll_small = (LinearLayout) v.findViewById(R.id.ll_small);
            img_show = (ImageView) v.findViewById(R.id.img_show);
            title = (TextView) v.findViewById(R.id.text_title);
            type = (TextView) v.findViewById(R.id.text_type);
            label = (TextView) v.findViewById(R.id.text_label);
            text_more = (TextView) v.findViewById(R.id.text_more);
            text_header = (TextView) v.findViewById(R.id.text_title_head);
        }

        public void setData(int position){
            InformationBean bean = mDatas.get(position);
            List<String> label_list = bean.getTags();
            // When this is false the header and "more" views are never touched, so they keep
            // whatever visibility the layout gives them.
            if(showTitleandFoot){
                if(position==0){
                    text_header.setVisibility(View.VISIBLE);
                    text_header.setText("资讯");
                }else{
                    text_header.setVisibility(View.GONE);
                }
                // With 3 items, position 2 shows "more"; with 2 items, no row does.
                if(position==mDatas.size()-1&&mDatas.size()>=3){
                    text_more.setVisibility(View.VISIBLE);
                    text_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new MessageEvent<String>("information",MessageEvent.SEARCH_MORE));
                        }
                    });
                }else{
                    text_more.setVisibility(View.GONE);
                }
            }
            // Tags ["a","b"] give " #a #b", with a leading space; an empty list gives an empty
            // label, and a null tag list would throw in the loop.
            String labelall="";
            for (String tag:label_list){
                labelall+=" #"+tag;
            }
            // Set visible on every bind, so a reused row shows the thumbnail area whatever state
            // it had before.
            ll_small.setVisibility(View.VISIBLE);
            BaseImageManager.loadUrlImage(mContext,img_show,bean.getThumb());
            title.setText(bean.getTitle());
            label.setText(labelall);
            type.setText(bean.getCategoryName());
        }
    }
}
