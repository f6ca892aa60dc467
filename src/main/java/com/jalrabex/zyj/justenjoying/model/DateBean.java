/*
 * Holds one epoch-millisecond value and carries it through a Parcel as a single long, so a date
 * inside a parcelled model survives an Intent or saved state.
 */
package com.jalrabex.zyj.justenjoying.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A server date as fastjson reads it from a serialised Java date object. Only "time" (epoch
 * milliseconds) is kept; the other keys of that object are ignored. Parcelable because
 * PackageMessage and RedBagUser write it with writeParcelable.
 */
public class DateBean implements Parcelable {

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
    }

    public DateBean() {
    }

    /**
     * Reads back exactly the one long that writeToParcel writes; a new field has to be written and
     * read in the same order in both places, or every later value in the parent's parcel shifts.
     */
    protected DateBean(Parcel in) {
        this.time = in.readLong();
    }

    public static final Creator<DateBean> CREATOR = new Creator<DateBean>() {
        @Override
        public DateBean createFromParcel(Parcel source) {
            return new DateBean(source);
        }

        @Override
        public DateBean[] newArray(int size) {
            return new DateBean[size];
        }
    };
}
