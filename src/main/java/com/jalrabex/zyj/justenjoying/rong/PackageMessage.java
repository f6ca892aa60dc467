/*
 * Defines the red bag chat message content that the RongIM library sends and shows, and gives it
 * two forms. For the wire, encode turns the object into JSON bytes through fastjson, and the
 * byte[] constructor reads a subset of those keys back. For passing between Android components,
 * writeToParcel and the Parcel constructor, reached through CREATOR, copy every field, including
 * the nested DateBean times and the RedBagUser list. Among the getters, only getId and isOutData
 * compute anything.
 */
package com.jalrabex.zyj.justenjoying.rong;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalrabex.zyj.justenjoying.model.DateBean;
import com.jalrabex.zyj.justenjoying.model.RedBagUser;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * The tag's value is the object name the library uses to match incoming messages to this class, so
 * sender and receiver must register the same string.
 */
@MessageTag(value = "RCD:RedbagMsg",flag = 3)
public class PackageMessage extends MessageContent {

    private String id;
    private String redBagId;
    private String receiveId;
    private DateBean expiredDate;
    private int visible;
    private String link;
    private String name;
    private int money;
    private int isCheck;
    private String consuemrId;
    private DateBean createtime;
    private DateBean updatDate;
    private int nums;
    private int isNums;
    /**
     * redbagType and redBagConsumerJsons have no access modifier, so other classes in this package
     * can reach them without the accessors.
     */
    int redbagType;
    List<RedBagUser> redBagConsumerJsons;
    private int isMoney;

    /**
     * fastjson builds the JSON from the public getters, so the keys follow getter names. The "id"
     * key carries getId's fallback to redBagId, and isOutData is left out by its annotation.
     */
    @Override
    public byte[] encode() {
        return JSON.toJSON(this).toString().getBytes();
    }

    public PackageMessage(){

    }

    /**
     * Rebuilds a received message from the JSON that encode produces. Only twelve keys are read;
     * createtime, updatDate, nums, isNums and redBagConsumerJsons stay null or 0 after decoding.
     * Missing keys give null for strings and objects and 0 for ints, so
     * {"redBagId":"r1","money":5} yields id null, money 5 and visible 0.
     */
    public PackageMessage(byte[] detail){
        super(detail);
        String jsonStr=null;
        try {
            jsonStr = new String(detail,"UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        JSONObject jsonObj = JSON.parseObject(jsonStr);
        this.id = jsonObj.getString("id");
        this.redBagId = jsonObj.getString("redBagId");
        this.receiveId = jsonObj.getString("receiveId");
        // fastjson maps expiredDate into a DateBean, and isOutData later depends on it being
        // non-null.
        this.expiredDate = jsonObj.getObject("expiredDate",DateBean.class);
        this.visible = jsonObj.getIntValue("visible");
        this.link = jsonObj.getString("link");
        this.name = jsonObj.getString("name");
        this.money = jsonObj.getIntValue("money");
        this.isCheck = jsonObj.getIntValue("isCheck");
        this.consuemrId = jsonObj.getString("consuemrId");
        this.redbagType = jsonObj.getIntValue("redbagType");
        this.isMoney = jsonObj.getIntValue("isMoney");
    }
    /**
     * True once the expiry time is at or before now. Requires a non-null expiredDate whose
     * getTime() is in epoch milliseconds, matching System.currentTimeMillis(). It is worked out
     * from expiredDate, so encode leaves it out.
     */
    @JSONField(serialize = false)
    public boolean isOutData() {
        return this.getExpiredDate().getTime()<=System.currentTimeMillis();
    }


    /**
     * Falls back to redBagId when id is null. For example, after decoding JSON that holds only
     * "redBagId":"r1", this returns "r1".
     */
    public String getId() {
        return this.id==null?redBagId:id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public DateBean getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(DateBean expiredDate) {
        this.expiredDate = expiredDate;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public String getConsuemrId() {
        return consuemrId;
    }

    public void setConsuemrId(String consuemrId) {
        this.consuemrId = consuemrId;
    }

    public DateBean getUpdatDate() {
        return updatDate;
    }

    public void setUpdatDate(DateBean updatDate) {
        this.updatDate = updatDate;
    }

    public DateBean getCreatetime() {
        return createtime;
    }

    public void setCreatetime(DateBean createtime) {
        this.createtime = createtime;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public int getIsNums() {
        return isNums;
    }

    public void setIsNums(int isNums) {
        this.isNums = isNums;
    }

    public int getRedbagType() {
        return redbagType;
    }

    public void setRedbagType(int redbagType) {
        this.redbagType = redbagType;
    }

    public String getRedBagId() {
        return redBagId;
    }

    public void setRedBagId(String redBagId) {
        this.redBagId = redBagId;
    }

    public int getIsMoney() {
        return isMoney;
    }

    public void setIsMoney(int isMoney) {
        this.isMoney = isMoney;
    }

    public List<RedBagUser> getRedBagConsumerJsons() {
        return redBagConsumerJsons;
    }

    public void setRedBagConsumerJsons(List<RedBagUser> redBagConsumerJsons) {
        this.redBagConsumerJsons = redBagConsumerJsons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seventeen values in a fixed order, and the Parcel constructor below must read them in
     * exactly the same order and types. Inserting or reordering a field on one side only shifts
     * every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.redBagId);
        dest.writeString(this.receiveId);
        dest.writeParcelable(this.expiredDate, flags);
        dest.writeInt(this.visible);
        dest.writeString(this.link);
        dest.writeString(this.name);
        dest.writeInt(this.money);
        dest.writeInt(this.isCheck);
        dest.writeString(this.consuemrId);
        dest.writeParcelable(this.createtime, flags);
        dest.writeParcelable(this.updatDate, flags);
        dest.writeInt(this.nums);
        dest.writeInt(this.isNums);
        dest.writeInt(this.redbagType);
        // writeTypedList stores a count and then each RedBagUser through its own writeToParcel. A
        // null list is written as a marker and read back as null.
        dest.writeTypedList(this.redBagConsumerJsons);
        dest.writeInt(this.isMoney);
    }

    protected PackageMessage(Parcel in) {
        this.id = in.readString();
        this.redBagId = in.readString();
        this.receiveId = in.readString();
        this.expiredDate = in.readParcelable(DateBean.class.getClassLoader());
        this.visible = in.readInt();
        this.link = in.readString();
        this.name = in.readString();
        this.money = in.readInt();
        this.isCheck = in.readInt();
        this.consuemrId = in.readString();
        this.createtime = in.readParcelable(DateBean.class.getClassLoader());
        this.updatDate = in.readParcelable(DateBean.class.getClassLoader());
        this.nums = in.readInt();
        this.isNums = in.readInt();
        this.redbagType = in.readInt();
        // createTypedArrayList pairs with the writeTypedList above and builds each entry with
        // RedBagUser.CREATOR.
        this.redBagConsumerJsons = in.createTypedArrayList(RedBagUser.CREATOR);
        this.isMoney = in.readInt();
    }

    /**
     * Lets Android rebuild a PackageMessage from a Parcel, for example when one is read from an
     * Intent extra.
     */
    public static final Parcelable.Creator<PackageMessage> CREATOR = new Parcelable.Creator<PackageMessage>() {
        @Override
        public PackageMessage createFromParcel(Parcel source) {
            return new PackageMessage(source);
        }

        @Override
        public PackageMessage[] newArray(int size) {
            return new PackageMessage[size];
        }
    };
}
