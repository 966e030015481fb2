/*
 * Carries an AppSoftInfo's settings across Binder as a Parcelable. Writing sends the internal
 * flag, log type, log level and three switches. Reading rebuilds a fresh AppSoftInfo from them,
 * taking its Context from the BairServiceImpl singleton, which must already exist with a real
 * context.
 */
package com.baidu.bair.impl.svc;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.bair.ext.AppSoftInfo;

public class RuntimeParcelable implements Parcelable {

	public static final Parcelable.Creator<RuntimeParcelable> CREATOR = new RuntimeParcelableCreator();
	private AppSoftInfo info;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: the internal flag, two ints,
	 * then three switches. Reordering either side misreads the parcel.
	 */
	protected RuntimeParcelable(Parcel in) {
		// getInstance(null) only returns the existing instance; if none exists yet, it creates one
		// that holds a null context.
		info = new AppSoftInfo(BairServiceImpl.getInstance(null).getContext());
		info.setInternal(((Boolean) in.readValue(boolean.class.getClassLoader())).booleanValue());
		info.setLogType(in.readInt());
		info.setLogLevel(in.readInt());
		info.setSelfProtected(((Boolean) in.readValue(boolean.class.getClassLoader())).booleanValue());
		info.setLogEnabled(((Boolean) in.readValue(boolean.class.getClassLoader())).booleanValue());
		info.setEnabled(((Boolean) in.readValue(boolean.class.getClassLoader())).booleanValue());
	}

	public RuntimeParcelable(AppSoftInfo info) {
		this.info = info;
	}

	public AppSoftInfo getInfo() {
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans go through writeValue as boxed values with a type tag, matching the readValue
		// casts on the reading side.
		dest.writeValue(info.isInternal());
		dest.writeInt(info.getLogType());
		dest.writeInt(info.getLogLevel());

		dest.writeValue(info.isSelfProtected());
		dest.writeValue(info.isLogEnabled());
		dest.writeValue(info.isEnabled());
	}

}
