/*
 * Carries one user's entry under a red bag message: two ints (isConsuemrId, isCheckMoney), a
 * DateBean and two Strings. It is Parcelable so a list of these can travel inside PackageMessage's
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order (int,
 * DateBean, String, String, int), and CREATOR rebuilds instances through that constructor.
 */
package com.jalrabex.zyj.justenjoying.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RedBagUser implements Parcelable {

    private int isConsuemrId;
    private DateBean isCreatetime;
    private String isConsuemrImg;
    private String isConsuemrName;
    private int isCheckMoney;

    public int getIsConsuemrId() {
        return isConsuemrId;
    }

    public void setIsConsuemrId(int isConsuemrId) {
        this.isConsuemrId = isConsuemrId;
    }

    public DateBean getIsCreatetime() {
        return isCreatetime;
    }

    public void setIsCreatetime(DateBean isCreatetime) {
        this.isCreatetime = isCreatetime;
    }

    public String getIsConsuemrImg() {
        return isConsuemrImg;
    }

    public void setIsConsuemrImg(String isConsuemrImg) {
        this.isConsuemrImg = isConsuemrImg;
    }

    public String getIsConsuemrName() {
        return isConsuemrName;
    }

    public void setIsConsuemrName(String isConsuemrName) {
        this.isConsuemrName = isConsuemrName;
    }

    public int getIsCheckMoney() {
        return isCheckMoney;
    }

    public void setIsCheckMoney(int isCheckMoney) {
        this.isCheckMoney = isCheckMoney;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isConsuemrId);
        // writeParcelable records the object's class name and accepts null, so a missing
        // isCreatetime comes back as null on read.
        dest.writeParcelable(this.isCreatetime, flags);
        dest.writeString(this.isConsuemrImg);
        dest.writeString(this.isConsuemrName);
        dest.writeInt(this.isCheckMoney);
    }

    /**
     * The no-argument constructor leaves every field at its default, for callers to fill through
     * the setters.
     */
    public RedBagUser() {
    }

    protected RedBagUser(Parcel in) {
        this.isConsuemrId = in.readInt();
        // The DateBean class loader lets readParcelable find DateBean's CREATOR. This read must
        // stay second, matching the write order above.
        this.isCreatetime = in.readParcelable(DateBean.class.getClassLoader());
        this.isConsuemrImg = in.readString();
        this.isConsuemrName = in.readString();
        this.isCheckMoney = in.readInt();
    }

    public static final Creator<RedBagUser> CREATOR = new Creator<RedBagUser>() {
        @Override
        public RedBagUser createFromParcel(Parcel source) {
            return new RedBagUser(source);
        }

        @Override
        public RedBagUser[] newArray(int size) {
            return new RedBagUser[size];
        }
    };
}
