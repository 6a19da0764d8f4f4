package cn.jpush.android.request;

import java.util.Set;

/** Told the result of an alias/tag request; code 0 is success. */
public abstract class ResultCallback {

    public void gotResult(int code, String alias, Set<String> tags) {
    }
}
