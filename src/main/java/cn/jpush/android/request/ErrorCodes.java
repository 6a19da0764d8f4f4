package cn.jpush.android.request;

/** Result codes of alias/tag requests, taken from the push client's code list. */
public final class ErrorCodes {

    public static final int INVALID_ALIAS = cn.jpush.android.notification.ErrorCodes.ERROR_CODE_1;
    public static final int INVALID_TAGS = cn.jpush.android.notification.ErrorCodes.ERROR_CODE_2;
    public static final int EMPTY_REQUEST = cn.jpush.android.notification.ErrorCodes.ERROR_CODE_3;
    public static final int CONTENT_TOO_LONG = cn.jpush.android.notification.ErrorCodes.ERROR_CODE_4;
    public static final int RATE_LIMITED = cn.jpush.android.notification.ErrorCodes.ERROR_CODE_5;
    /** The push server did not answer in time (or the request failed on the connection). */
    public static final int TIMEOUT = cn.jpush.android.notification.ErrorCodes.ERROR_CODE_6;
}
