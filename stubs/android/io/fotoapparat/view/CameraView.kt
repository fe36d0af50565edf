// Stand-in for Fotoapparat's CameraView (io.fotoapparat.view): a dark preview area with no camera feed.
package io.fotoapparat.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

class CameraView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        setBackgroundColor(Color.DKGRAY)
    }
}
