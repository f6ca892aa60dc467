/*
 * Carries the six WeChat order fields, all as strings, from the server reply on to the pay SDK's
 * request. Every field is null until it is parsed or set.
 */
package com.jalrabex.zyj.justenjoying.model;

/**
 * The WeChat order the server returns for the pay SDK. The JSON key "package" is a Java keyword,
 * so fastjson leaves packageX empty and the caller sets it from the JSON itself.
 */
public class WXPayRequest {

    private String partnerid;
    private String prepayid;
    /**
     * Stays null after parsing until the caller calls setPackageX with the value read from the
     * JSON.
     */
    private String packageX;
    private String noncestr;
    /**
     * Kept as a string, so it is passed on exactly as the server wrote it.
     */
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
