/*
 * Holds an alias request's alias and callback until its result arrives; the only constructor
 * leaves tags null, so the callback always receives null tags.
 */
package cn.jpush.android.request;

import java.util.Set;

/** An alias/tag request waiting for its result. */
public final class PendingRequest {

    public final String alias;
    public final Set<String> tags;
    public final ResultCallback callback;

    public PendingRequest(String alias, ResultCallback callback) {
        this.alias = alias;
        this.tags = null;
        this.callback = callback;
    }
}
