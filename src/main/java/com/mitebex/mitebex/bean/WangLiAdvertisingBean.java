package com.mitebex.mitebex.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WangLiAdvertisingBean {
    public int code;
    public String message;

    /**
     * An absent result, or one whose text is empty, gives a new empty list. Otherwise result goes
     * through Gson (toJson, then fromJson) on every call, so each call builds a fresh list.
     */
    public List<ResultBean> getResult() {
        List<ResultBean> list = null;
        if (result != null && !TextUtils.isEmpty(result.toString())) {
            Gson gson = new Gson();
            list = gson.fromJson(gson.toJson(result), new TypeToken<List<ResultBean>>() {
            }.getType());
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Kept untyped; read it only through getResult.
     */
    private Object result;

    public static class ResultBean {
        public String channel_id;
        public String title;
        public String img_url;
        public String start_time;
        public String end_time;
        public String link_type;
        public String link_url;
        public String id;
    }
}
