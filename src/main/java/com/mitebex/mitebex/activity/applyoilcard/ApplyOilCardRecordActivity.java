/*
 * Shows the user's oil card application records in a paged list with pull-to-refresh. The
 * presenter loads a page through loadRecords and answers through showRecords or finishRefresh.
 * showRecords replaces the list for page 1, appends for later pages, and treats a page of fewer
 * than 10 items as the last one. The shared state is page, hasMore and the static shouldFinish
 * flag. Refreshing or coming back from a pause restarts at page 1, and setting shouldFinish
 * elsewhere makes this screen close when it restarts.
 */
package com.mitebex.mitebex.activity.applyoilcard;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.CommonTitleActivity;
import com.mitebex.mitebex.adapter.ApplyOilCardRecordAdapter;
import com.mitebex.mitebex.bean.ApplyOilCardRecordListBean;
import com.mitebex.mitebex.contract.OilCardRecordContract;
import com.mitebex.mitebex.presenter.OrderListPresenter;
import com.mitebex.mitebex.utils.DensityUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.widget.DividerItemDecoration;
import com.mitebex.mitebex.widget.DrawablePaddingTextView;
import com.mitebex.mitebex.widget.OilPullRefreshLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

public class ApplyOilCardRecordActivity extends CommonTitleActivity implements OilCardRecordContract.Screen {
    OilCardRecordContract.Presenter presenter;
    OilPullRefreshLayout refreshLayout;
    RecyclerView recordList;
    DrawablePaddingTextView emptyView;
    ApplyOilCardRecordListBean recordListBean;
    ApplyOilCardRecordAdapter adapter;
    int page = 1;
    boolean hasMore = true;
    public static boolean shouldFinish = false;
    boolean paused = false;

    @Override
    public final void setPresenter(Object presenter) {
        this.presenter = (OilCardRecordContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_oil_card_record);
        titleText.setText("我的办卡记录");
        // Nothing else assigns presenter, so setPresenter must have run during this construction
        // before the loadRecords calls below.
        new OrderListPresenter(this);
        paused = false;
        // shouldFinish is static and shared by every instance; clearing it here stops a flag left
        // over from an earlier visit from closing this new screen on its first restart.
        shouldFinish = false;
        emptyView = (DrawablePaddingTextView) findViewById(R.id.tv_empty);
        refreshLayout = (OilPullRefreshLayout) findViewById(R.id.refreshLayout);
        recordList = (RecyclerView) findViewById(R.id.rv_record);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recordList.setLayoutManager(layoutManager);
        recordList.addItemDecoration(new DividerItemDecoration(DensityUtil.dpToPx(this, 9.0F)));
        refreshLayout.setMode(PtrFrameLayout.Mode.BOTH);
        refreshLayout.setPtrHandler(new b_2() {
            @Override
            public void ţħ() {
                // ţħ resets paging and reloads page 1, passing false as the last argument, whereas
                // onCreate and onResume pass true.
                hasMore = true;
                page = 1;
                presenter.loadRecords(ApplyOilCardRecordActivity.this, page, hasMore, false);
            }

            @Override
            public void ҧ() {
                // With no more pages, no request is made, so no showRecords call will arrive; the
                // spinner must be stopped here.
                if (!hasMore) {
                    ToastUtils.showToast(ApplyOilCardRecordActivity.this, "没有更多数据了");
                    refreshLayout.refreshComplete();
                    return;
                }
                // page is advanced before the request because showRecords uses page > 1 to decide
                // between appending and replacing.
                page++;
                presenter.loadRecords(ApplyOilCardRecordActivity.this, page, hasMore, false);
            }
        });
        recordListBean = new ApplyOilCardRecordListBean();
        adapter = new ApplyOilCardRecordAdapter();
        recordList.setAdapter(adapter);
        presenter.loadRecords(this, page, hasMore, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is set true by OilCardPayResultActivity.onBackPressed, so a list stopped
        // beneath that screen closes when it comes back.
        if (shouldFinish) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused becomes true only in onPause, so the first onResume after onCreate skips this,
        // and only later resumes reload from page 1.
        if (paused) {
            hasMore = true;
            page = 1;
            presenter.loadRecords(ApplyOilCardRecordActivity.this, page, hasMore, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public final void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    public final void showRecords(ApplyOilCardRecordListBean records) {
        refreshLayout.refreshComplete();
        // A null result (a failed load) keeps the current list and hasMore unchanged, and steps a
        // load-more's page back so the next pull asks for it again.
        if (records != null) {
            if (page == 1) {
                recordListBean = records;
            } else {
                recordListBean.list.addAll(records.list);
            }
            // Example: if page 2 returns 7 items, they are appended and hasMore becomes false, so
            // the next ҧ only shows the no-more-data toast.
            if (records.list.size() < 10) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else if (page > 1) {
            page--;
        }
        // The adapter always receives recordListBean.list, whether this call brought new data or
        // not.
        adapter.setData(recordListBean.list);
        // With no records, the whole refresh layout is hidden and only the empty view shows.
        if (recordListBean == null || recordListBean.list == null || recordListBean.list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
