/*
 * DBFlow model base for detail records: an id and a vermin link, while preparations is kept out of
 * the table columns.
 */
package ru.belrinix.lab.data.belrinix.model

import com.raizlabs.android.dbflow.annotation.ColumnIgnore
import com.raizlabs.android.dbflow.structure.BaseModel

open class BaseDetails(

    var id: Int = 0,

    var vermin: Vermin? = null,

    @ColumnIgnore
    var preparations: List<Preparation> = emptyList()

) : BaseModel()
