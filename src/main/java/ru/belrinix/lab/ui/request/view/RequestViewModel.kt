/*
 * Holds the state for a screen that shows one request. onCreated stores the request and starts
 * four independent background loads. Each load writes its result into its own LiveData field once
 * it succeeds, and errors are only printed. The loads run in parallel and may finish in any order,
 * so observers must handle each field arriving separately. removeRequest is a separate action
 * whose progress is reported through requestRemovingStatus.
 */
package ru.belrinix.lab.ui.request.view

import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers
import kotlin.Pair
import ru.belrinix.lab.data.belrinix.BelrinixRepository
import ru.belrinix.lab.data.belrinix.model.Contact
import ru.belrinix.lab.data.belrinix.model.Preparation
import ru.belrinix.lab.data.belrinix.model.Vermin
import ru.belrinix.lab.data.belrinix.model.VerminGroup
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.data.request.remote.model.Request
import ru.belrinix.lab.data.request.remote.model.Solution
import ru.belrinix.lab.data.request.remote.model.User
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.utils.ext.withSchedulers
import ru.belrinix.lab.utils.ext.withStatus

class RequestViewModel(private val belrinixRepository: BelrinixRepository, private val requestInteractor: RequestInteractor) : BaseViewModel() {

    /**
     * Fed by withStatus during removeRequest and stays unset until that is called.
     */
    val requestRemovingStatus = MutableLiveData<Status>()

    /**
     * Holds one pair per solution of the request, matching a vermin with its preparations.
     */
    val solutions = MutableLiveData<List<Pair<Vermin, List<Preparation>>>>()
    val request = MutableLiveData<Request>()
    val contacts = MutableLiveData<List<Contact>>()
    val verminGroup = MutableLiveData<VerminGroup>()
    val user = MutableLiveData<User>()

    init {
        // When getUserData returns null, user is left without a value.
        requestInteractor.getUserData()?.let { user.value = it }
    }

    fun onCreated(request: Request) {
        // Set synchronously, so observers see the request before any of the loads complete.
        this.request.value = request

        // Subscribed before the other loads but not awaited, and nothing below depends on it
        // finishing.
        removeFromUpdated(request.orderId)
        getSolutionData(request.solutions)
        getContact(request.contacts)
        getVerminGroup(request.verminTypeId)
    }

    private fun removeFromUpdated(requestId: Int) {
        requestInteractor.removeUpdatedRequest(requestId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = { it.printStackTrace() }
            )
            .addTo(compositeDisposable)
    }

    private fun getContact(contactIds: List<Int>) {
        belrinixRepository.getContacts(contactIds)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onSuccess = { contacts.value = it }
            )
            .addTo(compositeDisposable)
    }


    private fun getVerminGroup(verminGroupId: Int) {
        belrinixRepository.getVerminGroup(verminGroupId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onSuccess = { verminGroup.value = it }
            )
            .addTo(compositeDisposable)
    }


    private fun getSolutionData(solutions: List<Solution>) {

        // flatMap merges the inner streams, so the pairs may come out in a different order than
        // the solutions. If any single vermin or preparation lookup fails, the whole chain errors
        // and solutions is not updated at all. An empty solutions list yields an empty result.
        solutions
            .toObservable()
            .flatMap { solution ->
                belrinixRepository.getVermin(solution.vermin)
                    .zipWith(belrinixRepository.getPreparations(solution.preps.split(",").mapNotNull { it.toIntOrNull() }), BiFunction<Vermin, List<Preparation>, Pair<Vermin, List<Preparation>>> { vermin, preparations -> Pair(vermin, preparations) })
                    .toObservable()
            }
            .toList()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onSuccess = { this@RequestViewModel.solutions.value = it }
            )
            .addTo(compositeDisposable)
    }

    fun removeRequest(requestId: Int) {

        // Only the status LiveData reports the outcome; request, solutions and the other fields
        // keep their values after removal.
        requestInteractor.removeRequest(requestId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withStatus(requestRemovingStatus)
            .subscribeBy(
                onError = { it.printStackTrace() }
            )
            .addTo(compositeDisposable)

    }


}
