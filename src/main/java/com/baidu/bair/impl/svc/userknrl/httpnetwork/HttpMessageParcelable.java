package com.baidu.bair.impl.svc.userknrl.httpnetwork;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.bair.ext.svc.httpnetwork.HttpResult;

/**
 * Carries an HttpResult, together with its type and timing fields, across a Parcel.
 */
public class HttpMessageParcelable implements Parcelable {

    public static final Parcelable.Creator<HttpMessageParcelable> CREATOR = new MessageCreator();
    private HttpResult message;
    private int messageType;
    private long timestamp;

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    private long deadline;

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    private long timeout;


    /**
     * The read order must match writeToParcel exactly: type, timestamp, deadline, timeout, then a
     * 1/0 flag saying whether a message follows.
     */
    protected HttpMessageParcelable(Parcel in) {
        messageType = in.readInt();
        timestamp = in.readLong();
        deadline = in.readLong();
        timeout = in.readLong();
        int value = in.readInt();
        // With flag 0, message stays null, mirroring a null message on write.
        if (1 == value) {
            message = new HttpResult();
            message.code = in.readInt();
            message.message = in.readString();
            message.body = in.createByteArray();
            message.contentType = in.readString();
            // gzipped is written with writeValue, so it must be read back with readValue.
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

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMessageType() {
        return messageType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageType);
        dest.writeLong(timestamp);
        dest.writeLong(deadline);
        dest.writeLong(timeout);
        // Any change here needs the same change in the Parcel constructor, or every later field is
        // misread.
        if (message != null) {
            dest.writeInt(1);
            dest.writeInt(message.code);
            dest.writeString(message.message);
            dest.writeByteArray(message.body);
            dest.writeString(message.contentType);
            dest.writeValue(message.gzipped);
        } else {
            dest.writeInt(0);
        }
    }
}
