/*
 * Builds the navigation action from the camera screen to the request creation screen. Callers get
 * it only through the companion factory, because the outer class's constructor is private. The
 * private data class supplies the action id from R and writes both integer ids into the argument
 * Bundle.
 */
package ru.belrinix.lab.ui.request.camera

import android.os.Bundle
import androidx.navigation.NavDirections
import ru.belrinix.lab.R

class CameraFragmentDirections private constructor() {
    private data class ActionCameraFragmentToRequestCreationFragment(
            val cultureId: Int = 0,
            val verminGroupId: Int = 0
    ) : NavDirections {
        override fun getActionId() : Int = R.id.action_cameraFragment_to_requestCreationFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments() : Bundle {
            // The receiving side must read these same two keys. Any id the caller leaves out is
            // sent as 0.
            return Bundle().apply {
                putInt("cultureId", this@ActionCameraFragmentToRequestCreationFragment.cultureId)
                putInt("verminGroupId", this@ActionCameraFragmentToRequestCreationFragment.verminGroupId)
            }
        }
    }

    companion object {
        fun actionCameraFragmentToRequestCreationFragment(
                cultureId: Int = 0,
                verminGroupId: Int = 0
        ) : NavDirections {
            return ActionCameraFragmentToRequestCreationFragment(
                    cultureId,
                    verminGroupId
            )
        }
    }
}
