package ru.belrinix.lab.ui.vermin.list

import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import ru.belrinix.lab.data.belrinix.BelrinixRepository
import ru.belrinix.lab.data.belrinix.model.Vermin
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.utils.MainCulture
import ru.belrinix.lab.utils.VerminGroupEnum
import ru.belrinix.lab.utils.ext.withSchedulers
import ru.belrinix.lab.utils.ext.withStatus

class VerminListViewModel(
    private val belrinixRepository: BelrinixRepository,
    requestInteractor: RequestInteractor
) : BaseViewModel() {

    val status: MutableLiveData<Status> = MutableLiveData()
    val filteredVermins: MutableLiveData<List<Vermin>> = MutableLiveData()
    val updatedRequestsCount: MutableLiveData<Int> = MutableLiveData()

    private var vermins: List<Vermin> = emptyList()

    var selectedGroup: Int = VerminGroupEnum.All.id
        set(value) {
            field = value
            filterVermins()
        }

    var searchQuery: String = ""
        set(value) {
            field = value
            filterVermins()
        }

    init {
        requestInteractor.getUpdatedRequestsCount()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onNext = { updatedRequestsCount.value = it }
            )
            .addTo(compositeDisposable)
    }

    fun getVerminsList(cultureId: Int) {
        (if (cultureId == MainCulture.ALL.id) belrinixRepository.getVermins()
        else belrinixRepository.getVerminsByCulture(cultureId))
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withStatus(status)
            .subscribeBy(
                onError = { it.printStackTrace() },
                onSuccess = {
                    vermins = it
                    filterVermins()
                }
            ).addTo(compositeDisposable)
    }

    // Both the group and the search text narrow the loaded list; the search ignores case.
    private fun filterVermins() {
        filteredVermins.value = vermins.filter {
            (selectedGroup == VerminGroupEnum.All.id || it.verminGroup?.id == selectedGroup) &&
                    it.name.contains(searchQuery.trim(), true)
        }
    }
}
