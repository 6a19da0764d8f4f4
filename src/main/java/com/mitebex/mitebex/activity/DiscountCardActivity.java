/*
 * Lists the user's discount cards in two stacked RecyclerViews, usable cards on top and expired
 * cards below. Both adapters exist as fields before onCreate runs. onCreate attaches them and
 * sends GetDiscountCardList. Every answer, including failure and error, ends in onSuccess, which
 * fills whichever lists have data and sets the visibility of the expired-cards heading and the
 * empty message from the two emptiness checks.
 */
package com.mitebex.mitebex.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter2.DiscountCardHolder;
import com.mitebex.mitebex.adapter2.DiscountCardViewHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.DiscountCardListBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠卡: the user's usable discount cards and, below them, the expired ones. A row opens
 * DiscountCardDetailActivity.
 */
public class DiscountCardActivity extends TitleActivity implements HttpRequest.ResponseListener {

    /**
     * emptyView appears only when both lists are empty. datedTitle is the heading over the expired
     * list and hides when that list is empty.
     */
    TextView emptyView, datedTitle;
    RecyclerView usableList, datedList;

    /**
     * Usable cards use item_discount_card rows bound by DiscountCardViewHolder.
     */
    BaseRecyclerAdapter<DiscountCardListBean.DiscountCardBean> usableAdapter = new BaseRecyclerAdapter<DiscountCardListBean.DiscountCardBean>() {
        @Override
        public int getLayoutId() {
            return R.layout.item_discount_card;
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView) {
            return new DiscountCardViewHolder(itemView);
        }
    };

    /**
     * Expired cards use a separate layout, item_discount_card_history, and a separate holder,
     * DiscountCardHolder.
     */
    BaseRecyclerAdapter<DiscountCardListBean.DiscountCardBean> datedAdapter = new BaseRecyclerAdapter<DiscountCardListBean.DiscountCardBean>() {
        @Override
        public int getLayoutId() {
            return R.layout.item_discount_card_history;
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView) {
            return new DiscountCardHolder(itemView);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_card);
        setTitleText(getString(R.string.title_discount_card));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_discount_banner));

        emptyView = (TextView) findViewById(R.id.tv_empty);
        datedTitle = (TextView) findViewById(R.id.tv_dated_title);
        usableList = (RecyclerView) findViewById(R.id.rv_usable);
        datedList = (RecyclerView) findViewById(R.id.rv_dated);
        usableList.setLayoutManager(new LinearLayoutManager(this));
        datedList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off on both lists, so neither one scrolls by itself inside
        // the page and scroll gestures pass to the parent.
        usableList.setNestedScrollingEnabled(false);
        datedList.setNestedScrollingEnabled(false);
        usableList.setAdapter(usableAdapter);
        datedList.setAdapter(datedAdapter);

        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        params.put("sign", "");
        params.put("user_id", ConfigPreferences.getInstance(this).getString("user_id", ""));
        // Only the user id goes with the request. The answer comes back to this activity through
        // the listener methods below.
        new HttpRequest(this, ApiUrls.couponsUrl, "GetDiscountCardList", "jsonObject", 1, params,
                true, this).execute();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestCode) {
        // A null jsonObject, which onFailure and onError pass, leaves bean null. Both flags below
        // then come out true.
        DiscountCardListBean bean = jsonObject == null ? null
                : GsonUtil.fromJson(jsonObject.toString(), DiscountCardListBean.class);
        // A list counts as empty when the bean is null, the list is null, or the list has no
        // items, so all three cases are handled the same way.
        boolean noUsable = bean == null || bean.usable == null || bean.usable.isEmpty();
        boolean noDated = bean == null || bean.dated == null || bean.dated.isEmpty();
        // An adapter is given data only when its list has items.
        if (!noUsable) {
            usableAdapter.setData(bean.usable);
        }
        if (!noDated) {
            datedAdapter.setData(bean.dated);
        }
        // Example: no usable cards and two expired ones. noUsable is true and noDated is false, so
        // the heading shows and the empty message stays hidden. With both lists empty, the heading
        // hides and the empty message shows.
        datedTitle.setVisibility(noDated ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(noUsable && noDated ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(MessageEntity message, int requestCode) {
        ToastUtils.showToast(this, message.getMessage());
        // Shows the server's message, then runs the same update as an empty answer by calling
        // onSuccess with null.
        onSuccess(null, null, requestCode);
    }

    @Override
    public void onError(int requestCode) {
        // No toast; the screen falls back to its empty state through onSuccess with null.
        onSuccess(null, null, requestCode);
    }
}
