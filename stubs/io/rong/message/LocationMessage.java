// Stand-in for the IM SDK (io.rong.message): a place picked on the location screen.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:LBSMsg", flag = 3)
public class LocationMessage extends OneFieldMessage {

    /**
     * Takes only the place text in this stub, while the SDK's LocationMessage.obtain also takes
     * latitude, longitude and a map image URI, and the message carries them.
     */
    public static LocationMessage obtain(String poi) {
        return new LocationMessage(poi);
    }

    private LocationMessage(String poi) {
        super("poi", poi);
    }

    public LocationMessage(byte[] data) {
        super("poi", data);
    }

    public String getPoi() {
        return value;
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
