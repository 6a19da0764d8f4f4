package cn.jiguang.net;

import java.util.LinkedHashMap;
import java.util.Map;

/** A GET request: its url and headers. */
public final class HttpRequest {
    final String url;
    final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }
}
