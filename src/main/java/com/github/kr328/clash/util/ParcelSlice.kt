package com.github.kr328.clash.util

import android.os.Parcel
import android.os.Parcelable

/** Reads a list written as a count followed by its items, [sliceSize] items being the most one reply carries. */
fun <T> createListFromParcelSlice(creator: Parcelable.Creator<T>, parcel: Parcel, sliceSize: Int): List<T> {
    val count = parcel.readInt()
    return List(count) { creator.createFromParcel(parcel) }
}
