// Stand-in for chrisbanes PhotoView (com.github.chrisbanes.photoview): a plain ImageView without zoom.
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * No zoom, unlike PhotoView.
 */
class PhotoView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
