/*
 * Posts form parameters to the server's account, friend, group, red-bag, payment, share and
 * version endpoints, one static method per server action. Every method takes a weak reference to
 * the calling PageImp and an int code, and hands both to a HttpUtils.SimplCallback, so a pending
 * request never keeps the page reachable. Methods that override transFrom decide how the raw reply
 * string becomes a typed value (a User, a list, a Group, a ResponseCommon or a VersionModel); the
 * rest leave the reply to SimplCallback's own handling. Nothing is stored between calls, so the
 * methods need no call order and share no state.
 */
package com.jalrabex.zyj.justenjoying.data;

import android.text.TextUtils;

import com.alderia.zyjlib.base.PageImp;
import com.alderia.zyjlib.utils.L;
import com.alderia.zyjlib.utils.MyJsonUtils;
import com.jalrabex.zyj.justenjoying.model.Group;
import com.jalrabex.zyj.justenjoying.model.Response;
import com.jalrabex.zyj.justenjoying.model.ResponseCommon;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.model.VersionModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder of static request methods; the int code argument of every method only travels
 * to the callback and never enters the request parameters.
 */
public class TaskUser {
    /**
     * Builds the two form fields from the arguments, so callers pass raw strings rather than a
     * prepared map.
     */
    public static void signIn(final WeakReference<PageImp> pageImp, int code, final String phone, final String psw) {
        Map<String, String> params = new ParamsBuilder()
                .put("phone", phone)
                .put("password", psw)
                .build();

        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!login",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Unlike signIn, the caller supplies the whole parameter map and nothing is added here, so the
     * keys must already match what the third-party login endpoint expects.
     */
    public static void signInThird(final WeakReference<PageImp> pageImp, int code, Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!appWXLogin",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Sends the caller's map unchanged; the reply goes through SimplCallback's default handling,
     * with no typed parsing here.
     */
    public static void completeUser(final WeakReference<PageImp> pageImp, int code, Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/money/main!completeConsumer",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Registration takes a caller-built map, so field names are decided by the calling page, not
     * here.
     */
    public static void signUp(final WeakReference<PageImp> pageImp, int code, Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!register",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Requests a verification code for the password-reset flow; the phone number and any other
     * fields come in the caller's map.
     */
    public static void getCodeForForgetPsw(final WeakReference<PageImp> pageImp, int code, Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!sendLoginCode",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Same shape as getCodeForForgetPsw but posts to the registration-code action, so the two
     * flows must not be swapped.
     */
    public static void getCodeForSignUp(final WeakReference<PageImp> pageImp, int code, Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!sendNoteCode",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * The verCode argument is sent under the key "code", which is unrelated to the int code
     * parameter; that int only identifies the request to the callback.
     */
    public static void checkCode(final WeakReference<PageImp> pageImp, int code,
                                 String phone, String verCode) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .put("phone", phone)
                .put("code", verCode)
                .build();

        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!verification",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Posts the caller's map to the password update action; the map normally follows a successful
     * checkCode, but nothing here enforces that order.
     */
    public static void forgetPsw(final WeakReference<PageImp> pageImp, int code, Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!myPasswordUpdate",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Unlike most methods, the reply is unwrapped rather than passed on whole.
     */
    public static void getToken(final WeakReference<PageImp> pageImp, int code, Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!getToken",
                params, new HttpUtils.SimplCallback<Response.ResultBean>(pageImp, code) {
                    @Override
                    public Response.ResultBean transFrom(String result) {
                        // The reply is parsed as a Response envelope and only its result bean is
                        // returned, so the receiver never sees the envelope itself.
                        Response response = MyJsonUtils.JsonO(result, Response.class);
                        return response.getResult();
                    }
                });
    }

    /**
     * The user id goes out under the key "id".
     */
    public static void getUser(final WeakReference<PageImp> pageImp, int code, String userId) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .put("id", userId)
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/friendApply/friendApply!getUser",
                params, new HttpUtils.SimplCallback<User>(pageImp, code) {
                    @Override
                    public User transFrom(String result) {
                        // The reply body is parsed directly as one User object, with no envelope
                        // to unwrap.
                        return MyJsonUtils.JsonO(result, User.class);
                    }
                });
    }

    public static void addGroup(final WeakReference<PageImp> pageImp, int code,
                                Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/friendApply/friendApply!addGroup",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Search criteria come entirely from the caller's map.
     */
    public static void findFriend(final WeakReference<PageImp> pageImp, int code,
                                  Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/friendApply/friendApply!findFriend",
                params, new HttpUtils.SimplCallback<List<User>>(pageImp, code) {
                    @Override
                    public List<User> transFrom(String result) {
                        // JsonA parses the reply as a JSON array, so the receiver gets a List of
                        // User, one entry per match.
                        return MyJsonUtils.JsonA(result, User.class);
                    }
                });
    }

    /**
     * Posts to the consumer-side invite action, not the friendApply one used by addFriend.
     */
    public static void inviteFriend(final WeakReference<PageImp> pageImp, int code,
                                    Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!sendFriendCode",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Sends a friend request with the caller's map; the reply is left to SimplCallback's default
     * handling.
     */
    public static void addFriend(final WeakReference<PageImp> pageImp, int code,
                                 Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/friendApply/friendApply!sendUser",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Untyped callback: whatever group id the reply holds is extracted by SimplCallback, not here.
     */
    public static void findGroupId(final WeakReference<PageImp> pageImp, int code,
                                   Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/friendApply/friendApply!findGroup",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * The id goes out under "groupId", and the reply is parsed as a single Group object.
     */
    public static void getGroupInfo(final WeakReference<PageImp> pageImp, int code,
                                    String groupId) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .put("groupId", groupId)
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/friendApply/friendApply!getGroupInfo",
                params, new HttpUtils.SimplCallback<Group>(pageImp, code) {
                    @Override
                    public Group transFrom(String result) {
                        return MyJsonUtils.JsonO(result, Group.class);
                    }
                });
    }

    /**
     * Asks for the member list of a group but hands the receiver a single Group, built from the
     * first array element.
     */
    public static void getGroupInfoWhitUsers(final WeakReference<PageImp> pageImp, int code,
                                             Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/friendApply/friendApply!getConsumerList",
                params, new HttpUtils.SimplCallback<Group>(pageImp, code) {
                    @Override
                    public Group transFrom(String result) {
                        // The reply is a JSON array even though only one group is expected.
                        List<Group> data = MyJsonUtils.JsonA(result, Group.class);
                        // Guards both a null parse result and an empty array; for a two-group
                        // reply only the first group is returned.
                        if (data != null && data.size() > 0) {
                            return data.get(0);
                        }
                        // Null reaches the receiver when the array was empty or could not be
                        // parsed.
                        return null;
                    }
                });
    }

    /**
     * Leaves the group described in the caller's map; no typed reply.
     */
    public static void quitGroup(final WeakReference<PageImp> pageImp, int code,
                                 Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/friendApply/friendApply!quitGroup",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Group fields to change come from the caller's map.
     */
    public static void updateGroup(final WeakReference<PageImp> pageImp, int code,
                                   Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/friendApply/friendApply!updateGroup",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Sends a multipart request: ordinary fields from params plus one file.
     */
    public static void setImgGroup(final WeakReference<PageImp> pageImp, int code,
                                   Map<String, String> params, File UpFile) {
        // A fresh map per call, so concurrent uploads never share file entries.
        Map<String, File> mUpFile = new HashMap<>();
        // The file part is always named "file"; the server reads the upload under that field.
        mUpFile.put("file", UpFile);
        HttpUtils.postWithFile(pageImp, "https://www.server.example/friendApply/friendApply!setImg",
                params, mUpFile, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * Asks whether a pay password exists; the answer arrives as a ResponseCommon for the page to
     * read.
     */
    public static void ifPayPassword(final WeakReference<PageImp> pageImp, int code,
                                     Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/many/manyCart!ifpaypassword",
                params, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * Sets the pay password: the user id goes under "id" and the password under "newPassword".
     */
    public static void setPaPsw(final WeakReference<PageImp> pageImp, int code,
                                String id, String password) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .put("id", id)
                .put("newPassword", password)
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!setPayOne",
                params, new HttpUtils.SimplCallback<>(pageImp, code));
    }

    /**
     * Checks a pay password; note the id travels under "consumerId" here, not "id" as in setPaPsw.
     */
    public static void checkPayPsw(final WeakReference<PageImp> pageImp, int code,
                                   String id, String password) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .put("consumerId", id)
                .put("password", password)
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/order/order!ifPayPasswrod",
                params, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * Sends a single red bag; money is passed as a string and forwarded without parsing or range
     * checks.
     */
    public static void sendBag(final WeakReference<PageImp> pageImp, int code,
                               String id, String name, String money) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .put("consumerId", id)
                .put("name", name)
                .put("money", money)
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!sendBag",
                params, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * Loads one red bag by id; the reply stays wrapped in ResponseCommon.
     */
    public static void getRedBagInfo(final WeakReference<PageImp> pageImp, int code, String redBagId) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .put("redBagId", redBagId)
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!getRedBag",
                params, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * The claiming user goes under "consumerId" alongside the red bag id.
     */
    public static void receiveRedBag(final WeakReference<PageImp> pageImp, int code,
                                     String userId, String redBagId) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .put("redBagId", redBagId)
                .put("consumerId", userId)
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!receiveRedBag",
                params, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * Group red bag: the count argument goes out under the plural key "nums", with money and name
     * sent as given.
     */
    public static void sendGroupRedBeg(final WeakReference<PageImp> pageImp, int code,
                                       String id, String num, String money, String name) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .put("consumerId", id)
                .put("nums", num)
                .put("money", money)
                .put("name", name)
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!groupRedBeg",
                params, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * Reads a group red bag by id through the group-specific action, keeping the ResponseCommon
     * wrapper.
     */
    public static void loadGroupRedBagInfo(final WeakReference<PageImp> pageImp, int code,
                                           String redId) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .put("redBagId", redId)
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!getRroupRedBag",
                params, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * Same parameters as receiveRedBag but posted to the group action, so single and group bags
     * must use the matching method.
     */
    public static void receiveGroupRedBag(final WeakReference<PageImp> pageImp, int code,
                                          String userId, String redBagId) {

        Map<String, String> params = ParamsBuilder.buildMap()
                .put("redBagId", redBagId)
                .put("consumerId", userId)
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!receiveGroupRedBag",
                params, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * Order payment with the caller's map; the ResponseCommon result holds whatever the page needs
     * to continue the payment.
     */
    public static void alipayOrder(final WeakReference<PageImp> pageImp, int code,
                                   Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/order/order!payOrder",
                params, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * Same flow as alipayOrder but posts to the WeChat payment action.
     */
    public static void wxPayOrder(final WeakReference<PageImp> pageImp, int code,
                                  Map<String, String> params) {
        HttpUtils.post(pageImp, "https://www.server.example/order/order!wxPayOrder",
                params, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * customerId goes under "consumerId" and shareType under "types", so the argument names differ
     * from the wire keys.
     */
    public static void shareCallBack(final WeakReference<PageImp> pageImp, int code,
                                     String productId, String customerId, String shareType) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .put("productId", productId)
                .put("consumerId", customerId)
                .put("types", shareType)
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/share/share!shareCallBack",
                params, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * Uploads a push token: the user id under "consumerId" and the token under "miToken".
     */
    public static void upMiToken(final WeakReference<PageImp> pageImp, int code,
                                 String userId, String mitoken) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .put("consumerId", userId)
                .put("miToken", mitoken)
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!getMiToken",
                params, new HttpUtils.SimplCallback<ResponseCommon>(pageImp, code) {
                    @Override
                    public ResponseCommon transFrom(String result) {
                        return MyJsonUtils.JsonO(result, ResponseCommon.class);
                    }
                });
    }

    /**
     * Posts with an empty parameter map; only the action itself selects what the server returns.
     */
    public static void getVersion(final WeakReference<PageImp> pageImp, int code) {
        Map<String, String> params = ParamsBuilder.buildMap()
                .build();
        HttpUtils.post(pageImp, "https://www.server.example/consumer/consumer!getVersion",
                params, new HttpUtils.SimplCallback<VersionModel>(pageImp, code) {
                    @Override
                    public VersionModel transFrom(String result) {
                        // Logs the raw reply before parsing so a malformed payload can be seen in
                        // the log.
                        L.i("content=" + result);
                        // Two-stage parse: the outer envelope is read first, and its result field
                        // is itself a JSON string.
                        ResponseCommon mResponseCommon = MyJsonUtils.JsonO(result, ResponseCommon.class);
                        VersionModel mVersionModel;
                        // TextUtils.isEmpty is true for both null and "", so a missing result
                        // yields a default VersionModel instead of a parse attempt.
                        if (TextUtils.isEmpty(mResponseCommon.getResult())) {
                            mVersionModel = new VersionModel();
                        } else {
                            // The inner JSON string is parsed a second time into the VersionModel.
                            mVersionModel = MyJsonUtils.JsonO(mResponseCommon.getResult(), VersionModel.class);
                        }
                        L.i("contentmVersionModel=" + mVersionModel.toString());
                        return mVersionModel;
                    }
                });
    }
}
