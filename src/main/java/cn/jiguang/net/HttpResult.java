package cn.jiguang.net;

/** An HTTP answer: status code and body. */
public final class HttpResult {
    public final int statusCode;
    public final byte[] body;

    HttpResult(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
