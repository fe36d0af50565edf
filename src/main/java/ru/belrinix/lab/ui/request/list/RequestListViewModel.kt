/*
 * Holds the request list for the list screen and starts loading it as soon as the ViewModel is
 * constructed. The load fills in each request's vermin group, then publishes the result through
 * requests, and requestsLoadingStatus is handed to withStatus. Any failure in the chain ends in an
 * empty list, including a single failed group lookup.
 */
package ru.belrinix.lab.ui.request.list

import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers
import ru.belrinix.lab.data.belrinix.BelrinixRepository
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.data.request.remote.model.Request
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.utils.ext.withSchedulers
import ru.belrinix.lab.utils.ext.withStatus

class RequestListViewModel(
    private val requestInteractor: RequestInteractor,
    private val belrinixRepository: BelrinixRepository
) : BaseViewModel() {

    val requestsLoadingStatus = MutableLiveData<Status>()
    val requests = MutableLiveData<List<Request>>()

    init {
        getRequests()
    }

    fun getRequests() {
        // The requests Single is chained into the group lookups, so requests is set only after
        // every request has its group. The subscription is kept in compositeDisposable from
        // BaseViewModel.
        requestInteractor.getRequests()
            .flatMap {
                loadVerminGroups(it)
            }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withStatus(requestsLoadingStatus)
            .subscribeBy(
                onSuccess = {
                    requests.value = it
                },
                onError = {
                    requests.value = emptyList()
                    it.printStackTrace()
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Each request gets its vermin group through a separate lookup; concatMap keeps them in the
     * order the requests arrived. One failed lookup fails the whole list.
     */
    private fun loadVerminGroups(requests: List<Request>) = requests
        .toObservable()
        .concatMap { innerRequest ->
            belrinixRepository
                .getVerminGroup(innerRequest.verminTypeId)
                .map {
                    // The Request is changed in place and then emitted again, so the final list
                    // holds the same objects the interactor returned.
                    innerRequest.verminGroup = it
                    innerRequest
                }
                .toObservable()
        }
        .toList()
}
