/*
 * Binds each CatalogueBean's name into the single title TextView of an
 * item_adapter_catalogue_child row.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.CatalogueBean;

public class CourseCatalogueChilderAdapter extends BaseRecyclerAdapter<CatalogueBean> {
    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new CatalogueChildHolder(view);
    }

    /**
     * Binding writes text_title straight on the holder, so it needs no setData method; a null name
     * shows as empty text.
     */
    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((CatalogueChildHolder)holder).text_title.setText(mDatas.get(position).getName());
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_catalogue_child;
    }

    /**
     * Holds only the title view, looked up once per inflated row.
     */
    class CatalogueChildHolder extends BaseViewHolder {
        TextView text_title;
        public CatalogueChildHolder(View itemView) {
            super(itemView);
            text_title=itemView.findViewById(R.id.text_title);
        }
    }
}
