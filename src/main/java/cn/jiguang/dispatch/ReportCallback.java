package cn.jiguang.dispatch;

public interface ReportCallback {
    void onResult(int code);
}
