/*
 * Holds the payment channel a web page chose, so the caller can pick the pay SDK; a JSON without
 * "type" leaves 0, which is neither channel.
 */
package com.jalrabex.zyj.justenjoying.model;

/**
 * The pay request a web page puts after #activity_pay, #topUp or #topUpIntegralData. Only type is
 * read here (2 Alipay, 3 WeChat); the whole JSON goes to the server as the order parameters.
 */
public class PayRequest {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
