/*
 * Lists the user's bound oil cards through OilCardListPresenter, which delivers them to
 * showOilCards. The add button starts AddOilCardActivity with request code 1. onActivityResult
 * reloads the list only for that code together with RESULT_OK, so the new card shows without the
 * screen being opened again.
 */
package com.mitebex.mitebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter2.OilCardViewHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.OilCardListBean;
import com.mitebex.mitebex.contract.OilCardListContract;
import com.mitebex.mitebex.presenter.OilCardListPresenter;

/**
 * 我的油卡: the user's bound oil cards (a row opens the top-up screen) and an entry to bind one
 * more. The list is reloaded after a card was bound.
 */
public class OilCardActivity extends TitleActivity implements OilCardListContract.Screen {

    /**
     * This field is set only in setPresenter. onCreate calls loadOilCards right after creating the
     * presenter, so that constructor must have handed itself over by then.
     */
    OilCardListContract.Presenter presenter;
    RecyclerView recyclerView;
    TextView emptyView;

    /**
     * Rows use item_oil_card and are bound by OilCardViewHolder.
     */
    BaseRecyclerAdapter<OilCardListBean.OilCardBean> adapter = new BaseRecyclerAdapter<OilCardListBean.OilCardBean>() {
        @Override
        public int getLayoutId() {
            return R.layout.item_oil_card;
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView) {
            return new OilCardViewHolder(itemView);
        }
    };

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (OilCardListContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_card);
        setTitleText(getString(R.string.title_oil_card));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_card_banner));
        // The presenter is created before the views are set up. Its first use is the load at the
        // end of onCreate.
        new OilCardListPresenter(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_oil_cards);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_add_oil_card).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Request code 1 is the value onActivityResult checks, so the two must change
                // together.
                startActivityForResult(new Intent(OilCardActivity.this, AddOilCardActivity.class), 1);
            }
        });
        // This first load happens after the adapter is attached, so the rows have somewhere to go
        // when they arrive.
        presenter.loadOilCards(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddOilCardActivity answers RESULT_OK once a card is bound.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            presenter.loadOilCards(this);
        }
    }

    @Override
    public void showOilCards(OilCardListBean data) {
        // The list counts as empty when the answer is null, its list is null, or the list has no
        // items. In that case the list is hidden and the empty message shows.
        boolean empty = data == null || data.list == null || data.list.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The adapter gets data only when there is something to show. Otherwise it keeps its
        // earlier rows, which are hidden with the RecyclerView.
        if (!empty) {
            adapter.setData(data.list);
        }
    }
}
