/*
 * Describes one app version record as a Serializable bean: seven fields with plain accessors, and
 * a toString that prints them all.
 */
package com.jalrabex.zyj.justenjoying.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing
 * members changes it and makes earlier serialized instances unreadable.
 */
public class VersionModel implements Serializable{

    private String passageway;
    private String id;
    private String versionIntroduction;
    private String versionCode;
    private String versionName;
    /**
     * Serialization writes this VersionData along with the rest, so it must itself be Serializable
     * whenever it is non-null, or writing fails with NotSerializableException.
     */
    private VersionData createDate;
    private String url;

    public String getPassageway() {
        return passageway;
    }

    public void setPassageway(String passageway) {
        this.passageway = passageway;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersionIntroduction() {
        return versionIntroduction;
    }

    public void setVersionIntroduction(String versionIntroduction) {
        this.versionIntroduction = versionIntroduction;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public VersionData getCreateDate() {
        return createDate;
    }

    public void setCreateDate(VersionData createDate) {
        this.createDate = createDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // String fields print inside single quotes, and a null prints as null. createDate prints
        // through VersionData's own toString.
        return "VersionModel{" +
                "passageway='" + passageway + '\'' +
                ", id='" + id + '\'' +
                ", versionIntroduction='" + versionIntroduction + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", createDate=" + createDate +
                ", url='" + url + '\'' +
                '}';
    }
}
