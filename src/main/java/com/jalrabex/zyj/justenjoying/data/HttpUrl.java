/*
 * Builds each server endpoint as BASE_Url plus a path, so moving the backend means editing only
 * BASE_Url, except for BASE_SHARE_PRODUCT and COMMON_SHARE_LOGO, which are full literals. All
 * fields are compile-time constants, so classes that use them embed the strings when compiled and
 * must be rebuilt after a change.
 */
package com.jalrabex.zyj.justenjoying.data;

public class HttpUrl {

    public static final String BASE_Url = "https://www.app-host.example/";

    /**
     * Has the same path as BASE_SHARE_SKIN but is written out in full, so it stays fixed if
     * BASE_Url changes. The caller appends the id after id=.
     */
    public static final String BASE_SHARE_PRODUCT ="https://www.app-host.example/CosmeticUserAnswer/shareSkinAJAX?id=";

    public static final String BASE_SHARE_SKIN = BASE_Url + "CosmeticUserAnswer/shareSkinAJAX?id=";
    /**
     * An absolute location that is not built from BASE_Url.
     */
    public static final String COMMON_SHARE_LOGO = "http://203.0.113.10:8080/cosmetic/static/share/logo2.png";

    //验证码
    public static final String GET_CODE_sign_up = BASE_Url + "consumer/consumer!sendNoteCode";
    public static final String GET_CODE_forget_psw = BASE_Url + "consumer/consumer!sendLoginCode";

    public static final String LOGIN = BASE_Url + "consumer/consumer!login";

    public static final String SIGN_UP = BASE_Url + "consumer/consumer!register";

    public static final String FORGET_PSW = BASE_Url + "consumer/consumer!myPasswordUpdate";//忘记密码

    public static final String CHECK_CODE = BASE_Url + "consumer/consumer!verification";//验证码验证

    public static final String GET_VERSION = BASE_Url + "consumer/consumer!getVersion";

    /**
     * Targets the appWXLogin action under the consumer path.
     */
    public static final String THRIDLOGIN = BASE_Url+"consumer/consumer!appWXLogin";

    public static final String LOGINOUT = BASE_Url+"CosmeticUser/logout";
    /**
     * Ends with id= so the caller can append the user id; the result points to a .jsp page rather
     * than an action path.
     */
    public static final String USER_DETAIL_PAGE = BASE_Url + "app/contacts/data-card.jsp?id=";


    //    消息中的
    public static final String getToken = BASE_Url + "consumer/consumer!getToken";//获得token
    public static final String upMiToken = BASE_Url + "consumer/consumer!getMiToken";//更新MiToken

    public static final String getUser = BASE_Url + "friendApply/friendApply!getUser";//获得用户信息
    public static final String getGroupInfo = BASE_Url + "friendApply/friendApply!getGroupInfo";//得到群信息

    /**
     * Despite its similar name, this points at getConsumerList, not at getGroupInfo.
     */
    public static final String getGroupInfoWhitUsers = BASE_Url + "friendApply/friendApply!getConsumerList";//得到群用户信息


    public static final String inviteFriend = BASE_Url + "consumer/consumer!sendFriendCode";

    public static final String addFriend = BASE_Url+"friendApply/friendApply!sendUser";//发送好友请求
    public static final String addGroup = BASE_Url+"friendApply/friendApply!addGroup";//加群 获得groupId

    public static final String findGroupId = BASE_Url+"friendApply/friendApply!findGroup";//群查询名字
    public static final String findFriend = BASE_Url+"friendApply/friendApply!findFriend";//用户查询 返回好友名字和id

    public static final String quitGroup = BASE_Url+"friendApply/friendApply!quitGroup";//退出群
    public static final String updateGroup = BASE_Url+"friendApply/friendApply!updateGroup";//更新群


    public static final String setImgGroup = BASE_Url+"friendApply/friendApply!setImg";//设置群头像

    public static final String completeUser =  BASE_Url+"money/main!completeConsumer";//共立完善

    public static final String setPayOne = BASE_Url+"consumer/consumer!setPayOne";//设置支付密码
    public static final String ifPayPasswrodCorrect = BASE_Url+"order/order!ifPayPasswrod";//判断了 密码是否正确
    public static final String ifPayPassword = BASE_Url+"many/manyCart!ifpaypassword";//判断了 后台是否有支付密码

    public static final String getRedBagInfo = BASE_Url+"consumer/consumer!getRedBag";//红包信息 p2p
    public static final String sendBag = BASE_Url+"consumer/consumer!sendBag";//发送红包

    /**
     * The path segments getRroupRedBag and groupRedBeg are used as written; altering their
     * spelling changes the URL that is requested.
     */
    public static final String loadRroupRedBagInfo = BASE_Url+"consumer/consumer!getRroupRedBag";//加载群红包记录
    public static final String sendGroupRedBeg = BASE_Url+"consumer/consumer!groupRedBeg";//发群红包


    /**
     * P2P red bags and group red bags are claimed through two separate paths.
     */
    public static final String receiveRedBag = BASE_Url+"consumer/consumer!receiveRedBag";//领取红包 ——P2P
    public static final String receiveGroupRedBag = BASE_Url+"consumer/consumer!receiveGroupRedBag";//领取红包 ——群

    //    阿里支付订单
    public static final String alipayOrder = BASE_Url + "order/order!payOrder";//原生支付
    public static final String wxPayOrder = BASE_Url + "order/order!wxPayOrder";//原生微信支付

    //    分享回调
    public static final String shareCallBack = BASE_Url + "share/share!shareCallBack";

}
