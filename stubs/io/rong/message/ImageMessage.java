// Stand-in for the IM SDK (io.rong.message): an image, by the address of the picked picture.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends OneFieldMessage {

    /**
     * Takes only the local URI in this stub, while the SDK's ImageMessage.obtain takes a thumbnail
     * URI as well as the local one.
     */
    public static ImageMessage obtain(Uri localUri) {
        return new ImageMessage(localUri.toString());
    }

    private ImageMessage(String localUri) {
        super("localUri", localUri);
    }

    public ImageMessage(byte[] data) {
        super("localUri", data);
    }

    public Uri getLocalUri() {
        return Uri.parse(value);
    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source.createByteArray());
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
