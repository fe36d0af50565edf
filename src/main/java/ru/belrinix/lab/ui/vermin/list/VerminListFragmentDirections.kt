/*
 * Builds the NavDirections for the four navigations out of the vermin list screen. Each companion
 * factory wraps its arguments in a private data class whose getActionId returns the matching
 * action resource id and whose getArguments copies every field into a new Bundle under a key equal
 * to the field name. The private constructor leaves the companion as the only entry point, and the
 * data classes make two directions with equal arguments compare equal.
 */
package ru.belrinix.lab.ui.vermin.list

import android.os.Bundle
import androidx.navigation.NavDirections
import ru.belrinix.lab.R

public class VerminListFragmentDirections private constructor() {
  /**
   * All four values are required here, with no defaults, unlike the request list and camera
   * directions.
   */
  private data class ActionVerminListFragmentToVerminDetailsFragment(
    public val verminId: Int,
    public val verminGroupId: Int,
    public val cultureId: Int,
    public val title: String
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_verminListFragment_to_verminDetailsFragment

    public override fun getArguments(): Bundle
      {
        val result = Bundle()
        result.putInt("verminId", this.verminId)
        result.putInt("verminGroupId", this.verminGroupId)
        result.putInt("cultureId", this.cultureId)
        result.putString("title", this.title)
        return result
      }
  }

  private data class ActionVerminListFragmentToRequestListFragment(
    public val openRequestId: Int = -1
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_verminListFragment_to_requestListFragment

    public override fun getArguments(): Bundle
      {
        // The key is written even when it holds the default -1, so the receiving side always finds
        // it.
        val result = Bundle()
        result.putInt("openRequestId", this.openRequestId)
        return result
      }
  }

  private data class ActionVerminListFragmentToComparisionFragment(
    public val photoPath: String,
    public val verminGroupId: Int,
    public val cultureId: Int
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_verminListFragment_to_comparisionFragment

    public override fun getArguments(): Bundle
      {
        val result = Bundle()
        result.putString("photoPath", this.photoPath)
        result.putInt("verminGroupId", this.verminGroupId)
        result.putInt("cultureId", this.cultureId)
        return result
      }
  }

  private data class ActionVerminListFragmentToCameraFragment(
    public val shouldGoBack: Boolean = false
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_verminListFragment_to_cameraFragment

    public override fun getArguments(): Bundle
      {
        val result = Bundle()
        result.putBoolean("shouldGoBack", this.shouldGoBack)
        return result
      }
  }

  /**
   * The factories return the NavDirections interface, so callers never see the private data
   * classes; the request list and camera factories repeat the -1 and false defaults of their
   * classes.
   */
  public companion object {
    public fun actionVerminListFragmentToVerminDetailsFragment(
      verminId: Int,
      verminGroupId: Int,
      cultureId: Int,
      title: String,
    ): NavDirections =
        ActionVerminListFragmentToVerminDetailsFragment(verminId, verminGroupId, cultureId, title)

    public fun actionVerminListFragmentToRequestListFragment(openRequestId: Int = -1): NavDirections
        = ActionVerminListFragmentToRequestListFragment(openRequestId)

    public fun actionVerminListFragmentToComparisionFragment(
      photoPath: String,
      verminGroupId: Int,
      cultureId: Int,
    ): NavDirections = ActionVerminListFragmentToComparisionFragment(photoPath, verminGroupId,
        cultureId)

    public fun actionVerminListFragmentToCameraFragment(shouldGoBack: Boolean = false):
        NavDirections = ActionVerminListFragmentToCameraFragment(shouldGoBack)
  }
}
