/*
 * Server user record with id, nickname, portrait path, phone and friend state, filled through the
 * setters from JSON and carried between screens through a Parcel. getCompleteProtrait turns the
 * stored portrait into an address an image loader can open, and the Parcel pair writes and reads
 * the five fields in one fixed order.
 */
package com.jalrabex.zyj.justenjoying.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A user as the server returns it. Parcelable so it can travel as an Intent extra
 * (OpenPackageActivity). siteId is the friend state from findFriend: 1 not registered, 2
 * registered, 3 already a friend.
 */
public class User implements Parcelable {

    /**
     * Host the server's relative image paths are appended to, as RedBagUserAdapter does.
     */
    public static final String IMAGE_HOST = "http://www.image-host.example/";

    private int id;
    private String nickname;
    private String protrait;
    private String phone;
    /**
     * 0 when the reply has no siteId, which is none of the three friend states.
     */
    private int siteId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProtrait() {
        return protrait;
    }

    public void setProtrait(String protrait) {
        this.protrait = protrait;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    /**
     * The portrait's full address: a relative path gets the image host in front, an http address
     * (a third-party sign-in portrait) stays as it is. No portrait gives "", never null, since
     * callers pass the result to Uri.parse. Not written to JSON, it is derived from protrait.
     */
    @JSONField(serialize = false)
    public String getCompleteProtrait() {
        if (TextUtils.isEmpty(protrait)) {
            return "";
        }
        // startsWith("http") also matches https addresses, so those are kept unchanged as well.
        if (protrait.startsWith("http")) {
            return protrait;
        }
        // Example: "/img/a.png" loses its leading slash and becomes IMAGE_HOST + "img/a.png", so
        // the host's own trailing slash is not doubled; "img/a.png" gets the host in front as it
        // is.
        return IMAGE_HOST + (protrait.startsWith("/") ? protrait.substring(1) : protrait);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in User(Parcel).
        dest.writeInt(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.protrait);
        dest.writeString(this.phone);
        dest.writeInt(this.siteId);
    }

    public User() {
    }

    /**
     * Fields come back in the write order: int, three strings, int; reading them in any other
     * order would put a string into the wrong field or misread the ints.
     */
    protected User(Parcel in) {
        this.id = in.readInt();
        this.nickname = in.readString();
        this.protrait = in.readString();
        this.phone = in.readString();
        this.siteId = in.readInt();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
