// Stand-in for Fotoapparat's parameters (io.fotoapparat.parameter).
package io.fotoapparat.parameter

sealed class Flash {
    object Off : Flash()
    object On : Flash()
}

enum class LensPosition { BACK }
