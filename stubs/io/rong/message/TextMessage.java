// Stand-in for the IM SDK (io.rong.message): a plain text message.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends OneFieldMessage {

    /**
     * Encodes only the content field in this stub, while the SDK's TextMessage can also carry an
     * extra string.
     */
    public static TextMessage obtain(String content) {
        return new TextMessage(content);
    }

    private TextMessage(String content) {
        super("content", content);
    }

    public TextMessage(byte[] data) {
        super("content", data);
    }

    public String getContent() {
        return value;
    }

    public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            return new TextMessage(source.createByteArray());
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
