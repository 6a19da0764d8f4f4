/*
 * Adapter base for list widgets that stores the item list and derives count, item and id from it;
 * subclasses supply the row views.
 */
package com.mitebex.mitebex.b;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter
{

    protected List<T> items;

    private final Object lock = new Object();

    /**
     * A null or empty list returns early, so the previous items remain and no change is notified.
     */
    public final void setItems(List<T> items)
    {
        synchronized (lock)
        {
            if (items == null || items.isEmpty())
                return;
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

}
