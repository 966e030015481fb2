/*
 * Describes one queued or direct service request, with its id, timing stamps, state, result and an
 * opaque Parcel payload, and makes it Parcelable so it can cross processes or be cached as bytes.
 * writeToParcel and readFromParcel share one fixed field order, which the copy constructor and
 * BpcRequestCreator rely on. The response callback is never parceled, so copies and received
 * requests carry none.
 */
package com.baidu.bair.impl.svc.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class BpcRequest implements Parcelable {
    
    public static final Parcelable.Creator<BpcRequest> CREATOR = new BpcRequestCreator();
    /** the version of the request format*/
    private String version;
    /** the result obtained after sending the request*/
    private int result;
    /** the state of the request*/
    private int state;
    /** the id of the request 
     * which can be used to filter the result for certain request later*/
    private String requestId;
    /** the time when the request was created*/
    private long createdTime;
    /** the time when the request was sent*/
    private long sentTime;
    /** the time when the request was finished no matter what result it has*/
    private long finishTime;
    /** the id of the client which sent the request*/
    private String token;
    /** the kind of the request*/
    private int kind;
    /** the flag*/
    private int flags;
    /** the callback which class has implemented the ResponseListener interface*/
    private ResponseListener callback;
    /** the real data of the request*/
    private Parcel payload;
    /** the timeout of the request in milliseconds */
    private long timeout;
    /** the delay mode used when the request is queued*/
    private int delayMode;

    /**
     * creates a request with a new id and default values
     */
    public BpcRequest() {
        super();
        // initially, should "1.0"
        this.version = "1.0";
        // A random UUID gives each new request a unique id, which the dispatcher and the response
        // handler use as the inFlight key.
        this.requestId = UUID.randomUUID().toString();
        this.createdTime = System.currentTimeMillis();
        this.result = 0;
        this.delayMode = 1;
        // Timeout defaults to 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; with delayMode 1, or
        // any value other than 2, the dispatcher sends without scheduling a cache write.
        this.timeout = 24 * 60 * 60 * 1000;
    }
    
    /**
     * the constructor with the parcel to be read to generate the new BpcRequest
     */
    protected BpcRequest(Parcel in) {
        readFromParcel(in);
    }
    
    public BpcRequest(BpcRequest req) {
    	// Copies by round-tripping through a Parcel, which gives a new payload Parcel and re-read
    	// strings but leaves the callback unset; req needs a non-null payload because
    	// writeToParcel marshals it.
    	Parcel p = Parcel.obtain();
    	req.writeToParcel(p, 0);
    	// Rewind to the start so readFromParcel sees the bytes just written.
    	p.setDataPosition(0);
    	readFromParcel(p);
    }

    /**
     * Must read in exactly the order writeToParcel writes, so adding a field means changing both
     * methods together.
     */
    private void readFromParcel(Parcel in) {
        this.version = in.readString();
        this.requestId = in.readString();
        this.state = in.readInt();
        this.flags = in.readInt();
        this.kind = in.readInt();
        this.createdTime = in.readLong();
        this.sentTime = in.readLong();
        this.finishTime = in.readLong();
        this.timeout = in.readLong();
        this.result = in.readInt();
        // The payload travels as one byte array and is unmarshalled into a fresh Parcel, rewound
        // so its reader starts at the first byte.
        this.payload = Parcel.obtain();
        byte[] tmp = in.createByteArray();
        this.payload.unmarshall(tmp, 0, tmp.length);
        this.payload.setDataPosition(0);
        this.token =  in.readString();
        this.delayMode = in.readInt();
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * The dispatcher sets state to 1 in both enqueue and sendNow.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setPayload(Parcel payload) {
        this.payload = payload;
    }

    public void setCallback(ResponseListener callback) {
        this.callback = callback;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Parcel getPayload() {
        return payload;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public ResponseListener getCallback() {
        return callback;
    }
    
    public void setDelayMode(int delayMode) {
        this.delayMode = delayMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getDelayMode() {
        return delayMode;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeString(this.requestId);
        dest.writeInt(this.state);
        dest.writeInt(this.flags);
        dest.writeInt(this.kind);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.sentTime);
        dest.writeLong(this.finishTime);
        dest.writeLong(this.timeout);
        dest.writeInt(this.result);
        // payload must be set before writing, since it is marshalled unconditionally, and the
        // default constructor leaves it null.
        dest.writeByteArray(this.payload.marshall());
        dest.writeString(this.token);
        dest.writeInt(this.delayMode);
    }
}
