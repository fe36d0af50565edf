/*
 * Builds the NavDirections for the three navigation actions that leave the vermin details screen:
 * request creation, photos and the request list. The outer class cannot be instantiated, so
 * callers go through the companion factories. Each factory returns a private data class that pairs
 * a generated action id with a Bundle of arguments. The Bundle keys are what the destination
 * screen receives as arguments.
 */
package ru.belrinix.lab.ui.vermin.details

import android.os.Bundle
import androidx.navigation.NavDirections
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.LocalPhoto

class VerminDetailsFragmentDirections private constructor() {
    /**
     * Both ids default to 0 when the caller leaves them out.
     */
    private data class ActionVerminDetailsFragmentToRequestCreationFragment(
        val cultureId: Int = 0,
        val verminGroupId: Int = 0
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_verminDetailsFragment_to_requestCreationFragment

        /**
         * Builds a fresh Bundle on every call, and both ints are always written, even when they
         * are the default 0.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("cultureId", this.cultureId)
            result.putInt("verminGroupId", this.verminGroupId)
            return result
        }
    }

    /**
     * Data class equality compares the photos array by reference, so two instances built from
     * arrays with equal contents are not equal.
     */
    private data class ActionVerminDetailsFragmentToPhotosFragment(
        val photos: Array<LocalPhoto>,
        val verminName: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_verminDetailsFragment_to_photosFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // This compiles only because LocalPhoto is Parcelable; the array goes into the Bundle
            // as is.
            result.putParcelableArray("photos", this.photos)
            result.putString("verminName", this.verminName)
            return result
        }
    }

    /**
     * When no id is given, -1 is stored, and it is still put into the Bundle.
     */
    private data class ActionVerminDetailsFragmentToRequestListFragment(
        val openRequestId: Int = -1
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_verminDetailsFragment_to_requestListFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("openRequestId", this.openRequestId)
            return result
        }
    }

    /**
     * The factories return the NavDirections interface, so the concrete classes stay private to
     * this file.
     */
    companion object {
        fun actionVerminDetailsFragmentToRequestCreationFragment(
            cultureId: Int = 0,
            verminGroupId: Int = 0
        ):
                NavDirections =
            ActionVerminDetailsFragmentToRequestCreationFragment(cultureId, verminGroupId)

        fun actionVerminDetailsFragmentToPhotosFragment(
            photos: Array<LocalPhoto>,
            verminName: String
        ): NavDirections =
            ActionVerminDetailsFragmentToPhotosFragment(photos, verminName)

        fun actionVerminDetailsFragmentToRequestListFragment(
            openRequestId: Int = -1
        ): NavDirections = ActionVerminDetailsFragmentToRequestListFragment(openRequestId)
    }
}
