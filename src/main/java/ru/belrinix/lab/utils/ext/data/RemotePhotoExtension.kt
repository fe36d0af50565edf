package ru.belrinix.lab.utils.ext.data

import ru.belrinix.lab.data.request.remote.model.RemotePhoto

/**
 * Builds the absolute photo URL by appending the relative path to a fixed host.
 */
val RemotePhoto.url: String
    get() = "http://photos.example/$path"
