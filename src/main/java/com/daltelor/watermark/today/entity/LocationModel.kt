/*
 * A Parcelable record of a place's region names, address text and coordinates, with empty strings
 * and zero coordinates by default.
 */
package com.daltelor.watermark.today.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A picked place, handed back by PickerLocationActivity under "location".
 */
class LocationModel(
    var province: String = "",
    var city: String = "",
    var district: String = "",
    var address: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes, four strings and then latitude and longitude; a
     * null string becomes an empty one.
     */
    constructor(p: Parcel) : this(
        p.readString() ?: "", p.readString() ?: "", p.readString() ?: "", p.readString() ?: "",
        p.readDouble(), p.readDouble()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(province)
        dest.writeString(city)
        dest.writeString(district)
        dest.writeString(address)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR supplies the static field Android looks up to rebuild the
     * object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LocationModel> {
        override fun createFromParcel(p: Parcel) = LocationModel(p)
        override fun newArray(size: Int) = arrayOfNulls<LocationModel>(size)
    }
}
