/*
 * The Parcelable form of Solution: writeToParcel writes vermin and then preps, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. A null preps string
 * comes back as an empty string.
 */
package ru.belrinix.lab.data.request.remote.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A vermin found for a request and the preparations against it (comma-separated ids).
 */
data class Solution(
    @SerializedName("vermin")
    val vermin: Int,
    @SerializedName("preps")
    val preps: String
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(vermin)
        parcel.writeString(preps)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Solution> {
        override fun createFromParcel(parcel: Parcel): Solution = Solution(parcel)

        /**
         * Gives a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<Solution?> = arrayOfNulls(size)
    }
}
