/*
 * Wraps a JSON reply made of code, message and response fields, and code "000000" alone counts as
 * success. The JSON constructor tries response as an array, then an object, then a string. A null
 * JSONObject becomes code "500" with a fixed network-error message.
 */
package com.alderia.zyjlib.model;

import android.content.Context;

import com.alderia.zyjlib.utils.T;

import java.io.Serializable;

import org.json.JSONObject;

public class ResponseModel implements Serializable {

	public static final String CODE_SUCCESE = "000000";
	private static final long serialVersionUID = 1L;
	public static final String CODE = "code";
	public static final String MESSAGE = "message";
	public static final String RESPONSE = "response";

	private JSONObject jo;
	private Object response;
	private String code;
	private String message;

	/**
	 * org.json's optString returns an empty string for an absent or null key, so for any non-null
	 * jo the string step leaves response non-null.
	 */
	public ResponseModel(JSONObject jo) {
		this.jo = jo;
		if (this.jo != null) {
			code = jo.optString(CODE);
			message = jo.optString(MESSAGE);
			response = jo.optJSONArray(RESPONSE);
			if(response == null) {
				response = jo.optJSONObject(RESPONSE);
				if(response == null) {
					response  = jo.optString(RESPONSE);
					if(response == null) {
						response = jo.optInt(RESPONSE);
						if(response != null) {
						}
					}
				}
			}
		} else {
			message = "网络异常";
			code = "500";
		}
	}

	public ResponseModel() {
		super();
	}

	public ResponseModel(String code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * Shows the server message as a short toast only when the code is not success and isToast is
	 * set; the return value matches isOk().
	 */
	public boolean isOk(Context mContext, boolean isToast) {
		if (isToast && !CODE_SUCCESE.equals(code)) {
			T.showShort(mContext, message);
		}
		return CODE_SUCCESE.equals(code);
	}

	public boolean isOk(){
		return CODE_SUCCESE.equals(code);
	}
	
	public JSONObject getJo() {
		return jo;
	}

	public void setJo(JSONObject jo) {
		this.jo = jo;
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
