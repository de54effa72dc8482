/*
 * Shows a grid of image tiles from a list of strings, where the entry "a" is an add tile with a
 * fixed icon and no delete button, and any other entry is a local image path loaded through
 * BaseImageManager with a delete button. Tapping delete passes the row position to the listener
 * registered through setMyOnClickListenter.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmelin.R;
import com.calrorio.glide.BaseImageManager;

public class RecycleAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Stays null until setMyOnClickListenter is called; delete taps are ignored until then.
     */
    private MyOnClickListenter listenter;

    @Override
    protected BaseViewHolder setViewHolder(View itemView, int viewType, ViewGroup parent) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder baseHolder, int position) {
        ViewHolder holder= (ViewHolder) baseHolder;
        holder.setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_add_image_grid;
    }

    class ViewHolder extends BaseViewHolder{

        ImageView img_delete,img_show;

        public ViewHolder(View v) {
            super(v);
            img_delete = (ImageView) v.findViewById(R.id.img_delete);
            img_show = (ImageView) v.findViewById(R.id.img_show);
        }

        public void setData(int position){
            // Calls equals on the entry itself, so the list must not hold null.
            if(mDatas.get(position).equals("a")){
                img_show.setImageResource(R.drawable.icon_add_img);
                img_delete.setVisibility(View.GONE);
            }else{
                BaseImageManager.loadLocalImage(mContext,img_show,mDatas.get(position));
                img_delete.setVisibility(View.VISIBLE);
            }
            // A new listener is attached on each bind so that it reports the position this holder
            // was last bound to.
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listenter!=null){
                        listenter.OnClick(position);
                    }
                }
            });
        }
    }

    /**
     * Callback for delete taps, given the adapter position of the tapped tile.
     */
    public interface MyOnClickListenter{
        public void OnClick(int position);
    }

    public void setMyOnClickListenter(MyOnClickListenter listenter){
        this.listenter = listenter;
    }
}
