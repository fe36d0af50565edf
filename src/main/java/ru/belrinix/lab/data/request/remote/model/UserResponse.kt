package ru.belrinix.lab.data.request.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The device's user along with its requests; user is null for a device that never sent one.
 */
class UserResponse(
    @SerializedName("user")
    val user: User?,
    requests: List<Request>
) : RequestsResponse(requests)
