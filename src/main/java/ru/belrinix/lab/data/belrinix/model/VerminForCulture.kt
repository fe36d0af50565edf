/*
 * Maps the link between a vermin and a culture to a DBFlow table. Each row holds the protection
 * text, the alternative active substance and a comment for that pair.
 */
package ru.belrinix.lab.data.belrinix.model

import com.google.gson.annotations.SerializedName
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = ZZRDatabase::class)
class VerminForCulture(@PrimaryKey var id: Int = 0,
		@Column @SerializedName("vermin_id") var vermin_id: Int = 0,
		@Column @SerializedName("culture_id") var culture_id: Int = 0,
		@Column var protect_description: String = "",
		@Column var alternative_active_substance: String = "",
		@Column var comment: String = "") : BaseModel()
