/*
 * Keeps the logged-in User in a static field backed by SharedPreferences under FILE_USER. saveUser
 * writes to both, getUser reads memory first and falls back to disk, and quitUser clears both.
 * isLogin is true whenever getUser yields a non-null user.
 */
package com.jalrabex.zyj.justenjoying.common;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alderia.zyjlib.utils.Installation;
import com.alderia.zyjlib.utils.MyJsonUtils;
import com.alderia.zyjlib.utils.SPUtils;
import com.jalrabex.zyj.justenjoying.model.User;

public class Contants {

    public static int PAGE_NO = 0;
    public static int PAGE_SIZE = 10;

    public static String DEFAULT_REGID = "android_regId";

    public static String getRegId(Context context) {
        String Id = DEFAULT_REGID;
        // DEFAULT_REGID starts non-null, so Installation.id is reached only if that static field
        // has been reassigned to null.
        if (Id == null) {
            Id = Installation.id(context);
        }
        return Id;
    }

    public static String FILE_USER = "file_user_info";

    public static User user;

    public static void saveUser(Context context, User userInfo) {
        if (userInfo != null) {
            user = userInfo;
            String userS = JSON.toJSONString(user);
            SPUtils.put(context, FILE_USER, userS);
        }
    }

    public static void quitUser(Context context) {
        SPUtils.remove(context, FILE_USER);
        user = null;
    }

    public static User getUser(Context context) {
        if (user != null)
            return user;
        //先从内存读
        //内存没有则从磁盘读取
        String userS = (String) SPUtils.get(context, FILE_USER, "");
        user = MyJsonUtils.JsonO(userS, User.class);
        return user;
    }

    public static boolean isLogin(Context context) {
        if (getUser(context) != null) {
            return true;
        }
        return false;
    }
}
