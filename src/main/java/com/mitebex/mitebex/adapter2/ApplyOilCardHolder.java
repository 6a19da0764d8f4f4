/*
 * Binds one oil card application record to a list row: its order number and time, a status label,
 * a three-step progress panel, and the applicant's name, phone, ID number, address and amount.
 * bind picks one branch from the status string. Statuses 0 and 2 hand off to pay, which hides the
 * panel and shows a button that opens OilCardDetailActivity with the record's details. Statuses 5
 * and 6 make step three tappable, opening a dialog with either the record's remark or its shipping
 * details. Because the holder is reused for other records, bind first resets what individual
 * branches may change.
 */
package com.mitebex.mitebex.adapter2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.applyoilcard.OilCardDetailActivity;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.ApplyOilCardRecordListBean;
import com.mitebex.mitebex.utils.DrawableUtils;

public final class ApplyOilCardHolder extends BaseViewHolder {
   Button btnGoPay;
   /**
    * Taken once from the row view and used to load strings, colors and drawables, build dialogs
    * and start the detail activity.
    */
   Context context;
   FrameLayout flStatus;
   ImageView ivOne;
   ImageView ivThree;
   ImageView ivTwo;
   ProgressBar pbProgress;
   TextView tvAddress;
   TextView tvIdCard;
   TextView tvName;
   TextView tvOne;
   TextView tvOrderNumber;
   TextView tvOrderTime;
   TextView tvPhone;
   TextView tvPrice;
   TextView tvStatus;
   TextView tvThree;
   TextView tvTwo;

   /**
    * All view lookups happen once here; bind only writes to the cached views.
    */
   public ApplyOilCardHolder(View view) {
      super(view);
      this.context = view.getContext();
      this.tvOrderNumber = (TextView)view.findViewById(R.id.tv_item_orderNumber);
      this.tvOrderTime = (TextView)view.findViewById(R.id.tv_item_orderTime);
      this.tvStatus = (TextView)view.findViewById(R.id.tv_item_status);
      this.tvName = (TextView)view.findViewById(R.id.tv_item_name);
      this.tvPhone = (TextView)view.findViewById(R.id.tv_item_phone);
      this.tvAddress = (TextView)view.findViewById(R.id.tv_item_address);
      this.tvPrice = (TextView)view.findViewById(R.id.tv_item_price);
      this.tvIdCard = (TextView)view.findViewById(R.id.tv_item_idCard);
      this.btnGoPay = (Button)view.findViewById(R.id.btn_item_go_pay);
      this.pbProgress = (ProgressBar)view.findViewById(R.id.pb_item_progress);
      this.ivOne = (ImageView)view.findViewById(R.id.iv_item_one);
      this.ivTwo = (ImageView)view.findViewById(R.id.iv_item_two);
      this.ivThree = (ImageView)view.findViewById(R.id.iv_item_three);
      this.tvOne = (TextView)view.findViewById(R.id.tv_item_one);
      this.tvTwo = (TextView)view.findViewById(R.id.tv_item_two);
      this.tvThree = (TextView)view.findViewById(R.id.tv_item_three);
      this.flStatus = (FrameLayout)view.findViewById(R.id.fl_item_status);
   }

   @Override
   public final void bind(Object item) {
      // The item must be an ApplyOilCardRecordBean; any other type throws ClassCastException here.
      final ApplyOilCardRecordListBean.ApplyOilCardRecordBean bean = (ApplyOilCardRecordListBean.ApplyOilCardRecordBean)item;
      // The order number and time are filled into formatting string resources rather than shown
      // raw.
      this.tvOrderNumber.setText(this.context.getString(R.string.tv_item_order_number, bean.order_number));
      this.tvOrderTime.setText(this.context.getResources().getString(R.string.tv_item_order_time, bean.order_ctime));
      // These lines undo what an earlier bind may have left on a reused row: the panel is shown
      // again, step three gets its plain text back and no click action, and the pay button is
      // hidden.
      this.flStatus.setVisibility(View.VISIBLE);
      this.tvThree.setText(this.context.getString(R.string.tv_progress_three));
      this.tvThree.setOnClickListener(null);
      this.btnGoPay.setVisibility(View.GONE);
      // The literals sit on the left of equals, so a null status matches no branch and ends in the
      // final else. This combined check has to come before the plain "1" test, which would
      // otherwise catch these records first. ic_progress_bar_two icons go with green step text and
      // ic_progress_bar_one with gray, so here steps one and two count as reached.
      if("1".equals(bean.status) && "1".equals(bean.is_push_email)) {
         this.tvStatus.setText(this.context.getString(R.string.tv_item_status_ok));
         this.tvStatus.setTextColor(this.context.getResources().getColor(R.color.color_6DC152));
         this.pbProgress.setProgress(50);
         this.ivOne.setImageDrawable(DrawableUtils.getDrawable(this.context, R.mipmap.ic_progress_bar_two));
         this.ivTwo.setImageDrawable(DrawableUtils.getDrawable(this.context, R.mipmap.ic_progress_bar_two));
         this.ivThree.setImageDrawable(DrawableUtils.getDrawable(this.context, R.mipmap.ic_progress_bar_one));
         this.tvOne.setTextColor(this.context.getResources().getColor(R.color.color_6DC152));
         this.tvTwo.setTextColor(this.context.getResources().getColor(R.color.color_6DC152));
         this.tvThree.setTextColor(this.context.getResources().getColor(R.color.gray));
      } else if("1".equals(bean.status)) {
         this.tvStatus.setText(this.context.getString(R.string.tv_item_status_ok));
         this.tvStatus.setTextColor(this.context.getResources().getColor(R.color.color_6DC152));
         this.pbProgress.setProgress(50);
         this.ivOne.setImageDrawable(DrawableUtils.getDrawable(this.context, R.mipmap.ic_progress_bar_two));
         this.ivTwo.setImageDrawable(DrawableUtils.getDrawable(this.context, R.mipmap.ic_progress_bar_one));
         this.ivThree.setImageDrawable(DrawableUtils.getDrawable(this.context, R.mipmap.ic_progress_bar_one));
         this.tvOne.setTextColor(this.context.getResources().getColor(R.color.color_6DC152));
         this.tvTwo.setTextColor(this.context.getResources().getColor(R.color.gray));
         this.tvThree.setTextColor(this.context.getResources().getColor(R.color.gray));
      } else if("0".equals(bean.status)) {
         this.tvStatus.setText(this.context.getString(R.string.tv_item_status_nopay));
         this.pay(bean);
      } else if("2".equals(bean.status)) {
         this.tvStatus.setText(this.context.getString(R.string.tv_item_status_payfail));
         this.pay(bean);
      } else if("4".equals(bean.status)) {
         this.tvStatus.setText(this.context.getString(R.string.tv_item_status_close));
         this.tvStatus.setTextColor(this.context.getResources().getColor(R.color.gray));
         this.flStatus.setVisibility(View.GONE);
      } else if("5".equals(bean.status)) {
         this.tvStatus.setText(this.context.getString(R.string.tv_item_status_close));
         // The refund state still shows half progress: steps one and two are reached, and step
         // three gets its own icon in orange.
         this.pbProgress.setProgress(50);
         this.tvStatus.setTextColor(this.context.getResources().getColor(R.color.gray));
         // The text must contain the R.string.Space string. Otherwise indexOf returns -1 and
         // setSpan throws.
         SpannableString refundText = new SpannableString(this.context.getString(R.string.tv_progress_three_refund));
         // the icon takes the place of the space character
         refundText.setSpan(new ImageSpan(this.context, R.mipmap.ic_progress_bar_more), refundText.toString().indexOf(this.context.getString(R.string.Space)), refundText.toString().indexOf(this.context.getString(R.string.Space)) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         this.tvThree.setText(refundText);
         this.tvThree.setTextColor(this.context.getResources().getColor(R.color.color_FF7320));
         // Tapping step three shows the record's remark in a dialog whose only button dismisses
         // it.
         this.tvThree.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View view) {
               VdsAgent.onClick(this, view);
               AlertDialog dialog = (new AlertDialog.Builder(ApplyOilCardHolder.this.context)).setMessage(bean.remark).setNegativeButton("\u6211\u77e5\u9053\u5566", new DialogInterface.OnClickListener() {
                  @Override
                  @Instrumented
                  public final void onClick(DialogInterface dialogInterface, int which) {
                     VdsAgent.onClick(this, dialogInterface, which);
                     dialogInterface.dismiss();
                  }
               }).create();
               if(dialog instanceof AlertDialog) {
                  VdsAgent.showDialog(dialog);
               } else {
                  dialog.show();
               }
            }
         });
         this.ivThree.setImageDrawable(DrawableUtils.getDrawable(this.context, R.mipmap.ic_progress_bar_three));
         this.setStepTwoDone();
      } else if("6".equals(bean.status)) {
         // Status 6 is the only one that fills the bar to 100.
         this.tvStatus.setText(this.context.getString(R.string.tv_item_status_ok));
         this.pbProgress.setProgress(100);
         this.tvStatus.setTextColor(this.context.getResources().getColor(R.color.color_6DC152));
         // The Space string must occur in this resource as well as in the refund text.
         SpannableString expressText = new SpannableString(this.context.getString(R.string.tv_progress_three_express));
         // the icon takes the place of the space character
         expressText.setSpan(new ImageSpan(this.context, R.mipmap.ic_progress_bar_more_gr), expressText.toString().indexOf(this.context.getString(R.string.Space)), expressText.toString().indexOf(this.context.getString(R.string.Space)) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         this.tvThree.setText(expressText);
         this.tvThree.setTextColor(this.context.getResources().getColor(R.color.color_6DC152));
         this.tvThree.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View view) {
               VdsAgent.onClick(this, view);
               // post_company, post_number and card_number fill the express_info pattern in that
               // order.
               AlertDialog dialog = (new AlertDialog.Builder(ApplyOilCardHolder.this.context)).setMessage(ApplyOilCardHolder.this.context.getString(R.string.express_info, bean.post_company, bean.post_number, bean.card_number)).setNegativeButton("\u6211\u77e5\u9053\u5566", new DialogInterface.OnClickListener() {
                  @Override
                  @Instrumented
                  public final void onClick(DialogInterface dialogInterface, int which) {
                     VdsAgent.onClick(this, dialogInterface, which);
                     dialogInterface.dismiss();
                  }
               }).create();
               if(dialog instanceof AlertDialog) {
                  VdsAgent.showDialog(dialog);
               } else {
                  dialog.show();
               }
            }
         });
         this.ivThree.setImageDrawable(DrawableUtils.getDrawable(this.context, R.mipmap.ic_progress_bar_two));
         this.setStepTwoDone();
      } else {
         // Any other status, null included, clears the label and hides the whole panel.
         this.tvStatus.setText("");
         this.flStatus.setVisibility(View.GONE);
      }

      this.tvIdCard.setText(bean.id_number);
      this.tvName.setText(bean.user_name);
      this.tvPhone.setText(bean.user_phone);
      // Spaces are stripped from collect_address before collect_street is appended, so "A B" plus
      // "C" shows "ABC". A null collect_address throws NullPointerException.
      this.tvAddress.setText(bean.collect_address.replace(" ", "") + bean.collect_street);
      // A fixed suffix string follows pay_amount.
      this.tvPrice.setText(bean.pay_amount + "\u5143");
   }

   /**
    * Called by bind for statuses 0 and 2. The button is hidden at the start of every bind and
    * shown only here. Its click listener is replaced on each call, so it can only fire for the
    * record this row now shows.
    */
   public final void pay(final ApplyOilCardRecordListBean.ApplyOilCardRecordBean bean) {
      // The orange status color comes from this method, not from the calling branch.
      this.tvStatus.setTextColor(this.context.getResources().getColor(R.color.orange_FF7320));
      this.flStatus.setVisibility(View.GONE);
      this.btnGoPay.setVisibility(View.VISIBLE);
      this.btnGoPay.setOnClickListener(new View.OnClickListener() {
         @Override
         @Instrumented
         public final void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The extras are keyed by plain strings, so whatever reads this Intent must use the
            // same spellings.
            Intent intent = new Intent(ApplyOilCardHolder.this.context, OilCardDetailActivity.class);
            intent.putExtra("Name", bean.user_name);
            // Unlike the row text, this address keeps its spaces.
            intent.putExtra("DeliveryAddress", bean.collect_address + bean.collect_street);
            intent.putExtra("IdAddress", bean.id_address);
            intent.putExtra("IdCard", bean.id_number);
            intent.putExtra("OrderNumber", bean.order_number);
            intent.putExtra("PayPrice", bean.pay_amount);
            intent.putExtra("Phone", bean.user_phone);
            ApplyOilCardHolder.this.context.startActivity(intent);
         }
      });
   }

   /**
    * Marks steps one and two as reached, with ic_progress_bar_two icons and green labels. Statuses
    * 5 and 6 call it after setting step three; the email-pushed status 1 branch sets the same
    * values inline.
    */
   private void setStepTwoDone() {
      this.ivOne.setImageDrawable(DrawableUtils.getDrawable(this.context, R.mipmap.ic_progress_bar_two));
      this.ivTwo.setImageDrawable(DrawableUtils.getDrawable(this.context, R.mipmap.ic_progress_bar_two));
      this.tvOne.setTextColor(this.context.getResources().getColor(R.color.color_6DC152));
      this.tvTwo.setTextColor(this.context.getResources().getColor(R.color.color_6DC152));
   }
}
