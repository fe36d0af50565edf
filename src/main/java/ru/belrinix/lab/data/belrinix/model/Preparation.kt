package ru.belrinix.lab.data.belrinix.model

import com.google.gson.annotations.SerializedName
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ForeignKey
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * The local key id is separate from idZZR, which is filled from the JSON "id" field, so server and
 * local keys can differ; id is transient, so Gson leaves it out.
 */
@Table(database = ZZRDatabase::class)
class Preparation(@Transient @PrimaryKey var id: Int = 0,
                       @Column @SerializedName("id") var idZZR: Int = 0,
                       @Column var prepname: String = "",
                       @Column var link: String = "",
                       @Column @ForeignKey var preparationGroup: PreparationGroup? = null) : BaseModel()
