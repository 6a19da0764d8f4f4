package cn.jiguang.core.connection;

/** After the device info is collected, registration starts. */
public class CollectCallback {
    public static final CollectCallback instance = new CollectCallback();

    public void onCollected() {
        ConnectionManager.getInstance().handler.sendEmptyMessage(1002);
    }
}
