/*
 * Starts with no kind chosen, request code 1001, a limit of one item and an empty preselection.
 * picture() chooses images and returns the same object so calls can be chained. The fields cross
 * to the picker screen through a Parcel in one fixed order.
 */
package com.daltelor.watermark.today.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Options for PickerMediaActivity: what to list, how many may be picked, and what is preselected.
 */
public class PickerMediaParameter implements Parcelable {
    /**
     * Which media to list: 0 images (MediaModel's flags); -1 until a kind is chosen.
     */
    private int flag = -1;
    private int requestCode = 1001;
    /**
     * The picker passes this limit to its adapter and names it in its tip.
     */
    private int maxCount = 1;
    private ArrayList<MediaModel> pickerData = new ArrayList<>();

    public PickerMediaParameter() {
    }

    protected PickerMediaParameter(Parcel in) {
        flag = in.readInt();
        requestCode = in.readInt();
        maxCount = in.readInt();
        // Reads the list written by writeTypedList, rebuilding each item with MediaModel.CREATOR.
        pickerData = in.createTypedArrayList(MediaModel.CREATOR);
    }

    /**
     * Lists the device's images.
     */
    public PickerMediaParameter picture() {
        flag = 0;
        return this;
    }

    public int getFlag() {
        return flag;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order flag, requestCode, maxCount and then the list must match the Parcel
        // constructor.
        dest.writeInt(flag);
        dest.writeInt(requestCode);
        dest.writeInt(maxCount);
        dest.writeTypedList(pickerData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
