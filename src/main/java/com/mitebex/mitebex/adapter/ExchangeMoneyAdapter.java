/*
 * Shows withdrawal amounts in a grid, with a reused view for each cell. A value of -1 shows the
 * "whole balance" text; any other value is put into the amount string.
 */
package com.mitebex.mitebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseListAdapter;

/**
 * Withdrawal amounts in yuan for the account grid; -1 is the whole balance.
 */
public final class ExchangeMoneyAdapter extends BaseListAdapter<Integer> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; only the text is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange_money, parent, false);
        }
        // The item is unboxed to an int, so a null item would throw NullPointerException here.
        int amount = (Integer) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(amount == -1
                ? parent.getContext().getString(R.string.exchange_money_all)
                : parent.getContext().getString(R.string.exchange_money_amount, amount));
        return convertView;
    }
}
