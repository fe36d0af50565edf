/*
 * Koin viewModel definitions for the screens. Each get() is resolved by parameter type from the
 * singles in the data module, so both modules must be loaded together. A viewModel definition
 * keeps its instance in its owner's ViewModelStore, where it survives configuration changes and is
 * cleared along with the owner.
 */
package ru.belrinix.lab.di

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.belrinix.lab.ui.main.MainViewModel
import ru.belrinix.lab.ui.request.RequestSharedViewModel
import ru.belrinix.lab.ui.request.comparision.ComparisionViewModel
import ru.belrinix.lab.ui.request.creation.RequestCreationViewModel
import ru.belrinix.lab.ui.request.list.RequestListViewModel
import ru.belrinix.lab.ui.request.view.RequestViewModel
import ru.belrinix.lab.ui.request.view.addition.RequestAdditionViewModel
import ru.belrinix.lab.ui.request.view.editing.RequestEditingViewModel
import ru.belrinix.lab.ui.vermin.details.VerminDetailsViewModel
import ru.belrinix.lab.ui.vermin.list.VerminListViewModel
import ru.belrinix.lab.ui.vermin.warning.details.WarningDetailsViewModel
import ru.belrinix.lab.ui.vermin.warning.list.WarningListViewModel

val uiModule = module {
    viewModel { MainViewModel(get(), get()) }
    // MainActivity's getViewModel and the fragments' sharedViewModel both use the activity as
    // owner, so they get the same RequestSharedViewModel and share its photos and location.
    viewModel { RequestSharedViewModel(get(), get()) }
    viewModel { VerminListViewModel(get(), get()) }
    viewModel { VerminDetailsViewModel(get(), get()) }
    viewModel { ComparisionViewModel(get()) }
    viewModel { RequestListViewModel(get(), get()) }
    viewModel { RequestViewModel(get(), get()) }
    viewModel { RequestCreationViewModel(get(), get()) }
    viewModel { RequestEditingViewModel(get(), get()) }
    viewModel { RequestAdditionViewModel(get(), get()) }
    viewModel { WarningListViewModel(get(), get()) }
    viewModel { WarningDetailsViewModel(get(), get()) }
}
