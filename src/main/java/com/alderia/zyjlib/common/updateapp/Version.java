/*
 * Bean holding a single versionCode, kept as a String, with its getter and setter.
 */
package com.alderia.zyjlib.common.updateapp;

/**
 * 服务器返回的版本信息
 */
public class Version {

	private String versionCode;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
