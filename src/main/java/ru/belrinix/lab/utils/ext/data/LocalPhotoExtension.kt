/*
 * Turns a photo name into a bundled WebP asset path, dropping a trailing ".jpg".
 */
package ru.belrinix.lab.utils.ext.data

import ru.belrinix.lab.data.belrinix.model.LocalPhoto

val LocalPhoto.path: String
    get() = "file:///android_asset/photos/${if (photo.endsWith(".jpg")) photo.dropLast(4) else photo}.webp"
