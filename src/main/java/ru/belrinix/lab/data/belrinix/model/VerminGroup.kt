/*
 * Maps a vermin group to a DBFlow table keyed by id. Vermin references it through its verminGroup
 * foreign key.
 */
package ru.belrinix.lab.data.belrinix.model

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = ZZRDatabase::class)
class VerminGroup(@PrimaryKey var id: Int = 0, @Column var type_name: String = "") : BaseModel()
