/*
 * Shows the list of requests with pull-to-refresh, an empty-list hint, a button that opens request
 * creation and a tap that opens a request's detail screen. The list comes from the requests
 * LiveData of RequestListViewModel and is pushed into the adapter. The loading status drives the
 * refresh spinner, and a signal from the shared model clears the list and reloads it. An id passed
 * in the navigation args is kept in openRequestId and opened automatically the first time a loaded
 * list contains it.
 */
package ru.belrinix.lab.ui.request.list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.ui.request.RequestSharedViewModel

class RequestListFragment : BaseFragment() {
    private val sharedModel by sharedViewModel<RequestSharedViewModel>()
    private val model by viewModel<RequestListViewModel>()
    override fun getLayout() = R.layout.fragment_request_list
    private val args by navArgs<RequestListFragmentArgs>()
    /**
     * Pending request id to open. It is null when the args carry -1, and it is set back to null
     * once that request has been opened.
     */
    private var openRequestId: Int? = null

    override fun getToolbar() = requireView().findViewById<Toolbar>(R.id.t_toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 means no request has to be opened
        if (args.openRequestId != -1) {
            openRequestId = args.openRequestId
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.request_title)

        with(requireView().findViewById<RecyclerView>(R.id.rv_request_list)) {
            setHasFixedSize(true)
            // The adapter reports clicks as positions, and onRequestClicked looks each position up
            // in model.requests.value.
            adapter = RequestRecyclerAdapter(::onRequestClicked)
                .also { it.setHasStableIds(true) }
        }

        requireView().findViewById<FloatingActionButton>(R.id.fab_request_list).setOnClickListener {
            findNavController().navigate(RequestListFragmentDirections.actionRequestListFragmentToRequestCreationFragment())
        }
        // The text label forwards its click to the FAB, so both start the same navigation.
        requireView().findViewById<TextView>(R.id.tv_request_list_add).setOnClickListener {
            requireView().findViewById<FloatingActionButton>(R.id.fab_request_list).performClick()
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_request_list_refresh).apply {
            setColorSchemeResources(R.color.colorAccent)
            // The refresh only calls getRequests. The spinner is switched off by the
            // requestsLoadingStatus observer when the status is no longer LOADING.
            setOnRefreshListener { model.getRequests() }
        }

        observeModel()
    }

    private fun observeModel() {
        model.requestsLoadingStatus.observe(viewLifecycleOwner) { status ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_request_list_refresh).isRefreshing = status == BaseViewModel.Status.LOADING
        }
        model.requests.observe(viewLifecycleOwner) { list ->
            setEmptyListHintVisibility(if (list.isEmpty()) View.VISIBLE else View.GONE)
            (requireView().findViewById<RecyclerView>(R.id.rv_request_list).adapter as? RequestRecyclerAdapter)?.items = list

            // Matches on orderId. If nothing in the list matches, the id stays pending and is
            // checked again on the next list emission, for example after a pull-to-refresh.
            openRequestId?.let { id ->
                val idx = list.indexOfFirst { it.orderId == id }
                if (idx != -1) {
                    onRequestClicked(idx)
                    openRequestId = null
                }
            }
        }
        sharedModel.shouldUpdateRequests.observe(viewLifecycleOwner) {
            val adapter = (requireView().findViewById<RecyclerView>(R.id.rv_request_list).adapter as? RequestRecyclerAdapter)
            // The adapter is emptied before reloading, so the old entries are not shown while the
            // new list loads.
            adapter?.items = listOf()
            model.getRequests()
        }
    }

    private fun onRequestClicked(position: Int) {
        // Does nothing if no list has been loaded yet. The position indexes the model's current
        // list, the same list the observer gave to the adapter.
        model.requests.value?.let { list ->
            list[position]?.let { request ->
                findNavController().navigate(RequestListFragmentDirections.actionRequestListFragmentToRequestViewFragment(request))
            }
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to all
     * three empty-hint views.
     */
    private fun setEmptyListHintVisibility(emptyListHintVisibility: Int) {
        requireView().findViewById<ImageView>(R.id.iv_request_list_empty).visibility =
            emptyListHintVisibility
        requireView().findViewById<TextView>(R.id.tv_request_list_empty).visibility =
            emptyListHintVisibility
        requireView().findViewById<ImageView>(R.id.iv_request_list_empty_arrow).visibility =
            emptyListHintVisibility
    }

}
