/*
 * A user's name, email and phone, read by Gson from keys of the same names.
 */
package ru.belrinix.lab.data.request.remote.model

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("username")
    val username: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("phone")
    val phone: String
)
