/*
 * Shows the vermin of one culture and sends the user on to details, requests, camera or comparison
 * screens. onCreate has VerminListViewModel load the list once, and onViewCreated wires the
 * RecyclerView, the four group views and the compare button, then observeModel binds loading
 * status, the filteredVermins items and the photos list of the activity-shared model. The fragment
 * drives the list only by writing selectedGroup and searchQuery into the view model. Comparison
 * begins with a source dialog, and a non-blank photo path later appearing in the shared photos is
 * what navigates to the comparison screen.
 */
package ru.belrinix.lab.ui.vermin.list

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel

import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.ui.request.RequestSharedViewModel
import ru.belrinix.lab.ui.view.CountDrawable
import ru.belrinix.lab.ui.view.VerminGroupView
import ru.belrinix.lab.utils.UnderPositionScrollListener
import ru.belrinix.lab.utils.VerminGroupEnum

class VerminListFragment : BaseFragment() {

    companion object {
        /**
         * Item position handed to UnderPositionScrollListener as the threshold for hiding the
         * compare button.
         */
        private const val NUMBER_OF_ITEM_POSITIONS = 5
        /**
         * Request code for the gallery pick, which is started on the activity, so the result is
         * delivered to the activity rather than to this fragment.
         */
        private const val CHOOSE_IMAGE_REQUEST = 1
    }

    /**
     * Koin's sharedViewModel scopes this to the activity, so other fragments can post photo paths
     * into it that this fragment then reads.
     */
    private val sharedModel: RequestSharedViewModel by sharedViewModel()
    private val model: VerminListViewModel by viewModel()
    private val args: VerminListFragmentArgs by navArgs()

    override fun getLayout() = R.layout.fragment_vermin_list
    /**
     * Uses requireView, so it is valid only while the fragment's view exists.
     */
    override fun getToolbar() = requireView().findViewById<Toolbar>(R.id.t_toolbar)
    override fun getMenuRes() = R.menu.menu_search_request

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Load the list only when this view model has not: after a configuration change it still
        // holds it, while one made after the process was restored starts empty.
        if (model.status.value == null) {
            model.getVerminsList(args.cultureId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbarTitle = requireView().findViewById<TextView>(R.id.tv_toolbar_title)
        toolbarTitle.text = args.cultureName
        with(requireView()) {

            findViewById<RecyclerView>(R.id.rv_vermin_list_items).apply {
                setHasFixedSize(true)

                val adapter = VerminRecyclerAdapter(::onVerminClicked)
                // Stable ids let RecyclerView keep item views matched across setItems calls,
                // provided the adapter returns a consistent id per item.
                adapter.setHasStableIds(true)
                setAdapter(adapter)

                // With any other layout manager no scroll listener is added and the compare button
                // is never hidden by scrolling.
                val layoutManager = layoutManager as? LinearLayoutManager
                layoutManager?.let {
                    // Hide the compare button while the list is scrolled past the given position
                    addOnScrollListener(UnderPositionScrollListener(it, NUMBER_OF_ITEM_POSITIONS) { hide ->
                        val btn = requireView().findViewById<Button>(R.id.b_vermin_list_compare)
                        btn?.visibility = if (hide) View.GONE else View.VISIBLE
                    })
                }
            }

            // All four group views share one handler, which tells them apart by view id.
            findViewById<VerminGroupView>(R.id.vg_vermin_list_all).setOnClickListener {
                onVerminGroupClicked(it)
            }
            findViewById<VerminGroupView>(R.id.vg_vermin_list_disease).setOnClickListener {
                onVerminGroupClicked(it)
            }
            findViewById<VerminGroupView>(R.id.vg_vermin_list_insect).setOnClickListener {
                onVerminGroupClicked(it)
            }
            findViewById<VerminGroupView>(R.id.vg_vermin_list_weeds).setOnClickListener {
                onVerminGroupClicked(it)
            }

            findViewById<Button>(R.id.b_vermin_list_compare).setOnClickListener { onCompareClicked(it) }
        }

        // Called after the adapter is set, so the first filteredVermins value already finds an
        // adapter to fill.
        observeModel()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val searchMenuItem = menu.findItem(R.id.action_search)
        // The compare button is hidden while search is expanded; the scroll listener can also
        // change its visibility.
        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                requireView().findViewById<Button>(R.id.b_vermin_list_compare)?.visibility = View.GONE
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                requireView().findViewById<Button>(R.id.b_vermin_list_compare)?.visibility = View.VISIBLE
                return true
            }
        })
        val searchView = searchMenuItem.actionView as? SearchView
        searchView?.let {
            it.queryHint = it.context.getString(R.string.search_query_hint)

            // Restores a query kept in the view model after recreation: expand first, which also
            // hides the compare button, then set the text without submitting, and clear focus so
            // the keyboard does not open.
            if (!model.searchQuery.isBlank()) {
                searchMenuItem.expandActionView()
                it.setQuery(model.searchQuery, false)
                it.clearFocus()
            }

            // Set after the restore above, so setQuery does not write the same query back into the
            // model.
            it.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves the SearchView to apply its default handling.
                override fun onQueryTextSubmit(query: String?) = false

                override fun onQueryTextChange(newText: String?): Boolean {
                    // A null text is stored as an empty query.
                    model.searchQuery = newText ?: ""
                    return false
                }
            })
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Bound to the view lifecycle, so badge updates stop when the view is destroyed.
        model.updatedRequestsCount.observe(viewLifecycleOwner, Observer { setRequestCount(it) })
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // Navigates to the request list and still returns the base class's result for the item.
        R.id.action_request -> {
            findNavController().navigate(VerminListFragmentDirections.actionVerminListFragmentToRequestListFragment())
            super.onOptionsItemSelected(item)
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Puts the count on the request icon's badge layer, reusing the CountDrawable already there or
     * creating one; for a count of 3 the badge text is "3". Without a LayerDrawable icon nothing
     * is shown.
     */
    private fun setRequestCount(count: Int) {
        val menuItem = menu?.findItem(R.id.action_request)
        val icon = menuItem?.icon as? LayerDrawable
        // Returns when the fragment is no longer attached, since a new badge needs a context.
        val context = context ?: return
        val badge = (icon?.findDrawableByLayerId(R.id.ic_request_count) as? CountDrawable) ?: CountDrawable(context)
        badge.setCount(count.toString())
        // Mutating before swapping the layer keeps the change off other users of the same icon
        // drawable.
        icon?.mutate()
        icon?.setDrawableByLayerId(R.id.ic_request_count, badge)
    }

    private fun observeModel() {
        model.status.observe(viewLifecycleOwner, Observer {
            // Every status other than LOADING hides the progress view.
            if (it == BaseViewModel.Status.LOADING) {
                requireView().findViewById<View>(R.id.progress_vermin_list).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.progress_vermin_list).visibility = View.GONE
            }
        })

        model.filteredVermins.observe(viewLifecycleOwner, Observer {
            val adapter = requireView().findViewById<RecyclerView>(R.id.rv_vermin_list_items)?.adapter as? VerminRecyclerAdapter
            adapter?.setItems(it)
        })

        sharedModel.photos.observe(viewLifecycleOwner, Observer { array ->
            array.firstOrNull { it.isNotBlank() }?.let {
                sharedModel.photos.value = arrayListOf()
                findNavController().navigate(
                    VerminListFragmentDirections.actionVerminListFragmentToComparisionFragment(
                        it, model.selectedGroup, args.cultureId
                    )
                )
            }
        })
    }

    private fun onVerminGroupClicked(viewButton: View) {
        // Any id not listed, including the "all" view, maps to VerminGroupEnum.All.
        val verminGroup = when (viewButton.id) {
            R.id.vg_vermin_list_disease -> VerminGroupEnum.Disease
            R.id.vg_vermin_list_insect -> VerminGroupEnum.Insect
            R.id.vg_vermin_list_weeds -> VerminGroupEnum.Weed
            else -> VerminGroupEnum.All
        }
        (viewButton as? VerminGroupView)?.isChecked?.let {
            if (it) return
            viewButton.isChecked = true
        }
        // The group id is kept in the view model, where comparison navigation also reads it.
        model.selectedGroup = verminGroup.id

        updateGroupViews(viewButton.id)
    }

    /**
     * Leaves exactly the view with the given id checked and unchecks the other three.
     */
    private fun updateGroupViews(id: Int) {
        listOf(
            requireView().findViewById<VerminGroupView>(R.id.vg_vermin_list_all),
            requireView().findViewById<VerminGroupView>(R.id.vg_vermin_list_disease),
            requireView().findViewById<VerminGroupView>(R.id.vg_vermin_list_insect),
            requireView().findViewById<VerminGroupView>(R.id.vg_vermin_list_weeds)
        ).forEach {
            it.isChecked = it.id == id
        }
    }

    private fun onVerminClicked(id: Int) {
        // Looks up the clicked id in the current filtered list and ignores a click whose vermin is
        // missing or has no group, since details need a group id.
        val vermin = model.filteredVermins.value?.firstOrNull { it.id == id } ?: return
        val verminGroup = vermin.verminGroup ?: return
        findNavController().navigate(
            VerminListFragmentDirections.actionVerminListFragmentToVerminDetailsFragment(
                vermin.id,
                verminGroup.id,
                args.cultureId,
                vermin.name
            )
        )
    }

    private fun onCompareClicked(viewButton: View) {
        // Inflated without a parent because the AlertDialog supplies the container.
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_comparision_source, null, false)
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .show()
        dialogView.findViewById<AppCompatImageView>(R.id.iv_comparision_source_close).setOnClickListener {
            dialog.dismiss()
        }
        // Each option closes the dialog before acting, so it is not left open behind the next
        // screen.
        dialogView.findViewById<LinearLayout>(R.id.ll_comparision_source_gallery).setOnClickListener {
            dialog.dismiss()
            openImageChooser()
        }
        dialogView.findViewById<LinearLayout>(R.id.ll_comparision_source_camera).setOnClickListener {
            dialog.dismiss()
            findNavController().navigate(VerminListFragmentDirections.actionVerminListFragmentToCameraFragment(true))
        }
    }

    private fun openImageChooser() {
        val chooseIntent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
        }
        // Without the read permission it asks first and starts the pick in the grant callback;
        // runCatching swallows failures such as no app handling ACTION_PICK.
        if (permissionsManager.havePermissions(READ_EXTERNAL_STORAGE)) {
            runCatching { activity?.startActivityForResult(chooseIntent, CHOOSE_IMAGE_REQUEST) }
        } else {
            permissionsManager.requestPermissions(arrayOf(READ_EXTERNAL_STORAGE)) {
                runCatching { activity?.startActivityForResult(chooseIntent, CHOOSE_IMAGE_REQUEST) }
            }
        }
    }
}
