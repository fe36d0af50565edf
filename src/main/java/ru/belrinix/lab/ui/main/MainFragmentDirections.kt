/*
 * Builds the navigation actions that leave the main screen. Three actions carry arguments, and
 * each is a private data class that packs its fields into a fresh Bundle under fixed string keys,
 * which the destination must read by the same names. The other two carry none and use
 * ActionOnlyNavDirections. Callers reach all five only through the companion factories, whose
 * defaults mirror the data class defaults.
 */
package ru.belrinix.lab.ui.main

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.belrinix.lab.R

/**
 * The private constructor stops instances from being made, so only the companion is used.
 */
class MainFragmentDirections private constructor() {
  /**
   * Sends shouldGoBack to the camera destination; a call with no argument passes false.
   */
  private data class ActionMainFragmentToCameraFragment(
    val shouldGoBack: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_mainFragment_to_cameraFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putBoolean("shouldGoBack", this.shouldGoBack)
      return result
    }
  }

  /**
   * With no arguments the list receives cultureId -1 and the fixed default name string.
   */
  private data class ActionMainFragmentToVerminListFragment(
    val cultureId: Int = -1,
    val cultureName: String = "Все культуры"
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_mainFragment_to_verminListFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("cultureId", this.cultureId)
      result.putString("cultureName", this.cultureName)
      return result
    }
  }

  /**
   * openRequestId is -1 when the caller passes nothing.
   */
  private data class ActionMainFragmentToRequestListFragment(
    val openRequestId: Int = -1
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_mainFragment_to_requestListFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("openRequestId", this.openRequestId)
      return result
    }
  }

  companion object {
    fun actionMainFragmentToCameraFragment(shouldGoBack: Boolean = false): NavDirections =
        ActionMainFragmentToCameraFragment(shouldGoBack)

    fun actionMainFragmentToVerminListFragment(
      cultureId: Int = -1,
      cultureName: String = "Все культуры"
    ): NavDirections = ActionMainFragmentToVerminListFragment(cultureId, cultureName)

    fun actionMainFragmentToRequestListFragment(openRequestId: Int = -1): NavDirections =
        ActionMainFragmentToRequestListFragment(openRequestId)

    fun actionMainFragmentToWarningListFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_warningListFragment)

    fun actionMainFragmentToInfoFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_infoFragment)
  }
}
