// Stand-in for the IM SDK (io.rong.imlib.model): base of every message content.
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * A content type carries a {@link io.rong.imlib.MessageTag}, encodes itself to bytes and has a byte[]
 * constructor that reads them back.
 */
public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();
}
