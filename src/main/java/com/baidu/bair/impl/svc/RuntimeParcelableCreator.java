/*
 * Parcelable creator for RuntimeParcelable. createFromParcel delegates to the Parcel constructor,
 * and newArray returns a typed array of the given size with every slot null.
 */
package com.baidu.bair.impl.svc;

import android.os.Parcel;
import android.os.Parcelable;

final class RuntimeParcelableCreator implements Parcelable.Creator<RuntimeParcelable> {

	@Override
	public RuntimeParcelable createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public RuntimeParcelable[] newArray(int size) {
		return newRuntimeArray(size);
	}

	public RuntimeParcelable readFromParcel(Parcel source) {
		return new RuntimeParcelable(source);
	}

	public RuntimeParcelable[] newRuntimeArray(int size) {
		return new RuntimeParcelable[size];
	}
}
