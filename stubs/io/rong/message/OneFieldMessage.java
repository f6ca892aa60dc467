// Stand-in for the IM SDK (io.rong.message): the built-in message types, each one named field in JSON.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

abstract class OneFieldMessage extends MessageContent {
    private final String key;
    protected final String value;

    OneFieldMessage(String key, String value) {
        this.key = key;
        this.value = value;
    }

    OneFieldMessage(String key, byte[] data) {
        super(data);
        this.key = key;
        try {
            value = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put(key, value).toString().getBytes(StandardCharsets.UTF_8);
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
}
