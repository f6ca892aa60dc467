/*
 * Flat bean the server's common reply maps onto, with every field a String; callers check code
 * against "200" before they use name or result, and any key the server leaves out stays null
 * rather than "".
 */
package com.jalrabex.zyj.justenjoying.model;

/**
 * The common reply of the server. code is "200" on success; name carries a text to show or a
 * value (an order for the pay SDK, "0" for a right pay password); result is text, often a JSON
 * string the caller parses again.
 */
public class ResponseCommon {

    private String code;
    private String msg;
    private String name;
    private String result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
