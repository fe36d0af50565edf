/*
 * Holds the single argument-free navigation action from the info screen to the agreement screen,
 * reached through the companion factory.
 */
package ru.belrinix.lab.ui.info

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.belrinix.lab.R

class InfoFragmentDirections private constructor() {
  companion object {
    fun actionInfoFragmentToAgreementFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_infoFragment_to_agreementFragment)
  }
}
