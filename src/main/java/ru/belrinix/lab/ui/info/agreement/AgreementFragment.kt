/*
 * Shows the agreement screen. loadText reads an asset file, the result is rendered as HTML, and
 * links inside it are made tappable.
 */
package ru.belrinix.lab.ui.info.agreement

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.utils.ext.fromHtml

class AgreementFragment : BaseFragment() {
  override fun getToolbar(): Toolbar = requireView().findViewById(R.id.t_toolbar)

  override fun getLayout(): Int = R.layout.fragment_agreement

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.agreement_title)

    requireView().findViewById<TextView>(R.id.tv_agreement).text = loadText().fromHtml()

    requireView().findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
  }

  // Reads the agreement from assets; leaves the screen if reading fails
  private fun loadText(): String {
    // Stays empty if the context is missing or the read throws, so the view then shows no text.
    var text = ""
    runCatching {
      text = context?.assets?.open("agreement.txt")?.run {
        // The buffer is sized from available() and filled by a single read call.
        val buffer = ByteArray(available())
        read(buffer)
        close()
        String(buffer)
      } ?: ""
    }.onFailure {
      // On any exception the screen is popped, yet the empty string is still returned to
      // onViewCreated and set on the view.
      findNavController().popBackStack()
    }
    return text
  }
}
