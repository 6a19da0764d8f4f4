/*
 * Builds command 10 for the base Request with the given sequence, carrying a client id and a JSON
 * string.
 */
package cn.jpush.protocol;

import cn.jiguang.core.Request;

/** Command 10: a client's alias/tags as JSON. */
public final class JsonRequest extends Request {

    public final String clientId;
    public final String json;

    public JsonRequest(long sequence, String clientId, String json) {
        super(10, sequence);
        this.clientId = clientId;
        this.json = json;
    }
}
