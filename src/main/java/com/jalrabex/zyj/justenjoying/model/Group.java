/*
 * Holds a chat group's details as a plain bean. Each of the nineteen private fields has one getter
 * and one setter that read or write it directly, with no checks, copies or derived values.
 * Whatever fills an instance, such as a parser or a caller, decides what the strings hold. An
 * unset String reads back null, an unset int reads back 0 and groupCheck reads back false.
 */
package com.jalrabex.zyj.justenjoying.model;

public class Group {

    /**
     * There are two separate identifiers: groupId is a String and id is an int, each with its own
     * accessors, so setting one never changes the other.
     */
    private String groupId;
    private int id;
    private String groupName;
    private String groupImg;
    private String consumerId;
    private int statu;
    private int reportCount;
    private String groupNotice;
    private String groupQcode;
    /**
     * The four consumer list fields are single Strings, not collections. Any separator or format
     * inside them comes from whoever sets them, and nothing here splits or checks them.
     */
    private String consumerIdList;
    private String consumerList;
    private String consumerNameList;
    private String consumerImgList;
    /**
     * notice and groupNotice are distinct properties, as are groupQcode and groupQRcode below.
     * Each one of a pair is stored and read on its own.
     */
    private String notice;
    private int countNum;
    /**
     * isopen holds text rather than a boolean.
     */
    private String isopen;
    private String consumerAdmin;
    private String groupQRcode;
    /**
     * This is the only boolean field. Its getter is named isGroupCheck, so bean-style tools see
     * the property as groupCheck.
     */
    private boolean groupCheck;

    public String getConsumerList() {
        return consumerList;
    }

    public void setConsumerList(String consumerList) {
        this.consumerList = consumerList;
    }

    public String getIsopen() {
        return isopen;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public String getGroupQcode() {
        return groupQcode;
    }

    public void setGroupQcode(String groupQcode) {
        this.groupQcode = groupQcode;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getConsumerIdList() {
        return consumerIdList;
    }

    public void setConsumerIdList(String consumerIdList) {
        this.consumerIdList = consumerIdList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getConsumerAdmin() {
        return consumerAdmin;
    }

    public void setConsumerAdmin(String consumerAdmin) {
        this.consumerAdmin = consumerAdmin;
    }

    public String getConsumerNameList() {
        return consumerNameList;
    }

    public void setConsumerNameList(String consumerNameList) {
        this.consumerNameList = consumerNameList;
    }

    public String getGroupQRcode() {
        return groupQRcode;
    }

    public void setGroupQRcode(String groupQRcode) {
        this.groupQRcode = groupQRcode;
    }

    public boolean isGroupCheck() {
        return groupCheck;
    }

    public void setGroupCheck(boolean groupCheck) {
        this.groupCheck = groupCheck;
    }

    public String getConsumerImgList() {
        return consumerImgList;
    }

    public void setConsumerImgList(String consumerImgList) {
        this.consumerImgList = consumerImgList;
    }
}
