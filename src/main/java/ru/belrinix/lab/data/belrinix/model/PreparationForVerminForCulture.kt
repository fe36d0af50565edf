package ru.belrinix.lab.data.belrinix.model

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ForeignKey
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * Сочетание препаратов для вредителя для культуры
 */
@Table(database = ZZRDatabase::class)
class PreparationForVerminForCulture(@PrimaryKey(autoincrement = true) var id: Int = 0,
									 @Column var vermin_for_cultures_id: Int = 0,
									 @Column @ForeignKey var preps_id: Int = 0) : BaseModel()
