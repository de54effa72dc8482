/*
 * Shows AreaBean areas by name and marks the one whose id matches selectedId. When from is
 * "ProvinceActivity", every row shows either the selected or the not-selected icon. Any other
 * source shows an icon only on the matching row. The last row hides its divider.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.model.AreaBean;

/**
 * Area list that marks the row whose area id equals selectedId.
 */
public class ProviceAdapter extends BaseRecyclerAdapter<AreaBean> {

    /**
     * 当前选中地区的ID，为空时不选中任何一项
     */
    public String selectedId = null;
    private String from;
    /**
     * from is compared with equals on every bind, so it must be non-null.
     */
    public ProviceAdapter(String selectedId,String from){
        this.selectedId = selectedId;
        this.from = from;
    }

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new MyHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((MyHolder)holder).setData(position);
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_provice;
    }

    class MyHolder extends BaseViewHolder{
        TextView text_provice;
        ImageView img_select;// 选中的省份
        ImageView img_not_select;// 未选中的状态
        View divide;
        public MyHolder(View view) {
            super(view);
            text_provice = (TextView)view.findViewById(R.id.text_provice);
            img_select = (ImageView)view.findViewById(R.id.img_select);
            img_not_select = (ImageView)view.findViewById(R.id.img_not_select);
            divide = view.findViewById(R.id.divide_provice);
        }

        public void setData(int position){
            AreaBean bean = mDatas.get(position);
            text_provice.setText(bean.getName());

            if(from.equals("ProvinceActivity")){
                // selectedId is public, so a caller can change it; rows show a new value only when
                // they are bound again.
                if(selectedId!=null&&selectedId.equals(bean.getAreaId())){
                    img_select.setVisibility(View.VISIBLE);
                    img_not_select.setVisibility(View.GONE);
                }else{
                    img_select.setVisibility(View.GONE);
                    img_not_select.setVisibility(View.VISIBLE);
                }
            }else{
                // In this mode the not-selected icon is always hidden, so rows that don't match
                // show no icon at all.
                img_not_select.setVisibility(View.GONE);

                if(selectedId!=null&&selectedId.equals(bean.getAreaId())){
                    img_select.setVisibility(View.VISIBLE);
                }else{
                    img_select.setVisibility(View.GONE);
                }
            }

            // With 5 areas, positions 0 to 3 show the divider and position 4 hides it; the else
            // branch restores it on recycled rows.
            if(position == mDatas.size()-1){
                divide.setVisibility(View.GONE);
            }else {
                divide.setVisibility(View.VISIBLE);
            }
        }
    }
}
