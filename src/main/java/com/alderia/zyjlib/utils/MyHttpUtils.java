/*
 * Sends form, multipart and JSON POST requests through one shared OkHttp client and reports each
 * result asynchronously to an HttpCallback as a ResponseModel. Each post method builds a request
 * body from its map. It also builds a query-style string of the URL and parameters, which is used
 * only for logging. It then hands both to go, which enqueues the call. Failed calls and non-2xx
 * responses both reach the callback with a message set. A separate instance method plays audio
 * from a URL and keeps a view unclickable while playback is pending.
 */
package com.alderia.zyjlib.utils;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alderia.zyjlib.model.ResponseModel;
import com.alderia.zyjlib.utils.http.OkCookieJar;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyHttpUtils {

	/** 用户电话号码缓存id */
	public static final String USER_PHONE_SP_KEY = "user_phone";
	public static final String COOKIES_SP_KEY = "cookies";
	/**
	 * Content type for the body built by doPostJson.
	 */
	public static final MediaType TYPE_JSON = MediaType
			.parse("application/json; charset=utf-8");

	private static CacheControl cacheControl = CacheControl.FORCE_NETWORK;

	/**
	 * Called once per enqueued request from OkHttp's background callback thread, so UI updates
	 * must be posted to the main thread.
	 */
	public interface HttpCallback {
		void over(ResponseModel rm);
	}

	/**
	 * One client and cookie jar serve every request, so cookies saved from one response are sent
	 * with the next call to any URL.
	 */
	private static OkHttpClient client = new OkHttpClient.Builder()
			.cookieJar(new OkCookieJar()).build();

	private MyHttpUtils() {
	}

	public void playVoice(String url, final MediaPlayer mp, final View v) {
		v.setClickable(false);
		L.i("播放音频地址-->" + url);
		if (mp == null) {
			L.i("Dcg MediaPlayer is null");
			return;
		}

		// reset returns the player to the idle state, which setDataSource requires if the player
		// was used before.
		mp.reset();
		try {
			mp.setDataSource(url);
			// prepareAsync returns at once; playback only starts when onPrepared fires.
			mp.prepareAsync();
			mp.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});

			mp.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					v.setClickable(true);

				}
			});
			mp.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					v.setClickable(true);
					// Returning false makes MediaPlayer also call the completion listener after an
					// error.
					return false;
				}
			});

		} catch (IllegalArgumentException e) {
			v.setClickable(true);
			e.printStackTrace();
		} catch (SecurityException e) {
			v.setClickable(true);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			v.setClickable(true);
			e.printStackTrace();
		} catch (IOException e) {
			v.setClickable(true);
			e.printStackTrace();
		}
	}

	public static OkHttpClient getClient() {
		return client;
	}

	/**
	 * 普通的post请求
	 */
	public static void doPost(String url, Map<String, String> map,
			final HttpCallback httpCallback) {
		// A null url logs and returns without ever calling httpCallback.
		if (url == null) {
			L.e("url error");
			return;
		}
		FormBody.Builder builder = new FormBody.Builder();
		final StringBuffer s = new StringBuffer(url);
		if (map != null) {
			s.append('?');
			// 创建表单请求体
			Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();

				L.i("s = " + s + "\nkey = " + key + "\nvalue = " + value);

				builder.add(key, value);
				// '&' goes before every pair except the first, which directly follows '?'.
				if (s.charAt(s.length() - 1) != '?') {
					s.append('&');
				}
				s.append(key).append('=').append(value);
			}
		}

		FormBody body = builder.build();
		Request request = new Request.Builder().url(url).post(body).build();

		go(httpCallback, s.toString(), request);
	}

	/**
	 * 上传图片请求
	 */
	public static void doPostWithFiles(String url, Map<String, String> map,
			Map<String, File> mapFiles, final HttpCallback httpCallback) {
		if (url == null) {
			L.e("url error");
			return;
		}
		MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
		multipartBodyBuilder.setType(MultipartBody.FORM);

		// 创建表单请求体
		final StringBuffer s = new StringBuffer(url);
		if (map != null) {
			s.append('?');
			Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// Null or empty values are left out of the body but still appear in the log
				// string.
				if (!TextUtils.isEmpty(value)) {
					multipartBodyBuilder.addFormDataPart(key, value);
				}
				if (s.charAt(s.length() - 1) != '?') {
					s.append('&');
				}

				s.append(key).append('=').append(value);
			}
		}

		MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
		MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");
		if (mapFiles != null) {
			Iterator<Entry<String, File>> it = mapFiles.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, File> entry = it.next();
				// A missing file is logged as "null", since a null String appended to a
				// StringBuffer prints that word.
				s.append("&").append(entry.getKey()).append("=")
						.append(entry.getValue() == null ? null : entry.getValue().getPath());

				// Null or non-existent files are skipped, so the request is still sent without
				// them.
				if(entry.getValue() == null || !entry.getValue().exists()){
					continue;
				}
				
				MediaType mediaType = MEDIA_TYPE_PNG;
				// A path containing ".jpg" anywhere is sent as image/jpg; anything else, including
				// "a.jpeg", is sent as image/png.
				if (entry.getValue().getPath().contains(".jpg")) {
					mediaType = MEDIA_TYPE_JPG;
				}
				multipartBodyBuilder.addFormDataPart(entry.getKey(), entry
						.getValue().getName(), RequestBody.create(mediaType,
						entry.getValue()));
			}
		}

		MultipartBody multipartBody = multipartBodyBuilder.build();
		Request request = new Request.Builder().url(url).post(multipartBody)
				.build();

		go(httpCallback, s.toString(), request);
	}

	/**
	 * 用json传输数据
	 */
	public static void doPostJson(String url, Map<String, String> map,
			final HttpCallback httpCallback) {
		if (url == null) {
			L.e("url error");
			return;
		}

		// fastjson serializes the map as one JSON object; the log string is the url with the JSON
		// text appended directly.
		String json = JSONObject.toJSONString(map);
		RequestBody body = RequestBody.create(TYPE_JSON, json);

		Request request = new Request.Builder().url(url).post(body).build();
		go(httpCallback, url + json, request);
	}

	private static void go(final HttpCallback httpCallback, final String s,
			Request request) {
		client.newCall(request).enqueue(new Callback() {

			// Set only in onResponse; onFailure builds its own local model.
			ResponseModel rm = null;

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				L.i("http request url-->" + s);
				L.i("http request fail");
				ResponseModel rm = new ResponseModel();
				rm.setMessage("网络异常");
				// "-1111" marks a call that never got a response, keeping it apart from real HTTP
				// status codes.
				rm.setCode("-1111");
				httpCallback.over(rm);
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// The body is read fully before the status check, so error responses also pass
				// their text to the callback; string() also closes the body.
				String rStr = response.body().string();
				L.i("http request url-->" + s);
				L.i("http response   -->" + rStr);

				rm = new ResponseModel();
				// An error status is a failure, told as onFailure tells one.
				if (response.isSuccessful()) {
					rm.setCode(ResponseModel.CODE_SUCCESE);
				} else {
					rm.setMessage("网络异常");
					// For example, a 404 response gives code "404".
					rm.setCode("" + response.code());
				}
				rm.setResponse(rStr);
				httpCallback.over(rm);
			}
		});
	}
}
