/*
 * Builds the navigation action from the warning list to warning details and puts the warning id
 * into a Bundle under the key "warningId". Callers use the companion factory, which returns the
 * action as NavDirections, because the constructor is private.
 */
package ru.belrinix.lab.ui.vermin.warning.list

import android.os.Bundle
import androidx.navigation.NavDirections
import ru.belrinix.lab.R

class WarningListFragmentDirections private constructor() {
  private data class ActionWarningListFragmentToWarningDetailsFragment(
    public val warningId: Int
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_warningListFragment_to_warningDetailsFragment

    public override fun getArguments(): Bundle
      {
        val result = Bundle()
        result.putInt("warningId", this.warningId)
        return result
      }
  }

  public companion object {
    public fun actionWarningListFragmentToWarningDetailsFragment(warningId: Int): NavDirections =
        ActionWarningListFragmentToWarningDetailsFragment(warningId)
  }
}
