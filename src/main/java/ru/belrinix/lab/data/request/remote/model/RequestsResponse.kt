/*
 * Wraps the list of requests found under the JSON key orders.
 */
package ru.belrinix.lab.data.request.remote.model

import com.google.gson.annotations.SerializedName

open class RequestsResponse(
    @SerializedName("orders")
    val requests: List<Request>
)
