package ru.belrinix.lab.data.request.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The server's "orders" array is mapped onto this requests list.
 */
data class RequestsResponse(
    @SerializedName("orders")
    val requests: List<Request>
)
