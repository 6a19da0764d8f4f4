/*
 * Handles query strings: one method splits a query string into a map, and the other adds stored
 * login values to certain URLs.
 */
package com.mitebex.mitebex.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理URL的工具类
 */
public final class UrlUtils {

    /**
     * Parses a URL query string into a collection of key/value pairs.
     *
     * @param query
     *            The URL query string. 携带参数的 url 地址
     * @return A Map&lt;String, String&gt; of the key/value pairs contained in
     *         the query.
     * @throws UnsupportedEncodingException
     *             如果在提取参数中出现异常
     */
    public static Map<String, String> parseQueryParams(final String query)
            throws UnsupportedEncodingException {

        final Map<String, String> map;

        // A null query gives an immutable empty map, so callers must not add to the result.
        if (query == null) {
            map = Collections.emptyMap();
        } else {
            map = new HashMap<>();
            for (final String pair: query.split("&")) {
                // Only the first two tokens are used. "a=b=c" gives a → b, and "flag" with no '='
                // gives flag → "". A repeated key keeps its last value. The query is expected
                // without its leading '?'.
                final String[] tokens = pair.split("=");
                final String key = URLDecoder.decode(tokens[0], "UTF-8");
                final String value;
                if (tokens.length > 1) {
                    value = URLDecoder.decode(tokens[1], "UTF-8");
                } else {
                    value = "";
                }
                map.put(key, value);
            }
        }

        return map;
    }

    /**
     * 给url增加登录参数
     */
    public static String appendSessionParams(Context context, String url) {
        //v11/task、v11/sign两个链接加上user_id和session两个参数
        if (url.indexOf("v11/task") >= 0 || url.indexOf("v11/sign") >= 0) {
            //拼接参数
            StringBuffer param = new StringBuffer();
            StringBuffer newURL = new StringBuffer();
            // The limit of 2 splits only at the first '#', so the fragment keeps any further '#'.
            String[] urls = url.split("#", 2);

            // Missing values read as "", so the parameters are still appended with empty values.
            String userId = ConfigPreferences.getInstance(context).getString("user_id", "");
            String session = ConfigPreferences.getInstance(context).getString("session_id", "");
            param.append("user_id=").append(userId).append("&").append(session);

            if (urls.length == 2) {
                newURL.append(urls[0]).append("?").append(param).append("#").append(urls[1]);
            } else {
                newURL.append(url).append("?").append(param);
            }
            return newURL.toString();
        } else {
            return url;
        }
    }

}
