/*
 * A Parcelable with no fields: writing puts nothing into the parcel and reading builds a new empty
 * instance, so every unparcelled item is alike.
 */
package com.mivorio.dev750372.app867710;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {    
    /**
     * Private, so instances come only from CREATOR.
     */
    private AudioItem() {
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public final AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

}
