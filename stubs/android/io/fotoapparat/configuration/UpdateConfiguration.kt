// Stand-in for Fotoapparat's UpdateConfiguration (io.fotoapparat.configuration).
package io.fotoapparat.configuration

import io.fotoapparat.parameter.Flash

class UpdateConfiguration(val flashMode: Flash? = null)
