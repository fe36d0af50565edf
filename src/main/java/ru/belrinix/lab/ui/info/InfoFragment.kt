/*
 * Shows the info screen inside the shared BaseFragment setup, supplying its layout, toolbar and
 * menu. Once the view exists it fills in the title and the HTML body text, makes the website image
 * open a browser and makes links tappable. The agreement menu item moves on to the agreement
 * screen through InfoFragmentDirections.
 */
package ru.belrinix.lab.ui.info

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.utils.ext.fromHtml

class InfoFragment : BaseFragment() {
    /**
     * Uses requireView, so this only works once the fragment's view has been created.
     */
    override fun getToolbar(): Toolbar = requireView().findViewById(R.id.t_toolbar)

    override fun getLayout(): Int = R.layout.fragment_info

    override fun getMenuRes(): Int = R.menu.menu_agreement

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.info_toolbar_title)

        requireView().findViewById<ImageView>(R.id.iv_info_website).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.croplab.example")))
        }

        requireView().findViewById<TextView>(R.id.tv_info_text).text = getString(R.string.info_text).fromHtml()

        requireView().findViewById<TextView>(R.id.tv_info_link).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * For the agreement item this navigates but does not consume the event: the base result is
     * still returned, not true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_agreement) {
            findNavController().navigate(InfoFragmentDirections.actionInfoFragmentToAgreementFragment())
        }
        return super.onOptionsItemSelected(item)
    }
}
