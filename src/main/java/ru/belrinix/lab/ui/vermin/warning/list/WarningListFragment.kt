/*
 * Shows the warnings list: it sets the toolbar title, attaches a recycler adapter whose card
 * clicks navigate to the warning details screen, and observes the view model's loading status and
 * filtered list. The search action view writes each text change into the model's searchQuery. When
 * the menu is created again, a non-blank stored query re-expands the search field and restores its
 * text.
 */
package ru.belrinix.lab.ui.vermin.warning.list

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import org.koin.android.viewmodel.ext.android.viewModel
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.base.BaseViewModel

class WarningListFragment : BaseFragment() {

    override fun getLayout(): Int =
        R.layout.fragment_vermin_warning_list
    override fun getToolbar(): Toolbar =
        requireView().findViewById(R.id.t_toolbar)

    override fun getMenuRes(): Int =
        R.menu.menu_search

    /**
     * Resolved lazily through Koin on first access and scoped to this fragment, so the same model
     * and its searchQuery outlive view re-creation.
     */
    private val model: WarningListViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text =
            getString(R.string.warnings_title)

        // Item changes do not resize the RecyclerView itself, so it can skip re-measuring when the
        // list changes.
        requireView().findViewById<RecyclerView>(R.id.rv_vermin_warning_list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_vermin_warning_list).adapter =
            WarningListRecyclerAdapter { onWarningClicked(it) }

        // The list observer finds the adapter attached above through a safe cast and skips updates
        // when it is missing, so the adapter must be set before observing starts.
        observeModel()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.action_search).let { searchItem ->
            (searchItem.actionView as? SearchView)?.let {
                it.queryHint = it.context.getString(R.string.search_query_hint)
                // Restores a query kept in the model. The search is expanded before the text is
                // set, the query is set without submitting, and clearFocus leaves the field
                // unfocused.
                if (model.searchQuery.isNotBlank()) {
                    searchItem.expandActionView()
                    it.setQuery(model.searchQuery, false)
                    it.clearFocus()
                }
                it.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    // Submitting does nothing extra because every keystroke already reaches the
                    // model through onQueryTextChange. Returning false keeps SearchView's default
                    // handling.
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        // A null text is stored as an empty string, so searchQuery is never null.
                        model.searchQuery = newText.orEmpty()
                        return false
                    }
                })
            }
        }
    }

    private fun observeModel() {
        // The progress view is visible only while the status is LOADING. Every other status hides
        // it.
        model.warningsStatus.observe(viewLifecycleOwner) { status ->
            requireView().findViewById<View>(R.id.progress_vermin_warning_list).visibility =
                if (status == BaseViewModel.Status.LOADING) View.VISIBLE else View.GONE
        }
        // Each emission replaces the adapter's whole item list.
        model.filteredWarnings.observe(viewLifecycleOwner) { list ->
            (requireView().findViewById<RecyclerView>(R.id.rv_vermin_warning_list).adapter as? WarningListRecyclerAdapter)?.items =
                list
        }
    }

    /**
     * Called with the warning id reported by the adapter, which becomes the warningId argument of
     * the details destination.
     */
    private fun onWarningClicked(id: Int) {
        findNavController().navigate(
            WarningListFragmentDirections.actionWarningListFragmentToWarningDetailsFragment(
                id
            )
        )
    }
}
