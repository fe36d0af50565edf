/*
 * Groups the values sent when a request is submitted, with photos given as strings. q, device_os
 * and version have fixed defaults, while comments, orderId and imageIdsToRemove default to null.
 */
package ru.belrinix.lab.data.request.remote.model

class RequestBody(
    val q: String = "getudid",
    val phone: String,
    val latitude: Double,
    val longitude: Double,
    val udid: String,
    val culturesId: Int,
    val device_os: String = "android",
    val description: String,
    val comments: String? = null,
    val version: String = "3.1",
    val email: String,
    val key: String,
    val username: String,
    val photos: List<String>,
    val orderId: Int? = null,
    val verminGroupId: Int,
    val imageIdsToRemove : List<Int>? = null
)
