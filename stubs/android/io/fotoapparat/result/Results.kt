// Stand-in for Fotoapparat's results (io.fotoapparat.result).
package io.fotoapparat.result

import android.graphics.Bitmap
import io.fotoapparat.parameter.Flash

class BitmapPhoto(val bitmap: Bitmap)

class CameraParameters(val flashMode: Flash)

class PendingResult<T>(private val value: T) {
    fun await(): T = value

    /**
     * Calls back at once; Fotoapparat delivers asynchronously.
     */
    fun whenAvailable(callback: (T?) -> Unit) = callback(value)
}

class PhotoResult(private val photo: BitmapPhoto) {
    fun toBitmap(): PendingResult<BitmapPhoto> = PendingResult(photo)
}
