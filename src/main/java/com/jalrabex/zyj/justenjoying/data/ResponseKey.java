/*
 * Both values are strings, including the code 200, so compare them with equals.
 */
package com.jalrabex.zyj.justenjoying.data;

public class ResponseKey {

    public static final String SUCCESS = "succeed";
    public static final String SUCCESS_CODE = "200";
}
