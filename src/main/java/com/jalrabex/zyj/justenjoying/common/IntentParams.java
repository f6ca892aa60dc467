/*
 * Gathers the strings used as Intent extra keys and as broadcast action names, so the sender and
 * receiver of the same event refer to one shared constant. ACTION_ constants name events, and
 * EXTRA_ and KEY_ constants name values carried inside an Intent.
 */
package com.jalrabex.zyj.justenjoying.common;

/**
 * Goal: 放入Intent Extra中key/通知广播 action
 */

public class IntentParams {
    /**
     * Action strings mix upper and lower case, and matching is exact, so copy the constant rather
     * than retyping its value.
     */
    public static final String ACTION_complete_user = "ACTION_complete_user";


    //注销
    public static final String ACTION_logout = "ACTION_logout";

    //登录成功
    public static final String ACTION_SIGN_IN_SUCCEED = "action_sign_in_succeed";

    //修改用户信息成功
    public static final String ACTION_update_user_succeed = "action_update_user";

    //修改用户头像或昵称
    public static final String ACTION_update_user_avatar_or_name = "ACTION_update_user_avatar_or_name";

    //修改密码成功
    public static final String ACTION_update_psw = "action_update_psw";

    //退出登录
    public static final String ACTION_SIGN_OUT = "action_sign_out";

    //发表评论成功
    public static final String ACTION_comment_success = "action_comment_success";

    //微信支付成功
    public static final String ACTION_WX_pay_success = "ACTION_WX_pay_success";

    //微信支付失败
    public static final String ACTION_WX_pay_fail = "ACTION_WX_pay_fail";

    //皮肤测试 页面跳转
    public static final String ACTION_EXAM_SKIN_OVER = "action_exam_skin_over";

    //裁剪图片结束
    public static final String ACTION_CROP_IMG_OVER = "action_crop_img_over";

    //进入web界面主页面
    public static final String ACTION_go_web_main_page = "ACTION_go_web_main_page";

    //web界面二级界面
    public static final String ACTION_go_web_sub_page = "ACTION_go_web_sub_page";

    /**
     * These keys are short generic strings such as id, content, name and type; any other extra put
     * under the same string in the same Intent overwrites the value.
     */
    public static final String EXTRA_ID = "id";

    //编辑图片
    public static final String KEY_IMAGE_PATH = "imagePath";
    public static final String EXTRA_img_list_selected = "img_list_selected";

    public static final String EXTRA_isResult = "isResult";

    //添加问题成功
    public static final String ACTION_add_question_success = "action_add_question_success";

    public static final String EXTRA_content = "content";

    //编辑昵称
    public static final String ACTION_EDIT_NAME_OVER = "action_edit_name_over";
    public static final String EXTRA_name = "name";

    //更改城市
    public static final String ACTION_PICK_CITY_OVER = "action_pick_city_over";

    //更改手机号
    public static final String ACTION_EDIT_PHONE_OVER = "action_edit_phone_over";
    public static final String EXTRA_phone = "phone";

    //话题主题确认
    public static final String ACTION_pick_tip_theme = "action_pick_tip_theme";

    /**
     * The p2p and group red-bag click actions are separate strings, so each reaches only the
     * receivers registered for that exact action.
     */
    public static final String ACTION_rong_im_plugin_click = "ACTION_rong_im_plugin_click";

    public static final String ACTION_p2p_click_red_bag_msg = "ACTION_p2p_click_red_bag_msg";

    public static final String ACTION_group_click_red_bag_msg = "ACTION_group_click_red_bag_msg";

    public static final String ACTION_rong_im_click_user_avatar = "ACTION_rong_im_click_user_avatar";

    public static final String ACTION_show_unread_msg = "ACTION_show_unread_msg";//显示未读消息

    /**
     * The constant is ACTION_quit_group_info, but its action string is ACTION_quit_group, so
     * register receivers with the constant.
     */
    public static final String ACTION_quit_group_info = "ACTION_quit_group";//退出群

    public static final String ACTION_update_group_info = "ACTION_update_group_info";


    public static final String EXTRA_TAG = "tag";

    public static final String EXTRA_is_login = "is_login";
    public static final String EXTRA_user = "user";
    public static final String EXTRA_is_me = "is_me";
    public static final String EXTRA_url = "url";
    public static final String EXTRA_title = "title";
    public static final String EXTRA_num = "num";
    public static final String EXTRA_is_fen = "is_fen";
    public static final String EXTRA_answer = "answer";
    public static final String EXTRA_max_img = "max_img";
    public static final String EXTRA_red_bag_user = "redBagUser";

    public static final String EXTRA_action = "action";
    public static final String EXTRA_status = "status";

    public static final String EXTRA_OBJECT = "object";

    /**
     * EARCH_TYPE uses the key type, the same string as HttpParamKey.TYPE, but it lives in Intents
     * rather than in request maps.
     */
    public static final String EARCH_TYPE = "type";
    public static final String EARCH_POSITION = "position";

}
