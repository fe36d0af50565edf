package ru.belrinix.lab.data.request.remote.model

import com.google.gson.annotations.SerializedName
import ru.belrinix.lab.data.belrinix.model.Culture
import ru.belrinix.lab.data.belrinix.model.Vermin

/**
 * A warning from the server; dates are in seconds. culture and vermin are filled in the app from
 * the catalog.
 */
open class Warning(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("message")
    var message: String = "",
    @SerializedName("datecreated")
    var datecreated: Long = 0,
    @SerializedName("dateexpired")
    var dateexpired: Long = 0,
    @SerializedName("cultureid")
    var cultureid: Int = 0,
    @SerializedName("verminid")
    var verminid: Int = 0
) {
    /**
     * Transient fields are skipped by Gson, so culture and vermin never come from or go to JSON.
     * They start as empty objects.
     */
    @Transient
    var culture: Culture = Culture()

    @Transient
    var vermin: Vermin = Vermin()
}
