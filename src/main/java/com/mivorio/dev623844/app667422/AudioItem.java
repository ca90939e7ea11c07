/*
 * A Parcelable with no fields: describeContents reports no special contents and writeToParcel
 * writes nothing.
 */
package com.mivorio.dev623844.app667422;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioItem implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
