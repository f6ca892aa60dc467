/*
 * Carries the share request a web page sends as four plain strings that stay null when the page
 * leaves a key out; title and content still need URL-decoding before they are shown, while url and
 * pics are used as they are.
 */
package com.jalrabex.zyj.justenjoying.model;

/**
 * What a web page asks to share (#share, #wechatfriends). title and content come URL-encoded;
 * pics is the address of the image to share.
 */
public class ShareM {

    private String title;
    private String content;
    private String url;
    private String pics;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }
}
