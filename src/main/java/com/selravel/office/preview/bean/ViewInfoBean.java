/*
 * Carries one viewer image between screens as a Parcelable: the constructor, writeToParcel and
 * CREATOR all handle the same two strings, url first and the long-press flag second.
 */
package com.selravel.office.preview.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One image of the viewer: its path or URL, and "true" when a long press may save it.
 */
public class ViewInfoBean implements IThumbViewInfo {
    private final String url;
    private final String longPressSave;

    public ViewInfoBean(String url, String longPressSave) {
        this.url = url;
        this.longPressSave = longPressSave;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getLongPressSave() {
        return longPressSave;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: url first, then the flag.
        dest.writeString(url);
        dest.writeString(longPressSave);
    }

    public static final Parcelable.Creator<ViewInfoBean> CREATOR = new Parcelable.Creator<ViewInfoBean>() {
        @Override
        public ViewInfoBean createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first string read becomes url and the
            // second longPressSave.
            return new ViewInfoBean(source.readString(), source.readString());
        }

        @Override
        public ViewInfoBean[] newArray(int size) {
            return new ViewInfoBean[size];
        }
    };
}
