// Stand-in for Fotoapparat (io.fotoapparat): a plain camera with no device that yields a solid picture.
package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.LensPosition
import io.fotoapparat.result.BitmapPhoto
import io.fotoapparat.result.CameraParameters
import io.fotoapparat.result.PendingResult
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.view.CameraView

class Fotoapparat(
    context: Context,
    view: CameraView,
    lensPosition: LensPosition,
    cameraErrorCallback: (Exception) -> Unit = {}
) {
    private var flashMode: Flash = Flash.Off
    val currentParameters: PendingResult<CameraParameters>
        get() = PendingResult(CameraParameters(flashMode))

    fun start() = Unit

    fun stop() = Unit

    fun updateConfiguration(configuration: UpdateConfiguration) {
        configuration.flashMode?.let { flashMode = it }
    }

    // Unlike Fotoapparat, no camera is used: every picture is a 640 by 480 bitmap of one color.
    fun takePicture(): PhotoResult =
        PhotoResult(BitmapPhoto(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(90, 140, 60)) }))
}
