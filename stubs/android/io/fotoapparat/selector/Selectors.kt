// Stand-in for Fotoapparat's selectors (io.fotoapparat.selector).
package io.fotoapparat.selector

import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.LensPosition

/**
 * Fotoapparat returns selector functions, not values.
 */
fun back(): LensPosition = LensPosition.BACK

fun on(): Flash = Flash.On

fun off(): Flash = Flash.Off
