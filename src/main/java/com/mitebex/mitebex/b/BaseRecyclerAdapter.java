/*
 * RecyclerView adapter base where a subclass names one item layout and builds its holder:
 * getItemViewType returns that layout id, onCreateViewHolder inflates it as the viewType, and
 * onBindViewHolder passes the item at the position to the holder's bind.
 */
package com.mitebex.mitebex.b;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter
{
    protected List<T> data;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is the layout resource id from getLayoutId, so it can be inflated directly;
        // attachToRoot false leaves attaching to the RecyclerView.
        return createViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((BaseViewHolder)holder, position);
    }

    public final void setData(List<T> data)
    {
        if (data != null)
        {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input is ignored; with no list yet, the incoming list object itself becomes
     * the data, otherwise its items are appended to the current list.
     */
    public final void addData(List<T> data)
    {
        if (data != null && ! data.isEmpty())
        {
            if (this.data == null)
            {
                setData(data);
            } else
            {
                this.data.addAll(data);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    private T getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public final int getItemCount()
    {
        return data == null ? 0 : data.size();
    }

    @Override
    public final int getItemViewType(int position)
    {
        // The fetched item is not used; every position reports the same layout id.
        getItem(position);
        return getLayoutId();
    }

    public void bindItem(BaseViewHolder holder, int position)
    {
        holder.bind(getItem(position));
    }

    /**
     * 供子类实现，用于选择item的布局
     * @return R.layout.item_layout
     */
    public abstract int getLayoutId();

    /**
     * 供子类实现，用于自行创建ViewHolder对象
     * @param itemView item根布局
     * @return ViewHolder对象
     */
    protected abstract BaseViewHolder createViewHolder(View itemView);

}
