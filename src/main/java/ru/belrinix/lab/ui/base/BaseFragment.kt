package ru.belrinix.lab.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.forEach
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import org.koin.android.ext.android.inject
import ru.belrinix.lab.utils.manager.PermissionsManager

/**
 * Inflates getLayout(), sets getToolbar() as the action bar with an up arrow, inflates getMenuRes()
 * into it and locks the screen to getOrientation(). Permission results go to permissionsManager.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Injected lazily. onCreate binds it to this fragment before any subclass code uses it.
     */
    protected val permissionsManager: PermissionsManager by inject()

    /**
     * The options menu once it has been created; null before that.
     */
    protected var menu: Menu? = null

    abstract fun getLayout(): Int

    open fun getToolbar(): Toolbar? = null

    /**
     * 0 means the screen has no menu.
     */
    open fun getMenuRes(): Int = 0

    open fun getOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the rest of a subclass's onCreate, so permission requests made there already
        // have their fragment.
        permissionsManager.fragment = this
        // Without this, onCreateOptionsMenu is never called and menu stays null.
        setHasOptionsMenu(getMenuRes() != 0)
    }

    /**
     * attachToRoot is false because the fragment manager adds the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.requestedOrientation = getOrientation()
        getToolbar()?.let { toolbar ->
            (activity as? AppCompatActivity)?.apply {
                setSupportActionBar(toolbar)
                supportActionBar?.setDisplayShowTitleEnabled(false)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            // Set after setSupportActionBar, which would otherwise replace this listener.
            toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        }
    }

    /**
     * The post waits until the item views exist. Items in the overflow have no view and are
     * skipped.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (getMenuRes() != 0) inflater.inflate(getMenuRes(), menu)
        this.menu = menu
        // AppCompat shows a withText item's title beside its icon only on wide screens; here it always does.
        getToolbar()?.let { toolbar ->
            toolbar.post { menu.forEach { toolbar.findViewById<ActionMenuItemView>(it.itemId)?.setExpandedFormat(true) } }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Results go only to permissionsManager; super is not called.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
