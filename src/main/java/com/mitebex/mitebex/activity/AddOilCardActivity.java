/*
 * Lets the user enter a fuel card number, see the card holder's name and bind the card. Each edit
 * is checked for a full-length number with a known prefix. A valid number is passed to the
 * presenter's queryCard, which answers through showCardHolder. bindCard sends the trimmed number
 * to the presenter's bindCard, and showBindResult returns RESULT_OK and closes the screen only on
 * code 10000.
 */
package com.mitebex.mitebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.contract.OilCardContract;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.presenter.OilCardPresenter;

/**
 * 添加加油卡
 */
public class AddOilCardActivity extends TitleActivity
  implements OilCardContract.Screen {

  private EditText cardNumberInput;
  TextView holderNameView;
  Button addButton;

  /**
   * Assigned only through setPresenter. Nothing else in this class sets it.
   */
  OilCardContract.Presenter presenter;

  @Override
  public void setPresenter(Object presenter) {
    this.presenter = (OilCardContract.Presenter) presenter;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_oil_card);
    this.setTitleText(getResources().getString(R.string.title_add_oil_card));
    this.rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_card_banner));

    // The new presenter is not stored here. The text watcher and bindCard call it only through the
    // presenter field, which setPresenter fills.
    new OilCardPresenter(this);

    cardNumberInput = (EditText) findViewById(R.id.et_input_card);
    holderNameView = (TextView) findViewById(R.id.tv_name);
    addButton = (Button) findViewById(R.id.btn_add);

    cardNumberInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // An empty field returns without changing the button. Deleting down to empty passes
        // through shorter lengths, which have already disabled it.
        if (s == null || TextUtils.isEmpty(s.toString())) {//卡号为空
          return;
        }
        String cardNum = s.toString();
        // Only the first digit is read, because the prefix picks the length that is required.
        String startNum = cardNum.substring(0, 1);
        //校验卡号:卡号以1开头,数字总位数为19.或者卡号以9开头位数为16
        if (("1".equals(startNum) && cardNum.length() == 19)
          || ("9".equals(startNum) && cardNum.length() == 16)) {
          // The button is enabled as soon as the length and prefix match, before the query shows
          // the card holder's name.
          presenter.queryCard(AddOilCardActivity.this, cardNum);
          addButton.setEnabled(true);
        } else {//不完整的卡号，按钮不可用
          // Clears the holder's name shown for an earlier full-length number.
          holderNameView.setVisibility(View.GONE);
          holderNameView.setText("");
          addButton.setEnabled(false);
        }
      }
    });
  }

  /**
   * 绑定卡
   *
   * @param v
   */
  public void bindCard(View v) {
    // The text is trimmed before binding, so spaces before or after the number are not sent.
    String cardNum = VdsAgent.trackEditTextSilent(cardNumberInput).toString().trim();
    presenter.bindCard(this, cardNum);
  }

  /**
   * 去办卡
   *
   * @param v
   */
  public void goCommissionOilCard(View v) {
    Intent intent = new Intent(AddOilCardActivity.this, CommissionOilCardActivity.class);
    startActivity(intent);
  }

  @Override
  public void showCardHolder(String holderName) {
    // An empty or null name hides the row, so a query with no holder leaves nothing on screen.
    if (TextUtils.isEmpty(holderName)) {
      holderNameView.setVisibility(View.GONE);
      holderNameView.setText("");
    } else {
      holderNameView.setVisibility(View.VISIBLE);
      holderNameView.setText(holderName);
    }
  }

  @Override
  public void showBindResult(MessageEntity vo) {
    // Any other code, or a null result, leaves the screen open so the user can try again.
    if (vo != null && vo.getCode() == 10000) {
      // RESULT_OK lets the screen that started this one know that a card was bound.
      setResult(Activity.RESULT_OK);
      finish();
    }
  }

}
