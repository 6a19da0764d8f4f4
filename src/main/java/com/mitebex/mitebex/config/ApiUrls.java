/*
 * Builds each server endpoint and each hash-routed web page address as the base URL plus a fixed
 * path. All of the joining happens once, during class initialization, in declaration order. The
 * fields are public, non-final statics, so assigning baseUrl afterwards changes none of the
 * derived strings; the base must be chosen before the class is first used. Each endpoint URL ends
 * in a c= query parameter that picks the service under its script path. The page URLs join the
 * private path fragments to the same base.
 */
package com.mitebex.mitebex.config;

/**
 * 网络接口地址配置
 */
public final class ApiUrls {

    // 默认域名 (the system property mitebex.baseUrl, read once here, points it at another server)
    public static String baseUrl = System.getProperty("mitebex.baseUrl", "https://www.oil-service.example");

    // 开机画面
    public static String bootDiagramUrl = baseUrl + "/operate/index.php?c=boot_diagram";
    // 基本配置
    public static String configUrl = baseUrl + "/operate/index.php?c=config";
    // 账户服务
    public static String accountUrl = baseUrl + "/passport/service.php?c=account";
    // 油卡服务
    public static String oilCardUrl = baseUrl + "/pro/index.php?c=oilcard";
    // 产品服务
    public static String productUrl = baseUrl + "/pro/index.php?c=product";
    // 订单服务
    public static String orderUrl = baseUrl + "/pro/index.php?c=order";
    // 支付服务
    public static String payUrl = baseUrl + "/pro/index.php?c=pay";
    // 后台支付服务
    public static String adminPayUrl = baseUrl + "/admin/service.php?c=pay";
    // 提现服务
    public static String withdrawUrl = baseUrl + "/pro/index.php?c=getmoney";
    // 消息服务
    public static String messageUrl = baseUrl + "/message/message.php?c=msg";
    // 反馈服务
    public static String replyUrl = baseUrl + "/operate/index.php?c=reply";
    // 兑换服务
    public static String redeemUrl = baseUrl + "/operate/index.php?c=redeem";
    // 页面查询服务
    public static String findPageUrl = baseUrl + "/operate/index.php?c=findpage";
    // 卡券服务
    public static String conductCardUrl = baseUrl + "/pro/index.php?c=conductcard";
    // 油品服务
    public static String oilUrl = baseUrl + "/passport/service.php?c=oil";
    // 错误日志
    public static String errorLogUrl = baseUrl + "/pro/index.php?c=errorlog";
    // 红包服务
    public static String redPacketUrl = baseUrl + "/operate/index.php?c=redpacket";
    // 油卡类型
    public static String oilTypeUrl = baseUrl + "/admin/index.php?c=oiltype";
    // 微信
    public static String wechatUrl = baseUrl + "/passport/service.php?c=wechat";

    // 车辆服务
    public static String vehicleUrl = baseUrl + "/passport/service.php?c=vehicle";
    // 发票服务
    public static String invoiceUrl = baseUrl + "/passport/service.php?c=invoice";
    // 后台订单服务
    public static String adminOrderUrl = baseUrl + "/admin/service.php?c=order";
    // 地址查询
    public static String findAddressUrl = baseUrl + "/admin/service.php?c=findaddress";
    // 油费服务
    public static String oilMoneyUrl = baseUrl + "/admin/service.php?c=oilmoney";
    // 卡券
    public static String couponsUrl = baseUrl + "/passport/service.php?c=coupons";
    //分享
    public static String shareUrl = baseUrl + "/admin/service.php?c=share";
    //活动
    public static String activityUrl = baseUrl + "/admin/service.php?c=activity";
    //广告
    public static String advertisingUrl = baseUrl + "/passport/service.php?c=advertising";
    // 提现渠道
    public static String cashChannelUrl = baseUrl + "/passport/service.php?c=cashchannel";

    // 好友请求详情
    private static String friendRequestDetailsPath = "/wechat/#/friend_request_details";
    // 注册协议
    private static String registerAgreementPath = "/wechat/#/register_agreement";
    // 用户协议
    private static String userAgreementPath = "/wechat/#/user_agreement";
    // 帮助、指引、好友邀请、v11 帮助
    private static String helpPath = "/wechat/#/help";
    private static String guidePath = "/wechat/#/guide";
    private static String friendInvitePath = "/wechat/#/friend_invi";
    /**
     * Like the pages above, these use the /wechat/#/ hash route; the v11 help page nests one level
     * deeper, under /v11/.
     */
    private static String helpV11Path = "/wechat/#/v11/help";
    // APP index
    private static String appIndexPath = "/oilapp/index.html#/";
    // 游戏
    private static String gamePath = "/wechat/?#/game/main";
    //VIP会员卡
    private static String vipCardPath = "/wechat/#/v20/vipcard";

    /**
     * This one ends at the /wechat/ directory with a trailing slash and carries no hash route,
     * unlike the page URLs that follow.
     */
    public static String wechatBaseUrl = baseUrl + "/wechat/";
    /**
     * The private path fields must stay declared above these lines, since static initializers run
     * top to bottom and Java rejects a forward reference by simple name. With base B, this line
     * gives B/wechat/#/friend_request_details.
     */
    public static String friendRequestDetailsUrl = baseUrl + friendRequestDetailsPath;
    public static String registerAgreementUrl = baseUrl + registerAgreementPath;
    public static String userAgreementUrl = baseUrl + userAgreementPath;
    public static String helpUrl = baseUrl + helpPath;
    public static String guideUrl = baseUrl + guidePath;
    public static String friendInviteUrl = baseUrl + friendInvitePath;
    public static String helpV11Url = baseUrl + helpV11Path;
    /**
     * This points into /oilapp/index.html, not /wechat/, and opens its root hash route.
     */
    public static String appIndexUrl = baseUrl + appIndexPath;
    /**
     * The game path keeps an empty query marker before the hash, so this gives
     * B/wechat/?#/game/main, not the B/wechat/#/... shape of the other pages.
     */
    public static String gameUrl = baseUrl + gamePath;
    public static String vipCardUrl = baseUrl + vipCardPath;



}
