/*
 * Maps a preparation group to a DBFlow table in ZZRDatabase keyed by id. Preparation references it
 * through a foreign key.
 */
package ru.belrinix.lab.data.belrinix.model

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = ZZRDatabase::class)
class PreparationGroup(@PrimaryKey var id: Int = 0, @Column var groupname: String = "") : BaseModel()
