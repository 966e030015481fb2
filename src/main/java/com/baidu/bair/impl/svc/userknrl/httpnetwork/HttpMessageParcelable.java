/*
 * Moves an HTTP result, a message type and three progress counters (transferred, total, delta)
 * through an Android Parcel. writeToParcel flattens them, and the Parcel constructor, reached
 * through MessageCreator via CREATOR, reads them back in the same order. An object made by the
 * public constructor keeps type and counters at zero until the setters fill them.
 */
package com.baidu.bair.impl.svc.userknrl.httpnetwork;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.bair.ext.svc.httpnetwork.HttpResult;

/**
 * Carries an HttpResult, together with its type and progress fields, across a Parcel.
 */
public class HttpMessageParcelable implements Parcelable {

    /**
     * Android finds this static CREATOR field by name when unmarshalling, and it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<HttpMessageParcelable> CREATOR = new MessageCreator();
    private HttpResult message;
    private int messageType;
    private long transferred;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    private long total;

    public long getDelta() {
        return delta;
    }

    public void setDelta(long delta) {
        this.delta = delta;
    }

    private long delta;


    /**
     * The read order must match writeToParcel exactly: type, transferred, total, delta, then a
     * 1/0 flag saying whether a message follows.
     */
    protected HttpMessageParcelable(Parcel in) {
        messageType = in.readInt();
        transferred = in.readLong();
        total = in.readLong();
        delta = in.readLong();
        int value = in.readInt();
        if (1 == value) {
            message = new HttpResult();
            message.code = in.readInt();
            message.message = in.readString();
            message.body = in.createByteArray();
            message.contentType = in.readString();
            // gzipped is read as a boxed value, so a null written by writeValue comes back as
            // null.
            message.gzipped = (Boolean) in.readValue(Boolean.class.getClassLoader());
        }
    }

    public HttpMessageParcelable(HttpResult message) {
        this.message = message;
    }

    public HttpResult getMessage() {
        return message;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setTransferred(long transferred) {
        this.transferred = transferred;
    }

    public int getMessageType() {
        return messageType;
    }

    public long getTransferred() {
        return transferred;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageType);
        dest.writeLong(transferred);
        dest.writeLong(total);
        dest.writeLong(delta);
        // A null message is sent as only the 0 flag, so the reader leaves message null.
        if (message != null) {
            dest.writeInt(1);
            dest.writeInt(message.code);
            dest.writeString(message.message);
            // writeByteArray stores the length with the bytes, and createByteArray uses it to size
            // the array on the reading side, returning null for a null body.
            dest.writeByteArray(message.body);
            dest.writeString(message.contentType);
            dest.writeValue(message.gzipped);
        } else {
            dest.writeInt(0);
        }
    }
}
