package cn.udesk;

/**
 * Stands in for the Udesk customer-service SDK's manager. No Udesk session exists on this host,
 * so logging out has nothing to end.
 */
public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void logoutUdesk() {
    }
}
