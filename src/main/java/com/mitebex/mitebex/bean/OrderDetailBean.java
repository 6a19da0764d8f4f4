/*
 * Data holder for one order's details: order info, the coupon applied and the card used. Only the
 * coupon part is Parcelable; its constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR rebuilds instances from a Parcel.
 */
package com.mitebex.mitebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetailBean {

    /**
     * Any of the three parts stays null if not assigned.
     */
    public InfoBean info;
    public PacketInfoBean packet_info;
    public CardInfoBean card_info;

    /**
     * Order fields, all strings except active_status, an int.
     */
    public static class InfoBean {

        public String vip_card_id;
        public String order_number;
        public String car_number;
        public String oil_number;
        public String shop_id;
        public String shop_name;
        public String discount_before_amount;
        public String discount_after_amount;
        public String discount_money;
        public String transact_card_money;
        public String status;
        public String pay_time;
        public String id;
        public String user_id;
        public int active_status;
    }

    /**
     * Coupon record that can travel in an Intent or Bundle through a Parcel. Adding a field means
     * adding a writeString in writeToParcel and a readString in the constructor at the same
     * position, or every later field is read into the wrong slot.
     */
    public static class PacketInfoBean implements Parcelable {

        public String id;
        public String user_id;
        public String uuid;
        public String use_type;
        public String platform;
        public String source;
        public String coupons_id;
        public String coupons_name;
        public String coupons_value;
        public String coupons_oil_value;
        public String coupons_hjy_value;
        public String coupons_remainder;
        public String coupons_type;
        public String belong_type;
        public String belong;
        public String effective_type;
        public String effective_start_time;
        public String effective_end_time;
        public String incr_value;
        public String max_money;
        public String limit_money;
        public String get_status;
        public String order_id;
        public String is_delete;
        public String is_use;
        public String create_time;
        /**
         * These four Object-typed fields are neither written nor read by the Parcel code, so after
         * a round trip they are null.
         */
        public Object delete_time;
        public Object use_time;
        public Object use_order_id;
        public Object use_order_money;

        /**
         * Reads the 26 string fields in write order, so the first string goes to id and the last
         * to create_time. Being protected, it is reached from outside the package and subclasses
         * through CREATOR.
         */
        protected PacketInfoBean(Parcel in) {
            id = in.readString();
            user_id = in.readString();
            uuid = in.readString();
            use_type = in.readString();
            platform = in.readString();
            source = in.readString();
            coupons_id = in.readString();
            coupons_name = in.readString();
            coupons_value = in.readString();
            coupons_oil_value = in.readString();
            coupons_hjy_value = in.readString();
            coupons_remainder = in.readString();
            coupons_type = in.readString();
            belong_type = in.readString();
            belong = in.readString();
            effective_type = in.readString();
            effective_start_time = in.readString();
            effective_end_time = in.readString();
            incr_value = in.readString();
            max_money = in.readString();
            limit_money = in.readString();
            get_status = in.readString();
            order_id = in.readString();
            is_delete = in.readString();
            is_use = in.readString();
            create_time = in.readString();
        }

        /**
         * Returns 0 because the parcel carries only strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 26 strings in a fixed order that the Parcel constructor mirrors; flags are
         * unused.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(user_id);
            dest.writeString(uuid);
            dest.writeString(use_type);
            dest.writeString(platform);
            dest.writeString(source);
            dest.writeString(coupons_id);
            dest.writeString(coupons_name);
            dest.writeString(coupons_value);
            dest.writeString(coupons_oil_value);
            dest.writeString(coupons_hjy_value);
            dest.writeString(coupons_remainder);
            dest.writeString(coupons_type);
            dest.writeString(belong_type);
            dest.writeString(belong);
            dest.writeString(effective_type);
            dest.writeString(effective_start_time);
            dest.writeString(effective_end_time);
            dest.writeString(incr_value);
            dest.writeString(max_money);
            dest.writeString(limit_money);
            dest.writeString(get_status);
            dest.writeString(order_id);
            dest.writeString(is_delete);
            dest.writeString(is_use);
            dest.writeString(create_time);
        }

        /**
         * Android looks up this static field by the name CREATOR to unparcel the class; newArray
         * only allocates an empty array of the requested size.
         */
        @SuppressWarnings("unused")
        public static final Parcelable.Creator<PacketInfoBean> CREATOR = new Parcelable.Creator<PacketInfoBean>() {
            @Override
            public PacketInfoBean createFromParcel(Parcel in) {
                return new PacketInfoBean(in);
            }

            @Override
            public PacketInfoBean[] newArray(int size) {
                return new PacketInfoBean[size];
            }
        };
    }

    /**
     * Card record used on the order; all values, including money amounts and oil_times, are
     * strings.
     */
    public static class CardInfoBean {

        public String type;
        public String vip_id;
        public String user_id;
        public String shop_id;
        public String money;
        public String transact_card_money;
        public String card_name;
        public String oil_times;
        public String start_time;
        public String end_time;
        public String min_money;
        public String max_money;
        public String card_discount;
        public String update_time;
        public String create_time;
        public String status;
        public String id;
        public String is_complete;
    }

}
