/*
 * Holds one request record, with Gson mapping each property to its snake_case JSON key, and lets
 * it be passed between Android components as a Parcelable. The secondary constructor reads the
 * values back in exactly the order writeToParcel writes them, and CREATOR sends every unparceling
 * through that constructor. verminGroup is not part of the parcel, so it has to be set again after
 * a record is rebuilt.
 */
package ru.belrinix.lab.data.request.remote.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ru.belrinix.lab.data.belrinix.model.VerminGroup
import ru.belrinix.lab.utils.ext.createIntList
import ru.belrinix.lab.utils.ext.writeIntList

data class Request(
    @SerializedName("comments")
    val comments: String,
    @SerializedName("contacts")
    val contacts: List<Int>,
    @SerializedName("cultures_id")
    val culturesId: Int,
    @SerializedName("descriptions")
    val descriptions: String,
    @SerializedName("feed_back_comments")
    val feedBackComments: String?,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("order_id")
    val orderId: Int,
    @SerializedName("photos")
    val photos: List<RemotePhoto>,
    @SerializedName("protect_comments")
    val protectComments: String?,
    @SerializedName("solutions")
    val solutions: List<Solution>,
    @SerializedName("status_id")
    val statusId: Int,
    @SerializedName("user_update_date_time")
    val userUpdateDateTime: Long,
    @SerializedName("vermin_comments")
    val verminComments: String?,
    @SerializedName("vermin_id")
    val verminId: Int,
    @SerializedName("vermins_id")
    val verminsId: Int,
    @SerializedName("vermin_type_id")
    val verminTypeId: Int
) : Parcelable {
	/**
	 * This property is declared in the body, so it is left out of equals, hashCode, copy and
	 * toString. writeToParcel also skips it, so a copy rebuilt from a parcel always has it null.
	 */
	var verminGroup: VerminGroup? = null

    /**
     * Reads follow the write order field by field. A null for a non-nullable string becomes "",
     * and a missing photo or solution list becomes an empty list. Moving one read or write shifts
     * every value after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.createIntList(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.createTypedArrayList(RemotePhoto) ?: emptyList(),
        parcel.readString(),
        parcel.createTypedArrayList(Solution) ?: emptyList(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()) {
    }

    /**
     * The flags argument is unused. Photos and solutions go through writeTypedList, which pairs
     * with the createTypedArrayList calls in the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(comments)
        parcel.writeIntList(contacts)
        parcel.writeInt(culturesId)
        parcel.writeString(descriptions)
        parcel.writeString(feedBackComments)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeInt(orderId)
        parcel.writeTypedList(photos)
        parcel.writeString(protectComments)
        parcel.writeTypedList(solutions)
        parcel.writeInt(statusId)
        parcel.writeLong(userUpdateDateTime)
        parcel.writeString(verminComments)
        parcel.writeInt(verminId)
        parcel.writeInt(verminsId)
        parcel.writeInt(verminTypeId)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the factory through a static field named CREATOR, so the companion object must
     * keep this name.
     */
    companion object CREATOR : Parcelable.Creator<Request> {
        override fun createFromParcel(parcel: Parcel): Request {
            return Request(parcel)
        }

        override fun newArray(size: Int): Array<Request?> {
            return arrayOfNulls(size)
        }
    }
}
