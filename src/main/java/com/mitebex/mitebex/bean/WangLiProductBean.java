/*
 * Carries one product's 25 string fields between Android components as a Parcelable. writeToParcel
 * writes every field in declaration order, and the protected constructor reads them back in that
 * same order. CREATOR is what the platform calls to rebuild an instance or an array from a Parcel.
 */
package com.mitebex.mitebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WangLiProductBean implements Parcelable {

    public String id;
    public String channel_name;
    public String channel_id;
    public String logo;
    public String exclusive_name;
    public String tab1;
    public String style_type1;
    public String tab2;
    public String style_type2;
    public String url;
    public String annualized;
    public String first_high;
    public String first_low;
    public String second_high;
    public String second_low;
    public String channel_desc;
    public String is_invest;
    public String invest_days;
    public String invest_money;
    public String reward_low;
    public String reward_high;
    public String first_rule;
    public String is_checked;
    public String created_time;
    public String update_time;

    /**
     * Reads must follow the write order exactly, since a Parcel keeps no field names; swapping two
     * lines here would, for example, put the channel_name value into id. Outside the package and
     * its subclasses, this constructor is reached only through CREATOR.
     */
    protected WangLiProductBean(Parcel in) {
        id = in.readString();
        channel_name = in.readString();
        channel_id = in.readString();
        logo = in.readString();
        exclusive_name = in.readString();
        tab1 = in.readString();
        style_type1 = in.readString();
        tab2 = in.readString();
        style_type2 = in.readString();
        url = in.readString();
        annualized = in.readString();
        first_high = in.readString();
        first_low = in.readString();
        second_high = in.readString();
        second_low = in.readString();
        channel_desc = in.readString();
        is_invest = in.readString();
        invest_days = in.readString();
        invest_money = in.readString();
        reward_low = in.readString();
        reward_high = in.readString();
        first_rule = in.readString();
        is_checked = in.readString();
        created_time = in.readString();
        update_time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(channel_name);
        dest.writeString(channel_id);
        dest.writeString(logo);
        dest.writeString(exclusive_name);
        dest.writeString(tab1);
        dest.writeString(style_type1);
        dest.writeString(tab2);
        dest.writeString(style_type2);
        dest.writeString(url);
        dest.writeString(annualized);
        dest.writeString(first_high);
        dest.writeString(first_low);
        dest.writeString(second_high);
        dest.writeString(second_low);
        dest.writeString(channel_desc);
        dest.writeString(is_invest);
        dest.writeString(invest_days);
        dest.writeString(invest_money);
        dest.writeString(reward_low);
        dest.writeString(reward_high);
        dest.writeString(first_rule);
        dest.writeString(is_checked);
        dest.writeString(created_time);
        dest.writeString(update_time);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<WangLiProductBean> CREATOR = new Creator<WangLiProductBean>() {
        @Override
        public WangLiProductBean createFromParcel(Parcel in) {
            return new WangLiProductBean(in);
        }

        @Override
        public WangLiProductBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new WangLiProductBean[size];
        }
    };

}
