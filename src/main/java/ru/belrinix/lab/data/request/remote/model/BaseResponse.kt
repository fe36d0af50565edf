/*
 * Reply holding only a status, which here is a string rather than a number.
 */
package ru.belrinix.lab.data.request.remote.model

import com.google.gson.annotations.SerializedName

data class BaseResponse(
        @SerializedName("status")
        val status: String
)
