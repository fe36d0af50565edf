/*
 * Parsed reply to editing a request; unlike the add reply, orderId arrives as a string and
 * addedpicts may be null.
 */
package ru.belrinix.lab.data.request.remote.model

import com.google.gson.annotations.SerializedName

data class EditRequestResponse(
        @SerializedName("addedpicts")
        val addedpicts: List<Int>?,
        @SerializedName("auth")
        val auth: Boolean,
        @SerializedName("orderId")
        val orderId: String,
        @SerializedName("status")
        val status: Int,
        @SerializedName("updated")
        val updated: Boolean
)
