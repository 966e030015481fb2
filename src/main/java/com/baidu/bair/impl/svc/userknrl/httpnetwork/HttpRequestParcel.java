/*
 * Carries an HttpRequest and an int type across an Android Parcel. writeToParcel writes the type,
 * a 1/0 presence flag and then each request field in a fixed order, and the Parcel constructor,
 * reached through RequestCreator, reads that order back into a new HttpRequest. Fields are not
 * tagged, so one skipped or extra read shifts every later value, and any change to one side must
 * be mirrored on the other. Key and trust stores travel only as type, provider name and, for the
 * key store, password, and are recreated with KeyStore.getInstance from those names.
 */
package com.baidu.bair.impl.svc.userknrl.httpnetwork;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.bair.ext.svc.httpnetwork.HttpRequest;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.util.HashMap;

public class HttpRequestParcel implements Parcelable {

    public static final Parcelable.Creator<HttpRequestParcel> CREATOR = new RequestCreator();
    private HttpRequest request;
    private int type;

    protected HttpRequestParcel(Parcel in) {
        type = in.readInt();
        int value = in.readInt();
        if (1 == value) {
            request = new HttpRequest();
            request.setMethod(in.readString());
            request.setUrl(in.readString());
            request.setContentType(in.readString());
            request.setCharset(in.readString());
            // The writer sends two nulls here when the request has no credentials.
            request.setCredentials(in.readString(), in.readString());
            // n is the body length or -1. For 0 or less nothing else was written, so the body
            // stays unset. For n > 0, readByteArray consumes the length prefix and the bytes that
            // writeByteArray wrote.
            int n = in.readInt();
            if (n > 0) {
                byte[] bytes = new byte[n];
                in.readByteArray(bytes);
                request.setBody(bytes);
            }

            request.setHeaders(in.readHashMap(HashMap.class.getClassLoader()));
            request.setParams(in.readHashMap(HashMap.class.getClassLoader()));
            request.setNetTypeMask(in.readInt());
            request.setConnectTimeout(in.readLong());
            request.setFollowRedirects((boolean) in.readValue(Boolean.class.getClassLoader()));
            // All three strings are read before KeyStore.getInstance, so when it throws (the null
            // names written for an absent key store make it throw) the reads that follow still
            // line up. The exception is dropped and no key store is set.
            try {
                String name = in.readString();
                String provider = in.readString();
                String password = in.readString();
                KeyStore ks = KeyStore.getInstance(name, provider);
                request.setKeyStore(ks, password);
            } catch (KeyStoreException | NoSuchProviderException | IllegalArgumentException | NullPointerException e) {
            }
            // Both names are read first here too, so a failed lookup leaves the stream aligned for
            // readTimeout.
            try {
                String name = in.readString();
                String provider = in.readString();
                KeyStore ts = KeyStore.getInstance(name, provider);
                request.setTrustStore(ts);
            } catch (KeyStoreException | NoSuchProviderException | IllegalArgumentException | NullPointerException e) {
            }
            request.setReadTimeout(in.readLong());
            request.setRetryEnabled((boolean) in.readValue(Boolean.class.getClassLoader()));
            request.setRetryCount(in.readInt());
            request.setRetryInterval(in.readLong());
            request.setUseCache((boolean) in.readValue(Boolean.class.getClassLoader()));
            request.setCreateTime(in.readLong());
            request.setId(in.readString());
        }
    }

    public HttpRequestParcel(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        if (request != null) {
            dest.writeInt(1);
            dest.writeString(request.getMethod());
            dest.writeString(request.getUrl());
            dest.writeString(request.getContentType());
            dest.writeString(request.getCharset());
            if (request.getCredentials() != null) {
                dest.writeString(request.getCredentials().first);
                dest.writeString(request.getCredentials().second);
            } else {
                dest.writeString(null);
                dest.writeString(null);
            }

            // An empty body is sent like a missing one, as -1, so it arrives unset rather than as
            // a zero-length array.
            if (request.getBody() != null && request.getBody().length > 0) {

                dest.writeInt(request.getBody().length);
                dest.writeByteArray(request.getBody());
            } else {
                dest.writeInt(-1);
            }

            dest.writeMap(request.getHeaders());
            dest.writeMap(request.getParams());
            dest.writeInt(request.getNetTypeMask());
            dest.writeLong(request.getConnectTimeout());
            dest.writeValue(request.isFollowRedirects());
            if (request.getKeyStore() != null) {
                dest.writeString(request.getKeyStore().getType());
                // Only the store type and the provider's name are sent, and the reader looks the
                // store up again by these names.
                dest.writeString(request.getKeyStore().getProvider().getName());
                dest.writeString(request.getKeyStorePassword());
            } else {
                dest.writeString(null);
                dest.writeString(null);
                dest.writeString(null);
            }

            if (request.getTrustStore() != null) {
                dest.writeString(request.getTrustStore().getType());
                dest.writeString(request.getTrustStore().getProvider().getName());
            } else {
                dest.writeString(null);
                dest.writeString(null);
            }
            dest.writeLong(request.getReadTimeout());
            dest.writeValue(request.isRetryEnabled());
            dest.writeInt(request.getRetryCount());
            dest.writeLong(request.getRetryInterval());
            dest.writeValue(request.isUseCache());
            dest.writeLong(request.getCreateTime());
            dest.writeString(request.getId());
        } else {
            // Without a request only the 0 flag follows the type, and the reader then leaves
            // request null.
            dest.writeInt(0);
        }
    }
}
