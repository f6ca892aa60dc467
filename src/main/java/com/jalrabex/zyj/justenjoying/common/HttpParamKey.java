/*
 * Collects the parameter names used in request maps; each constant's value, not its Java name, is
 * the key that is sent. Several names hold the same string (GOOD_OR_BAD and goodorbad, STANDBY and
 * standby1, THEME_ID and themeId), so they are interchangeable, and putting both into one map
 * leaves a single entry.
 */
package com.jalrabex.zyj.justenjoying.common;

public class HttpParamKey {

    /**
     * The key sent is "pages". This field is separate from Contants.PAGE_NO, which holds a number
     * rather than a key.
     */
    public static final String PAGE_NO = "pages";
    public static final String PAGE_SIZE = "pageSize";
    public static final String ORDER_BY = "orderBy";

    public static final String NAME = "name";
    public static final String PSW = "password";
    public static final String NICK_NAME = "nickname";
    public static final String TYPE = "type";
    public static final String OPEN_ID = "openId";
    /**
     * mobile, PHONE and U_PHONE are three distinct key strings; they are not aliases of one
     * another.
     */
    public static final String mobile = "mobile";
    public static final String CODE = "code";


    public static final String ACCESS_TOKEN = "accessToken";
    public static final String ACCESS_TYPE = "accessType";
    public static final String ID = "id";

    public static final String TYPE_TWO = "typeTwo";

    //用户
    public static final String USER_signature = "userSignature";

    public static final String sex = "sex";//性别
    public static final String AGE = "age";
    public static final String AREA = "area";//地区编码
    public static final String AVATAR_FILE = "avatarFile";//头像

    public static final String NEWS_id = "newsId";
    public static final String NEWS_title = "newTitle";
    public static final String NEWS_content = "newContent";

    //分类
    public static final String CATEGORY_id = "categoryId";

    //用户中的皮肤
    public static final String SKIN_ID = "skinId";


    /**
     * conten and CONTENT hold different strings, so one map can carry both at once.
     */
    public static final String conten = "conten";
    public static final String goodorbad = "goodorbad";
    public static final String ANSWER = "answer";//问题答案
    public static final String QUESTION = "question";
    public static final String SKIN = "skin";//肤质
    public static final String AVATAR = "avatar";//头像
    public static final String I_code = "iCode";//邀请码
    /**
     * Holds the same string as goodorbad above, so either constant addresses the same map entry.
     */
    public static final String GOOD_OR_BAD = "goodorbad";//点赞还是点踩

    //    反馈
    public static final String TOKEN = "tokenName";//令牌
    public static final String FREEBACK_TYPE = "freebackType";//反馈类型
    public static final String CONTENT = "content";//内容

    public static final String VERSION_NO = "versionNo";//版本号
    public static final String objId = "objId";//对象ID

    public static final String PHONE = "phone";
    public static final String U_PHONE = "uPhone";

    public static final String OLD_PSW = "oldPassword";

    /**
     * The value is used exactly as written here; changing it changes the key the server receives.
     */
    public static final String COMMENTED_ID = "commenetedId"; //被评论ID
    public static final String COMMENT_ID = "cId"; //评论ID

    //    更新个人信息
    public static final String GENDER = "gender";
    public static final String MONTH = "month";
    public static final String STANDBY = "standby1";
    public static final String standby1 = "standby1";
    public static final String SUPPLEMENT_TYPE = "supplementType";//需要补充
    public static final String THEME_ID = "themeId";
    public static final String themeId = "themeId";
    public static final String PRODUCT_ID = "productId";

    public static final String FILE = "file";//文件

    public static final String ZS_name = "zsName";
    public static final String BY_INVITATION_CODE = "byInvitationCode";
    public static final String SORT_NUM = "sortNum";


    public static final String IMG = "img";//图片
    public static final String isBuy = "isBuy";//购买状态
    public static final String consumerId = "consumerId";
    public static final String money = "money";
    public static final String wxName = "wxName";
    public static final String imgUrl = "imgUrl";

    public static final String DESCRIPTION = "description";//描述
    public static final String usingTime = "usingTime";//使用时间

    public static final String miToken = "miToken";//小米推送
    public static final String youId = "youid";


    public static final String LABEL = "label";
    public static final String TITLE = "title";

    /**
     * passwords and newPassword are separate keys even though their comments describe the same
     * thing; they do not replace each other in a map.
     */
    public static final String passwords = "passwords";//新密码
    public static final String newPassword = "newPassword";//新密码

    public static final String groupName = "groupName";//组名
    public static final String groupId = "groupId";//组id

    //星级排名
    public static final String theFirstStarRank = "theFirstStarRank";//第一名 星
    public static final String theSecondStarRank = "theSecondStarRank";//第二名 星
    public static final String theThirdStarRank = "theThirdStarRank";//第三名 星
    public static final String theFourthStarRank = "theFourthStarRank";//第四名 星
    public static final String theFifthStarRank = "theFifthStarRank";//第五名 星
    public static final String theSixthStarRank = "theSixthStarRank";//第六名 星

    public static final String redBagId = "redBagId";//红包 id

    public static final String nums = "nums";

    public static final String types = "types";
}
