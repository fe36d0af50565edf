package ru.belrinix.lab.utils.ext.data

import ru.belrinix.lab.data.request.remote.model.RemotePhoto

/**
 * The server's base URL (the server_url setting, ending in "/"), set once at start.
 */
var remotePhotoBaseUrl: String = ""

/**
 * Builds the absolute photo URL by appending the relative path to the server's base URL.
 */
val RemotePhoto.url: String
    get() = "$remotePhotoBaseUrl$path"
