/*
 * Stores one photo record as a DBFlow row in ZZRDatabase and lets it pass between Android
 * components as a Parcelable. writeToParcel writes the seven fields and the Parcel constructor
 * reads them back in the same order, so the two must change together.
 */
package ru.belrinix.lab.data.belrinix.model

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = ZZRDatabase::class)
class LocalPhoto(@PrimaryKey var id: Int = 0, @Column var photo: String = "", @Column var photodescription: String = "",
				 @Column var photo_order: Int = 0,
				 @Column var vermin_id: Int = 0, @Column var main_photo: Int = 0, @Column var culture_id: Int = 0) : BaseModel(), Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. A null string falls back to
     * empty, so photo and photodescription are never null after unparcelling.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(photo)
        parcel.writeString(photodescription)
        parcel.writeInt(photo_order)
        parcel.writeInt(vermin_id)
        parcel.writeInt(main_photo)
        parcel.writeInt(culture_id)
    }

    companion object CREATOR : Parcelable.Creator<LocalPhoto> {
        override fun createFromParcel(parcel: Parcel): LocalPhoto {
            return LocalPhoto(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<LocalPhoto?> {
            return arrayOfNulls(size)
        }
    }

}
