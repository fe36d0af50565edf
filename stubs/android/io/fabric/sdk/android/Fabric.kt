// Stand-in for Fabric (io.fabric.sdk.android): crash reporting is not set up here.
package io.fabric.sdk.android

import android.content.Context

open class Kit

object Fabric {
    /**
     * Does nothing here; Fabric.with starts the given kits.
     */
    @JvmStatic
    fun with(context: Context, vararg kits: Kit) = Unit
}
