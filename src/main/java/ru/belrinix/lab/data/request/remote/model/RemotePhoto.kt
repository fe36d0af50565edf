/*
 * Photo reference returned by the server, made Parcelable so it can be passed between Android
 * components.
 */
package ru.belrinix.lab.data.request.remote.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RemotePhoto(
        @SerializedName("path")
        val path: String,
        @SerializedName("pictid")
        val pictid: Int
) : Parcelable {
    /**
     * Named CREATOR so the Android framework can find it when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RemotePhoto> {
        override fun createFromParcel(parcel: Parcel): RemotePhoto {
            return RemotePhoto(parcel)
        }

        override fun newArray(size: Int): Array<RemotePhoto?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, turning a null path into an
     * empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeInt(pictid)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }
}
