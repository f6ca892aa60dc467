/*
 * Keeps one in-memory cookie list for all hosts. Each response replaces the list. A login cookie
 * whose value is the user's phone, once set, is put back into the list before each request and
 * before each string dump.
 */
package com.alderia.zyjlib.utils.http;

import com.alderia.zyjlib.utils.L;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class OkCookieJar implements CookieJar {

    public static String NAME = "xiaoyangPhone";
    public static String DOMAIN = "www.shop.example";
    Cookie loginCookie = null;

    private List<Cookie> mCoolies = new ArrayList<Cookie>();

    public void refreshLoginCookie(String userPhone) {
	// The old login cookie is dropped now; the new one is only added on the next load or
	// getCookieString.
	mCoolies.remove(loginCookie);
	loginCookie = new Cookie.Builder().name(NAME)
		.value(userPhone).domain(DOMAIN).path("/").build();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
	// Replaces every stored cookie, from any host, with this response's cookies.
	mCoolies.clear();
	mCoolies.addAll(cookies);
	if (cookies.size() > 0) {
	    L.i("save from response:" + cookies.toString());
	}
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
	if (loginCookie != null && !mCoolies.contains(loginCookie)) {
	    mCoolies.add(loginCookie);
	}
	L.i("load for request cookies:" + mCoolies.toString());
	// Returns the live list and sends the same cookies whatever the url or domain.
	return mCoolies;
    }

    /**
     * 获得所有的cookie的值
     */
    public String getCookieString() {
	if (loginCookie != null && !mCoolies.contains(loginCookie)) {
	    mCoolies.add(loginCookie);
	}
	return mCoolies.toString();
    }
}
