/*
 * Loads vermins from the repository, either all of them or those for one culture, on the io and
 * main-thread schedulers, and publishes the result into vermins, optionally narrowed to one group.
 * withStatus reports the request's progress into status. Each subscription is added to the
 * inherited compositeDisposable.
 */
package ru.belrinix.lab.ui.request.comparision

import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import ru.belrinix.lab.data.belrinix.BelrinixRepository
import ru.belrinix.lab.data.belrinix.model.Vermin
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.utils.MainCulture
import ru.belrinix.lab.utils.VerminGroupEnum
import ru.belrinix.lab.utils.ext.withSchedulers
import ru.belrinix.lab.utils.ext.withStatus

class ComparisionViewModel(private val belrinixRepository: BelrinixRepository) : BaseViewModel() {

    var selectedPosition: Int = 0
    val status: MutableLiveData<Status> = MutableLiveData()
    val vermins: MutableLiveData<List<Vermin>> = MutableLiveData()

    /**
     * The culture decides which repository query runs, and the group filter is applied afterward
     * on the loaded list, where vermins with a null group never match a specific id. On error the
     * stack trace is printed and vermins keeps its previous value.
     */
    fun getVermins(verminGroupId: Int, cultureId: Int): Unit {
        (if (cultureId == MainCulture.ALL.id) belrinixRepository.getVermins()
        else belrinixRepository.getVerminsByCulture(cultureId))
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withStatus(status)
            .subscribeBy(
                onError = { it.printStackTrace() },
                onSuccess = { vermins.value =
                    if (verminGroupId == VerminGroupEnum.All.id) it
                    else it.filter { it.verminGroup?.id == verminGroupId }
                }
            ).addTo(compositeDisposable)
    }
}
