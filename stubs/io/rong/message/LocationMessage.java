// Stand-in for the IM SDK (io.rong.message): a place picked on the location screen.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:LBSMsg", flag = 3)
public class LocationMessage extends MessageContent {
    private String poi;

    public static LocationMessage obtain(String poi) {
        LocationMessage message = new LocationMessage();
        message.poi = poi;
        return message;
    }

    private LocationMessage() {
    }

    public LocationMessage(byte[] data) {
        super(data);
        try {
            poi = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("poi");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("poi", poi).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Parcelable.Creator<LocationMessage> CREATOR = new Parcelable.Creator<LocationMessage>() {
        @Override
        public LocationMessage createFromParcel(Parcel source) {
            return new LocationMessage(source.createByteArray());
        }

        @Override
        public LocationMessage[] newArray(int size) {
            return new LocationMessage[size];
        }
    };
}
