/*
 * Generic base for RecyclerView adapters that keeps the items in mDatas and leaves the layout,
 * holder creation and binding to subclasses. onCreateViewHolder stores the parent's context,
 * inflates the subclass layout and passes the view to setViewHolder. onBindViewHolder runs the
 * subclass bind, then wires the click and long-click handlers for that position. The append,
 * intoFirst, replace, remove and removeAll methods change mDatas and redraw the whole list.
 * setData and the list constructor swap in the caller's list without redrawing.
 */
package com.telmelin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类Adapter
 *
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Starts as an empty list so getItemCount works before any data arrives. setData and the list
     * constructor store the caller's list object itself, so later appends and removals change that
     * same list. Storing null makes getItemCount throw.
     */
    protected List<T> mDatas = new ArrayList<T>(); //数据
    /**
     * Null until the first onCreateViewHolder, so subclass code that reads it must run after a
     * holder has been created.
     */
    protected Context mContext;  //上下文
    protected boolean isShowEmpty = true; //是否显示空视图
    private final static int TYPE = -1;

    /**
     * 构造器
     */
    public BaseRecyclerAdapter() {
    }

    /**
     * 构造器
     *
     * @param list 数据
     */
    public BaseRecyclerAdapter(List<T> list) {
        this.mDatas = list;
    }

    /**
     * 构造器
     *
     * @param isShowEmpty 是否显示空
     */
    public BaseRecyclerAdapter(boolean isShowEmpty) {
        this.isShowEmpty = isShowEmpty;
    }

    /**
     * 设置数据
     *
     * @param list 数据
     */
    public void setData(List<T> list) {
        // No redraw happens here; the caller must call notifyDataSetChanged.
        this.mDatas = list;
    }

    /**
     * 获取数据
     *
     * @return 数据
     */
    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * 追加数据
     *
     * @param data 数据
     */
    public void append(T data) {
        if (data != null) {
            mDatas.add(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 追加数据
     *
     * @param dataList 数据
     */
    public void append(List<T> dataList) {
        if (dataList != null && dataList.size() > 0) {
            mDatas.addAll(dataList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Prepends the items, which shifts every existing item down by dataList.size(). For example,
     * with 3 items, prepending 2 moves the old first item to position 2. Null or empty input is
     * ignored.
     */
    public void intoFirst(List<T> dataList) {
        if (dataList != null && dataList.size() > 0) {
            mDatas.addAll(0, dataList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 替换数据
     *
     * @param dataList 数据
     */
    public void replace(List<T> dataList) {
        // The list is cleared before the argument is checked. A null or empty argument therefore
        // leaves the adapter empty, and the list is still redrawn.
        mDatas.clear();
        if (dataList != null && dataList.size() > 0) {
            mDatas.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 移除Item
     *
     * @param position 下标
     */
    public void remove(int position) {
        // A position outside 0..size-1 throws IndexOutOfBoundsException. The whole list is
        // redrawn, not only the removed row.
        mDatas.remove(position);
        this.notifyDataSetChanged();
    }

    public void removeAll() {
        mDatas.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 列表项目点击事件监听器
     */
    private OnItemClickListener<T> mOnItemClickListener;

    /**
     * 设置项目点击监听器
     *
     * @param listener 点击事件处理器
     */
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 列表项目长按事件监听器
     */
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    /**
     * 设置项目长按监听器
     *
     * @param listener 长按事件处理器
     */
    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.mOnItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Same as mDatas.size(), since a size is never negative.
        return mDatas.size() <= 0 ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 得到视图holder
     *
     * @param viewGroup parent
     * @param viewType  类型
     * @return holder
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The context is taken from the parent here, so mContext is only available once the first
        // holder has been created.
        mContext = viewGroup.getContext();
        // attachToRoot is false: the parent supplies the layout params, and RecyclerView attaches
        // the view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(setItemLayoutResourceID(viewType), viewGroup, false);
        return setViewHolder(itemView, viewType, viewGroup);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // The subclass bind runs first, then the click handlers for this position replace those
        // left from the holder's previous position.
        onBindMyViewHolder(holder, position);
        initItemClickListener(holder, position);
    }


    /**
     * 初始化Item点击事件监听器
     *
     * @param holder   holder
     * @param position 下标
     */
    private void initItemClickListener(BaseViewHolder holder, final int position) {
        // A new click listener is set on every bind. Because the null check runs at click time, a
        // listener registered after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position, mDatas.get(position));
                }
            }
        });

        // A long-click handler is only attached when a listener is registered at bind time.
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The returned boolean tells the view whether the long press was consumed.
                    return mOnItemLongClickListener.onItemLongClick(v, position, mDatas.get(position));
                }
            });
        }

    }

    /**
     * 设置暴露出去的子View的点击事件
     *
     * @param childClickListener 子View点击事件处理器
     */
    public void setOnItemChildClickListener(OnItemChildClickListener childClickListener) {
        mChildClickListener = childClickListener;
    }


    /**
     * Read at click time by every OnRecyclerItemChildClickListener, so setting it later still
     * affects child views that are already wired.
     */
    public OnItemChildClickListener mChildClickListener;


    /**
     * item点击事件监听器
     *
     * @param <T> 泛型
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View v, int position, T item);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View v, int position, T item);
    }


    public interface OnItemChildClickListener<T> {
        void onItemChildClick(View v, int position, T item);
    }

    protected abstract void onBindMyViewHolder(BaseViewHolder holder, int position);

    //返回viewholder
    protected abstract BaseViewHolder setViewHolder(View itemView, int viewType, ViewGroup parent);

    //定制
    protected abstract int setItemLayoutResourceID(int viewType);


    /**
     * 暴露给外部或者Adapter子类的RecyclerView子View的点击事件，
     */
    public class OnRecyclerItemChildClickListener implements View.OnClickListener {
        /**
         * Must be set by whoever attaches this listener, because onClick reads mDatas at this
         * index.
         */
        public int position;
        public RecyclerView.ViewHolder mViewHolder;

        @Override
        public void onClick(View v) {
            if (mChildClickListener != null) {
                mChildClickListener.onItemChildClick(v, position, mDatas.get(position));
            }
        }
    }


    //空布局
    class EmptyHolder extends BaseViewHolder {
        TextView text_empty;

        public EmptyHolder(View view) {
            super(view);
            text_empty = (TextView) view.findViewById(R.id.text_empty);
        }
    }
}
