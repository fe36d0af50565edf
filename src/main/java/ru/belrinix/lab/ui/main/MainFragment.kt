/*
 * Main screen: it asks for the phone-state permission when first created and then registers a push
 * token, sends the header, culture, request and camera buttons to their navigation actions, and
 * shows the view model's state. onViewCreated builds a progress dialog that cannot be cancelled
 * and passes it to observeModel, which shows or dismisses it as the database update status
 * changes. The warning count and unread flag set the warning icon's visibility, image and looping
 * shake, and the updated request count is drawn as a badge layer. onResume asks the model to
 * refresh warnings whenever the screen comes back.
 */
package ru.belrinix.lab.ui.main

import android.Manifest
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import kotlinx.android.synthetic.main.fragment_main.*

import org.koin.android.ext.android.inject

import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.dbupdater.DbUpdater
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.view.CountDrawable
import ru.belrinix.lab.utils.MainCulture
import ru.belrinix.lab.utils.ext.setOnAnimationEndListener

class MainFragment : BaseFragment() {

    private val model: MainViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation; a restored fragment with saved state skips both the
        // permission request and the token registration. The lambda given to requestPermissions
        // calls registerPushToken after the request.
        if (savedInstanceState == null) {
            if (!permissionsManager.havePermissions(Manifest.permission.READ_PHONE_STATE)) {
                permissionsManager.requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE)) {
                    model.registerPushToken()
                }
            } else {
                model.registerPushToken()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // header buttons
        iv_main_belrinix_logo.setOnClickListener { _ ->
            findNavController().navigate(MainFragmentDirections.actionMainFragmentToInfoFragment())
        }
        iv_main_warnings.setOnClickListener { _ ->
            findNavController().navigate(MainFragmentDirections.actionMainFragmentToWarningListFragment())
        }
        // Tapping the label forwards to the icon, so both lead to the same warning list.
        tv_main_warnings.setOnClickListener { iv_main_warnings.performClick() }

        // culture buttons
        bm_all.setOnClickListener { onCultureClicked(it) }
        bm_soybean.setOnClickListener { onCultureClicked(it) }
        bm_sunflower.setOnClickListener { onCultureClicked(it) }
        bm_barely.setOnClickListener { onCultureClicked(it) }
        bm_wheat.setOnClickListener { onCultureClicked(it) }
        bm_corn.setOnClickListener { onCultureClicked(it) }
        bm_rape.setOnClickListener { onCultureClicked(it) }
        bm_sugar_beet.setOnClickListener { onCultureClicked(it) }
        bm_apple.setOnClickListener { onCultureClicked(it) }
        bm_potato.setOnClickListener { onCultureClicked(it) }
        bm_onion.setOnClickListener { onCultureClicked(it) }
        bm_tomato.setOnClickListener { onCultureClicked(it) }

        // requests button
        b_main_requests.setOnClickListener {
            findNavController().navigate(MainFragmentDirections.actionMainFragmentToRequestListFragment())
        }

        // camera button
        b_main_camera.setOnClickListener { _ ->
            findNavController().navigate(MainFragmentDirections.actionMainFragmentToCameraFragment())
        }

        // If context is null here, updatingDialog is null, and every later use goes through ?. so
        // the dialog steps are quietly skipped.
        val updatingDialog = context?.let {
            AlertDialog.Builder(it)
                .setMessage(it.getString(R.string.update_dialog_message))
                .setTitle(it.getString(R.string.update_dialog_title))
                .setCancelable(false)
                .create()
        }
        // Dismissed with the view, so its window does not outlive it; a recreated view shows its
        // own dialog while the update still runs.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) updatingDialog?.dismiss()
        })

        observeModel(updatingDialog)
    }

    override fun getLayout(): Int = R.layout.fragment_main

    /**
     * Refreshes warnings on every resume, so changes made on other screens show up when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        model.updateWarnings()
    }

    /**
     * Maps the tapped button's id to a culture; bm_all, a null view or any unmatched id fall to
     * ALL. For example, bm_corn sends CORN's id and the localized string from its nameResId to the
     * vermin list.
     */
    private fun onCultureClicked(v: View?) {
        val culture = when (v?.id) {
            R.id.bm_soybean -> MainCulture.SOYBEAN
            R.id.bm_sunflower -> MainCulture.SUNFLOWER
            R.id.bm_barely -> MainCulture.BARELY
            R.id.bm_wheat -> MainCulture.WHEAT
            R.id.bm_corn -> MainCulture.CORN
            R.id.bm_rape -> MainCulture.RAPE
            R.id.bm_sugar_beet -> MainCulture.SUGAR_BEAT
            R.id.bm_apple -> MainCulture.APPLE
            R.id.bm_potato -> MainCulture.POTATO
            R.id.bm_onion -> MainCulture.ONION
            R.id.bm_tomato -> MainCulture.TOMATO
            else -> MainCulture.ALL
        }
        findNavController().navigate(
            MainFragmentDirections.actionMainFragmentToVerminListFragment(
                culture.id,
                getString(culture.nameResId)
            )
        )
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop with the view, and a recreated view
     * subscribes again with its own dialog.
     */
    private fun observeModel(updatingDialog: AlertDialog?) {
        model.dbUpdateStatus.observe(viewLifecycleOwner, Observer {
            when (it) {
                // A major version change hides the progress dialog and opens a separate prompt
                // that offers the store page.
                DbUpdater.UpdateResult.MAJOR_VERSION_CHANGED -> {
                    updatingDialog?.dismiss()
                    showAppUpdateDialog()
                }
                DbUpdater.UpdateResult.LOADING -> updatingDialog?.show()
                DbUpdater.UpdateResult.SUCCESS,
                DbUpdater.UpdateResult.ERROR -> updatingDialog?.dismiss()
            }
        })
        model.warningsCount.observe(viewLifecycleOwner, Observer {
            // A count of zero or less hides the icon with INVISIBLE, so it keeps its layout space;
            // the label copies the icon's visibility on the next line.
            iv_main_warnings.visibility = if (it > 0) View.VISIBLE else View.INVISIBLE
            tv_main_warnings.visibility = iv_main_warnings.visibility
        })
        model.haveUnreadedWarnings.observe(viewLifecycleOwner, Observer {
            // true starts the looping shake and false stops it, while the image switches between
            // the coloured and the gray warning icon.
            animateWarningButton(it)
            iv_main_warnings.setImageResource(
                if (it) R.drawable.ic_warning
                else R.drawable.ic_warning_gray
            )
        })
        model.updatedRequestsCount.observe(viewLifecycleOwner, Observer {
            setRequestCount(it)
        })
    }

    private fun animateWarningButton(animate: Boolean) {
        val v = iv_main_warnings
        // Each call loads a new Animation object, so the stop branch acts on v.animation, the
        // shake actually running, rather than only on this new one.
        val shake = AnimationUtils.loadAnimation(v.context, R.anim.anim_shake)
        // restart the shake each time it ends so it loops
        shake.setOnAnimationEndListener {
            v.startAnimation(it)
        }
        if (animate) {
            v.startAnimation(shake)
        } else {
            // Stopping drops the running shake's end listener first: clearAnimation ends it, and
            // the listener would otherwise start it again.
            v.animation?.setAnimationListener(null)
            shake.reset()
            v.clearAnimation()
        }
    }

    /**
     * When context is null, no dialog is built and the expression yields null; the negative button
     * only cancels the dialog.
     */
    private fun showAppUpdateDialog() =
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(it.getString(R.string.update_dialog_new_app_version))
                .setTitle(it.getString(R.string.update_dialog_title))
                .setPositiveButton(it.getString(R.string.update_dialog_update)) { _, _ -> openPlayStore() }
                .setNegativeButton(it.getString(R.string.update_dialog_close)) { dialog, _ -> dialog.cancel() }
                .create()
                .show()
        }

    private fun openPlayStore() {
        // runCatching swallows failures such as no app able to handle the VIEW intent, so the tap
        // then does nothing.
        runCatching {
            Uri.parse("https://play.google.com/store/apps/details?id=ru.belrinix.lab").let { uri ->
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    /**
     * Reuses the CountDrawable already in the icon's ic_request_count layer, or creates one if
     * that layer is missing or of another type. The count is drawn as text, so 3 becomes "3".
     */
    private fun setRequestCount(count: Int) {
        val icon = iv_main_request_count_icon.drawable as? LayerDrawable
        context?.let {
            val badge = icon?.findDrawableByLayerId(R.id.ic_request_count) as? CountDrawable
                ?: CountDrawable(it)
            badge.setCount(count.toString())
            // The icon is mutated before its layer is replaced, so the change does not reach other
            // drawables that share the same constant state.
            icon?.mutate()
            icon?.setDrawableByLayerId(R.id.ic_request_count, badge)
        }
    }
}
