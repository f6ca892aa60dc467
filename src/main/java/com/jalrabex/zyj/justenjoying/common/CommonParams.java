/*
 * Holds app-wide integer codes for image picking and cropping, image limits, SharedPreferences key
 * names, the SMS country code and the 共立 review status codes; other classes read these fields
 * directly.
 */
package com.jalrabex.zyj.justenjoying.common;

public class CommonParams {

    public static final int GET_IMAGE_LOCAL = 1;
    public static final int GET_IMAGE_CAMERA = 2;
    public static final int GET_IMAGE_CROP = 3;
    public static final int GET_IMAGE_CROP_RESULT = 4;

    public static final int IMAGE_MAX_SIZE = 1080;
    public static final int IMAGE_QUALITY = 70;

    /**
     * REQUEST_SELECT_IMG has the same value, 1, as GET_IMAGE_LOCAL, so a handler that receives
     * both can't tell them apart by code alone.
     */
    public static final int REQUEST_SELECT_IMG = 1;

    public static final int CROP_IMAGE_SELF_VIEW = 4;
    public static final int MAGE_LOCAL_SELF_VIEW = 3;

    public static String SP_title = "sp_title";
    public static String SP_theme = "sp_theme";
    public static String SP_labels = "sp_labels";
    public static String SP_tip_items = "sp_tip_items";


    public static String SP_IS_FIRST = "isFirst";//是否第一次启动
    public static String SP_phone = "sp_phone";
    public static String SP_psw = "sp_psw";

    public static String SMS_china = "86";

    //共立状态：0没提交，1审核中，2通过，3不通过
    public static final String Legalize_state_no = "0" ;
    public static final String Legalize_state_in = "1" ;
    public static final String Legalize_state_over = "2" ;
    public static final String Legalize_state_refuse = "3" ;

}
