package ru.belrinix.lab.ui.vermin.warning.list

import androidx.lifecycle.MutableLiveData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers
import ru.belrinix.lab.data.belrinix.BelrinixRepository
import ru.belrinix.lab.data.belrinix.model.Culture
import ru.belrinix.lab.data.belrinix.model.Vermin
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.data.request.remote.model.Warning
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.utils.ext.withSchedulers
import ru.belrinix.lab.utils.ext.withStatus

class WarningListViewModel(
    private val belrinixRepository: BelrinixRepository,
    private val requestInteractor: RequestInteractor
) : BaseViewModel() {

    val warningsStatus = MutableLiveData<Status>()
    val filteredWarnings = MutableLiveData<List<Warning>>()
    private var warnings: List<Warning> = emptyList()

    var searchQuery: String = ""
        set(value) {
            field = value
            filterWarnings()
        }

    init {
        // The shown warnings count as read, so the main screen stops marking them as new.
        requestInteractor.warningsSubject
            .flatMapSingle { loadCulturesAndVermins(it) }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withStatus(warningsStatus)
            .subscribeBy(
                onError = { it.printStackTrace() },
                onNext = {
                    warnings = it
                    requestInteractor.saveReadedWarningsIds(it.map { warning -> warning.id })
                    filterWarnings()
                }
            ).addTo(compositeDisposable)
    }

    private fun loadCulturesAndVermins(warnings: List<Warning>): Single<List<Warning>> = warnings
        .toObservable()
        .concatMapSingle { warning ->
            Single.zip(
                belrinixRepository.getCulture(warning.cultureid).onErrorReturnItem(Culture()),
                belrinixRepository.getVermin(warning.verminid).onErrorReturnItem(Vermin()),
                BiFunction { culture: Culture, vermin: Vermin ->
                    vermin.filterPhotosByCulture(warning.cultureid)
                    warning.apply {
                        this.culture = culture
                        this.vermin = vermin
                    }
                }
            )
        }
        .toList()

    /**
     * Warnings matching the query by pest name, message or culture, each culture under its Section.
     */
    private fun filterWarnings() {
        val query = searchQuery.trim()
        filteredWarnings.value = warnings
            .filter {
                query.isEmpty() || it.vermin.name.contains(query, true) ||
                        it.message.contains(query, true) || it.culture.cultname.contains(query, true)
            }
            .groupBy { it.cultureid }
            .flatMap { (_, group) -> listOf(Section(group.first().culture)) + group }
    }
}
