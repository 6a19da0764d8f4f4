/*
 * Holder base whose subclasses fill the row's views from one item in bind, which the adapter calls
 * for each bound position.
 */
package com.mitebex.mitebex.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder
{
    /**
     * 为了代码方便，直接以itemView的View作为根View。
     */
    public BaseViewHolder(View itemView)
    {
        super(itemView);
    }

    public abstract void bind(T data);
}
