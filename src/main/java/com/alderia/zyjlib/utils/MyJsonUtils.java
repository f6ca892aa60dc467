/*
 * Turns JSON text into typed objects or lists with fastjson. Before that, org.json checks that the
 * text is an object or an array, as each method needs. When the check fails, the object method
 * returns null and the list method returns an empty list.
 */
package com.alderia.zyjlib.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具类
 */
public class MyJsonUtils {

	/**
	 * 把json字符串转换成对象
	 * 
	 * @param jsonString
	 *            json字符串
	 * @param cls
	 *            转换后的class类
	 */
	public static <T> T JsonO(String jsonString, Class<T> cls) {
		T t = null;
		if (jsonString != null) {
			JSONObject jsonObject = null;
			try {
				// The org.json object only gates validity and is then discarded. For example,
				// "[1]" fails here and makes the method return null.
				jsonObject = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject == null) {
				L.i("json object-->is null");
			} else {
				t = JSON.parseObject(jsonString, cls);
			}
		}
		return t;
	}

	/**
	 * 把json转换成list对象
	 * 
	 * @param jsonString
	 *            json字符串
	 * @param cls
	 *            转换后的class类
	 */
	public static <T> List<T> JsonA(String jsonString, Class<T> cls) {

		List<T> list = null;
		if (jsonString == null) {
			// Null text gives a new empty list instead of null.
			list = new ArrayList<T>();
		} else {
			JSONArray jsonArray = null;
			try {
				// Text that is not an array, such as "{}", fails here and also yields an empty
				// list.
				jsonArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jsonArray == null) {
				list = new ArrayList<T>();
			} else {
				list = JSON.parseArray(jsonString, cls);
			}
		}

		return list;
	}

}
