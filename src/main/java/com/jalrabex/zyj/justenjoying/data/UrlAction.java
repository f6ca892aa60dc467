/*
 * Holds the "#"-prefixed action markers searched for inside URLs, and cuts out the text that
 * follows a marker.
 */
package com.jalrabex.zyj.justenjoying.data;

import android.support.annotation.NonNull;

public class UrlAction {
    public static final String share = "#share";
    public static final String groupChat = "#groupChat";
    public static final String addressbook = "#addressbook";
    public static final String seedmsg = "#seedmsg";
    public static final String activityPay = "#activity_pay";
    public static final String topUpIntegralData = "#topUpIntegralData";
    public static final String topUp = "#topUp";
    public static final String wechatfriends = "#wechatfriends";

    /**
     * 从url中截取action之后的内容（跳过紧随action的一个字符，并去掉末尾一个字符）
     *
     * @param url    路径
     * @param action 要查找的标记
     */
    @NonNull
    public static String getContentFromUrl(String url, String action) {
        // Example: url "x#share=abc/", action "#share" gives start 1+6+1=8, end 11, so "abc"; url
        // must contain action.
        return url.substring(url.indexOf(action) + action.length() + 1, url.length() - 1);
    }
}
