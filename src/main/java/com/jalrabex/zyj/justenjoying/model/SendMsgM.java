/*
 * Holds the two sides of a message, my and you, plus youname, which is kept URL-encoded and
 * decoded on each read.
 */
package com.jalrabex.zyj.justenjoying.model;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SendMsgM {
    private String my;
    private String you;
    private String youname;


    public String getMy() {
        return my;
    }

    public void setMy(String my) {
        this.my = my;
    }

    public String getYou() {
        return you;
    }

    public void setYou(String you) {
        this.you = you;
    }

    public String getYouname() {
        String string="";
        try {
            // Decodes with UTF-8 on every call, so "a%20b" and "a+b" both read back as "a b".
            // youname must be set first, because decoding null throws.
            string = URLDecoder.decode(youname, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    public void setYouname(String youname) {
        this.youname = youname;
    }
}
