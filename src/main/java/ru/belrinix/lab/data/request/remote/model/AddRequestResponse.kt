/*
 * Parsed reply to adding a request, carrying the new order id, a numeric status and the ids of the
 * stored pictures.
 */
package ru.belrinix.lab.data.request.remote.model

import com.google.gson.annotations.SerializedName

data class AddRequestResponse(
        @SerializedName("addedpicts")
        val addedpicts: List<Int>,
        @SerializedName("auth")
        val auth: Boolean,
        @SerializedName("orderId")
        val orderId: Int,
        @SerializedName("status")
        val status: Int,
        @SerializedName("userAdd")
        val userAdd: Boolean,
        @SerializedName("userId")
        val userId: Int
)
