/*
 * Lets a signed-in user see a balance and withdraw a preset or full amount. onCreate fills the
 * grid of yuan amounts and asks for the balance. The grid listener records the choice, and the
 * exchange button then checks that a WeChat name is stored and that the amount fits the balance.
 * The withdrawal is sent only after the hint dialog is confirmed. balance, selectedAmount and
 * payAmount are shared by the click handler and onSuccess, which lowers balance after a successful
 * withdrawal. When GlobalState.wxAuthSaved is set, onResume posts the saved WeChat profile;
 * onSuccess then reloads the avatar or clears the stored WeChat fields.
 */
package com.mitebex.mitebex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter.ExchangeMoneyAdapter;
import com.mitebex.mitebex.activity.welfare.CarOwnerWelfareActivity;
import com.mitebex.mitebex.bean.BalanceBean;
import com.mitebex.mitebex.bean.WithdrawDepositResultBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.config.GlobalState;
import com.mitebex.mitebex.dialog.WechatBindDialog;
import com.mitebex.mitebex.dialog.WithdrawDepositHintDialog;
import com.mitebex.mitebex.image.ImageLoader;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.BroadcastUtil;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.utils.ViewUtils;
import com.mitebex.mitebex.widget.NoSlideGridView;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Balance screen. Amounts are held in fen (cents) and shown in yuan. Each request's code (95
 * balance, 277 withdraw, 897 WeChat bind) routes its reply in onSuccess.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener, HttpRequest.ResponseListener {

  private ImageView backView; // 返回键
  private ImageView avatarView; // 头像
  private TextView currentMoneyView; // 当前余额
  private NoSlideGridView exchangeGridView; // 兑换现金列表
  private TextView immediatelyChangeView; // 立即兑换现金
  private TextView bringMoreAwardView; // 带来更多奖励
  ExchangeMoneyAdapter exchangeAdapter; // 兑换现金列表适配器

  // 当前余额(分)
  int balance = 0;

  /**
   * 付款金额(分)
   */
  private int payAmount;

  /**
   * 选择的金额（-1代表全额，否则为用户选择的金额）
   */
  int selectedAmount = -2;

  /**
   * 记录当前选择的可兑换金额View
   */
  View selectedItemView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On KitKat and later the status bar is made translucent, so the layout can draw behind it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    setContentView(R.layout.activity_account);

    backView = (ImageView) findViewById(R.id.iv_back);
    avatarView = (ImageView) findViewById(R.id.iv_avatar);
    currentMoneyView = (TextView) findViewById(R.id.tv_current_money);
    exchangeGridView = (NoSlideGridView) findViewById(R.id.ngv_exchange_money);
    immediatelyChangeView = (TextView) findViewById(R.id.tv_immediately_change);
    bringMoreAwardView = (TextView) findViewById(R.id.tv_bring_more_award);

    // All four views send clicks to onClick, which tells them apart by view id.
    ViewUtils.setOnClickListeners(this, backView, avatarView, bringMoreAwardView, immediatelyChangeView);

    loadAvatar();

    exchangeAdapter = new ExchangeMoneyAdapter();
    exchangeGridView.setAdapter(exchangeAdapter);

    // Entries are in yuan, and -1 stands for the whole balance; the adapter's items are what the
    // item listener reads back into selectedAmount.
    exchangeAdapter.setItems(Arrays.asList(30, 50, 100, 200, 500, -1));
    exchangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      @Instrumented
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        VdsAgent.onItemClick(this, adapterView, view, position, id);
        // Only one cell stays highlighted: the cell picked before is cleared before the new one is
        // marked.
        if (selectedItemView != null) {
          selectedItemView.setSelected(false);
        }
        selectedItemView = view.findViewById(R.id.ll_container);
        selectedItemView.setSelected(true);
        // This is the adapter item, not the position. Tapping the fourth cell gives 200 yuan; the
        // last cell gives -1.
        selectedAmount = (int) exchangeAdapter.getItem(position);
      }
    });

    HashMap<String, Object> jsonParams = new HashMap<>();
    jsonParams.put("user_id", ConfigPreferences.getInstance(context).getString("user_id", ""));
    jsonParams.put("time", System.currentTimeMillis());
    jsonParams.put("sign", "");

    // Request code 95 sends the reply to the balance case in onSuccess, which sets balance and the
    // amount shown.
    new HttpRequest(this,
      ApiUrls.accountUrl,
      "GetUserBalance",
      "jsonObject",
      95,
      jsonParams,
      true,
      this)
      .execute();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs only while GlobalState.wxAuthSaved is set; onPause clears it, so the stored WeChat
    // profile is sent once per sign-in.
    if(GlobalState.wxAuthSaved){
      String userID = ConfigPreferences.getInstance(this).getString("user_id", "");
      String unionId = ConfigPreferences.getInstance(this).getString("unionid", "");
      String weixin_head = ConfigPreferences.getInstance(this).getString("weixin_head", "");
      String weixin_name = ConfigPreferences.getInstance(this).getString("weixin_name", "");
      String openid = ConfigPreferences.getInstance(this).getString("openid", "");
      HashMap<String, Object> jsonParams = new HashMap<>();
      jsonParams.put("user_id", userID);
      jsonParams.put("weixin_unionid", unionId);
      jsonParams.put("weixin_head", weixin_head);
      jsonParams.put("weixin_name", weixin_name);
      jsonParams.put("openid", openid);
      new HttpRequest(this,
        ApiUrls.accountUrl,
        "WeixinBind",
        "jsonObject",
        897,
        jsonParams,
        true,
        this)
        .execute();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    GlobalState.wxAuthSaved = false;
  }

  @Override
  @Instrumented
  public void onClick(View view) {
    VdsAgent.onClick(this, view);
    int id = view.getId();
    if (id == backView.getId()) {
      finish();
    } else if (id == avatarView.getId()) {

    } else if (id == immediatelyChangeView.getId()) {

      String weixinName = ConfigPreferences.getInstance(context).getString("weixin_name", "");
      // A stored, non-empty weixin_name counts as a bound account; if it is empty, only the bind
      // dialog is shown.
      boolean weixinBind = TextUtils.isEmpty(weixinName) ? false : true;
      if (weixinBind) {
        // 微信认证通过后进行金额校验
        if (selectedAmount == -2) {
          ToastUtils.showToast(context, R.string.please_select_exchange_money);
          return;
        }
        // This converts yuan to fen. For a choice of 50 the result is 5000; for -1 it is the whole
        // balance.
        payAmount = selectedAmount == -1 ? balance : selectedAmount * 100;

        // The check fails on an empty balance or on an overdraw. With a balance of 4800 fen and a
        // choice of 50 yuan, 4800 - 5000 < 0, so the insufficient-funds toast is shown.
        if (balance <= 0 || balance - payAmount < 0) {
          ToastUtils.showToast(context, R.string.not_sufficient_funds);
          return;
        }

        // 提现确认
        WithdrawDepositHintDialog hintDialog = new WithdrawDepositHintDialog(AccountActivity.this);
        hintDialog.confirmListener = new DialogInterface.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            // The request is sent only from this confirm callback; closing the dialog any other
            // way sends nothing.
            dialog.dismiss();

            HashMap<String, Object> jsonParams = new HashMap<>();
            jsonParams.put("user_id", ConfigPreferences.getInstance(context).getString("user_id", ""));
            // By now selectedAmount is either -1 or a positive yuan value, so this gives the same
            // amount as payAmount: the whole balance, or the choice times 100.
            jsonParams.put("amount", selectedAmount <= 0 ? balance : selectedAmount * 100);
            jsonParams.put("time", System.currentTimeMillis());
            jsonParams.put("sign", "");

            new HttpRequest(AccountActivity.this,
              ApiUrls.accountUrl,
              "withdraw_deposit",
              "jsonObject",
              277,
              jsonParams,
              true,
              AccountActivity.this)
              .execute();
          }
        };
        // The dialog gets the balance in yuan as text and the raw selection, where -1 means the
        // full amount.
        hintDialog.showHint(String.valueOf(balance / 100f), selectedAmount);
      } else {
        WechatBindDialog dialog = new WechatBindDialog(AccountActivity.this);
        dialog.show();
      }

      // end of weixinBind
    } else if (id == bringMoreAwardView.getId()) { // 车主福利
      Intent intent = new Intent(context, CarOwnerWelfareActivity.class);
      startActivity(intent);
    }
  }

  @Override
  public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestCode) {
    switch (requestCode) {
      case 95:
        BalanceBean balanceBean = JsonUtil.fromJson(jsonObject.toString(), BalanceBean.class);
        if (balanceBean != null) {
          updateBalance(balanceBean.balance);
        }
        break;

      case 277:
        WithdrawDepositResultBean depositResultBean = JsonUtil.fromJson(jsonObject.toString(), WithdrawDepositResultBean.class);
        if (depositResultBean != null) {
          // The result code is lower-cased first, so "SUCCESS" and "success" both count as
          // success.
          boolean success = TextUtils.equals(depositResultBean.result_code.toLowerCase(), "success");
          ToastUtils.showToast(context, depositResultBean.tips);
          if (success) {
            // The balance is lowered locally by the amount checked in onClick instead of asking
            // the server again. For example, 10000 - 5000 shows 50.0.
            updateBalance(balance - payAmount);
          }
        }
        break;

      case 897:
        MessageEntity messageEntity = JsonUtil.fromJson(jsonObject.toString(), MessageEntity.class);
        // Only code 200 counts as a bound account. The avatar is reloaded from the stored
        // weixin_head, and the CHANGEHEAD broadcast is sent so other screens can follow.
        if (messageEntity != null && messageEntity.getCode() == 200) {
          ToastUtils.showToast(this, messageEntity.getMessage());
          loadAvatar();
          BroadcastUtil.sendBroadcast(this, "com.mitebex.mitebex.CHANGEHEAD");
        } else {
          if (messageEntity != null) {
            ToastUtils.showToast(this, messageEntity.getMessage());
          } else {
            ToastUtils.showToast(this, "服务器异常");
          }
          // Clearing weixin_name makes the next exchange tap see no binding and show
          // WechatBindDialog again.
          ConfigPreferences.getInstance(this).saveString("unionid", "");
          ConfigPreferences.getInstance(this).saveString("openid", "");
          ConfigPreferences.getInstance(this).saveString("weixin_name", "");
          ConfigPreferences.getInstance(this).saveString("weixin_head", "");
          ConfigPreferences.getInstance(this).saveString("access_token", "");
        }
        break;

      default:
        break;
    }
  }

  @Override
  public void onFailure(MessageEntity messageEntity, int requestCode) {
    // This handles every request code the same way: it shows the server's message whether the
    // balance, withdraw or bind request failed.
    ToastUtils.showToast(context, messageEntity.getMessage());
  }

  @Override
  public void onError(int requestCode) {

  }

  /**
   * The parameter hides the field, so the qualified name is needed to store it. For example, 1234
   * fen is stored and shown as 12.34.
   */
  private void updateBalance(int balance) {
    AccountActivity.this.balance = balance;

    currentMoneyView.setText(String.valueOf(balance / 100f));
  }

  private void loadAvatar() {
    // 显示头像
    String avatar = ConfigPreferences.getInstance(context).getString("weixin_head", "");
    // The avatar comes only from the stored weixin_head, so it is empty until a WeChat binding has
    // saved one.
    ImageLoader.loadImage(context, avatar, avatarView);
  }
}
