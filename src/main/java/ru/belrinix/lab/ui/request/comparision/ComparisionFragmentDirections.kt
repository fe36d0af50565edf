/*
 * Builds the navigation actions that leave the comparison screen. Each private data class pairs
 * one action id from R.id with the arguments it writes into a fresh Bundle, and the companion
 * factories are the only way to create them, returning them typed as plain NavDirections. A
 * NavController given one of these reads getActionId and getArguments, so each bundle key has to
 * match what the destination reads.
 */
package ru.belrinix.lab.ui.request.comparision

import android.os.Bundle
import androidx.navigation.NavDirections
import ru.belrinix.lab.R

/**
 * The private constructor means this class is never instantiated, and only its companion factories
 * are used.
 */
class ComparisionFragmentDirections private constructor() {

    private data class ActionComparisionFragmentToVerminDetailsFragment(
        val verminId: Int,
        val verminGroupId: Int,
        val cultureId: Int,
        val title: String
    ) : NavDirections {
        /**
         * NavController resolves this id against the navigation graph, so it must name an action
         * defined on the comparison destination.
         */
        override fun getActionId(): Int =
                R.id.action_comparisionFragment_to_verminDetailsFragment

        override fun getArguments(): Bundle
            {
                val result = Bundle()
                result.putInt("verminId", this.verminId)
                result.putInt("verminGroupId", this.verminGroupId)
                result.putInt("cultureId", this.cultureId)
                result.putString("title", this.title)
                return result
            }
    }

    /**
     * Both ids default to 0, so request creation can be opened with no arguments, and 0 is then
     * written into the bundle like any other value.
     */
    private data class ActionComparisionFragmentToRequestCreationFragment(
        val cultureId: Int = 0,
        val verminGroupId: Int = 0
    ) : NavDirections {
        override fun getActionId(): Int =
                R.id.action_comparisionFragment_to_requestCreationFragment

        override fun getArguments(): Bundle
            {
                val result = Bundle()
                result.putInt("cultureId", this.cultureId)
                result.putInt("verminGroupId", this.verminGroupId)
                return result
            }
    }

    /**
     * Both paths are passed through unchanged, and ComparisionFullscreenFragment loads each into
     * its own PhotoView.
     */
    private data class ActionComparisionFragmentToComparisionFullscreenFragment(
        val photoPath: String,
        val verminPhotoPath: String
    ) : NavDirections {
        override fun getActionId(): Int =
                R.id.action_comparisionFragment_to_comparisionFullscreenFragment

        override fun getArguments(): Bundle
            {
                val result = Bundle()
                result.putString("photoPath", this.photoPath)
                result.putString("verminPhotoPath", this.verminPhotoPath)
                return result
            }
    }

    companion object {
        fun actionComparisionFragmentToVerminDetailsFragment(
            verminId: Int,
            verminGroupId: Int,
            cultureId: Int,
            title: String
        ): NavDirections =
                ActionComparisionFragmentToVerminDetailsFragment(verminId, verminGroupId, cultureId, title)

        fun actionComparisionFragmentToRequestCreationFragment(
            cultureId: Int = 0,
            verminGroupId: Int = 0
        ): NavDirections =
                ActionComparisionFragmentToRequestCreationFragment(cultureId, verminGroupId)

        fun actionComparisionFragmentToComparisionFullscreenFragment(
            photoPath: String,
            verminPhotoPath: String
        ): NavDirections =
                ActionComparisionFragmentToComparisionFullscreenFragment(photoPath, verminPhotoPath)
    }
}
