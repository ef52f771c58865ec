/*
 * Holds three final fields, set once by the constructor or from a Parcel and read through getters.
 */
package com.daltelor.watermark.today.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked media item. Equal by path, since the picker's selection uses contains and remove.
 */
public class MediaModel implements Parcelable {
    private final String path;
    /**
     * 0 image, 1 audio, other video.
     */
    private final int flag;
    /**
     * Empty for the items PickerMediaActivity lists.
     */
    private final String duration;

    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    protected MediaModel(Parcel in) {
        path = in.readString();
        flag = in.readInt();
        duration = in.readString();
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaModel)) return false;
        // flag and duration are ignored, so two items with the same path but different kinds are
        // equal; two null paths are equal too.
        return path != null ? path.equals(((MediaModel) o).path) : ((MediaModel) o).path == null;
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which keeps hashCode consistent with equals.
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order path, flag, duration must match the reads in the Parcel constructor.
        dest.writeString(path);
        dest.writeInt(flag);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
