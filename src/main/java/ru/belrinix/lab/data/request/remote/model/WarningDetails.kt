/*
 * Data for a warning's detail screen: its message and timestamp, the vermin's details and the
 * culture.
 */
package ru.belrinix.lab.data.request.remote.model

import ru.belrinix.lab.data.belrinix.model.BaseDetails
import ru.belrinix.lab.data.belrinix.model.Culture

data class WarningDetails(
    val id: Int,
    val timestamp: Long,
    val message: String,
    val verminDetails: BaseDetails,
    val culture: Culture
)
