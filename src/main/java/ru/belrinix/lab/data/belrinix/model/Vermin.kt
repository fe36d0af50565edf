/*
 * Maps a vermin to a DBFlow table and lazily loads its photos through a one-to-many query on
 * LocalPhoto.vermin_id, ascending by photo_order. filterPhotosByCulture then narrows that loaded
 * list in memory.
 */
package ru.belrinix.lab.data.belrinix.model

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ForeignKey
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.kotlinextensions.oneToMany
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = ZZRDatabase::class)
class Vermin(@PrimaryKey var id: Int = 0, @Column var name: String = "", @Column @ForeignKey var verminGroup: VerminGroup? = null
			 , @Column var long_name: String = "", @Column var not_in_list: Int = 0 ) : BaseModel() {
	var photos: List<LocalPhoto>? by oneToMany {
		Select().from(LocalPhoto::class.java).where(LocalPhoto_Table.vermin_id.withTable().eq(id)).orderBy(LocalPhoto_Table.photo_order, true)
	}

	fun filterPhotosByCulture(cultureId:Int){
		// Keeps photos whose culture_id equals cultureId or is 0. With cultureId 5, photos tagged
		// 5 or 0 stay and one tagged 3 is dropped.
		photos = photos?.filter { !(it.culture_id != cultureId && it.culture_id != 0) }
	}

}
