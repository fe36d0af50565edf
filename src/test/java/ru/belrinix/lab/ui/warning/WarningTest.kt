/*
 * Checks the warning list screen, WarningListViewModel, MainViewModel's warning counters and the
 * details screen against the warnings ScreenTestBase's backend serves. The list groups warnings
 * under culture sections, and rows() flattens it into strings so order and grouping compare as one
 * list.
 */
package ru.belrinix.lab.ui.warning

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.get
import ru.belrinix.lab.R
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.data.request.remote.model.Warning
import ru.belrinix.lab.ui.ScreenTestBase
import ru.belrinix.lab.ui.main.MainViewModel
import ru.belrinix.lab.ui.vermin.warning.details.WarningDetailsFragmentArgs
import ru.belrinix.lab.ui.vermin.warning.list.Section
import ru.belrinix.lab.ui.vermin.warning.list.WarningListRecyclerAdapter
import ru.belrinix.lab.ui.vermin.warning.list.WarningListViewModel
import java.text.SimpleDateFormat
import java.util.Date

class WarningTest : ScreenTestBase() {

    /**
     * Sections become "# culture name" and warnings their pest name.
     */
    private fun rows(items: List<Warning>?) = items!!.map { if (it is Section) "# ${it.culture.cultname}" else it.vermin.name }

    @Test
    fun listShowsActiveWarningsUnderTheirCulturesAndMarksThemRead() {
        val activity = launch(R.id.warningListFragment)
        val list = activity.findViewById<RecyclerView>(R.id.rv_vermin_warning_list)

        // Warnings are grouped under their culture: two under the wheat section, then one under
        // the rapeseed section.
        assertEquals(listOf("# Пшеница", "Септориоз", "Тля", "# Рапс", "Фомоз"),
            rows((list.adapter as WarningListRecyclerAdapter).items))
        assertEquals("Пшеница", list.getChildAt(0).findViewById<TextView>(R.id.iv_item_vermin_warning_section_text).text)
        assertEquals("Сообщение 1", list.getChildAt(1).findViewById<TextView>(R.id.tv_item_vermin_warning_description).text)
        // Opening the list marks all three warnings as read.
        assertEquals(listOf(1, 2, 3), get<RequestInteractor>().getReadedWarningsIds())
    }

    @Test
    fun sectionOfACultureWithoutIconShowsNoOtherCulturesIcon() {
        val view = LayoutInflater.from(app).inflate(R.layout.item_vermin_warning_section, null)
        // The same holder is bound with an icon and then with none, as recycling would; the icon
        // must clear rather than keep the wheat drawable.
        WarningListRecyclerAdapter.SectionViewHolder(view).apply { bind(R.drawable.ic_culture_wheat, "Пшеница"); bind(null, "Картофель") }
        assertNull(view.findViewById<ImageView>(R.id.iv_item_vermin_warning_section_icon).drawable)
    }

    @Test
    fun expiredDroppedUnreadDetectedAndSearchFilters() {
        val interactor = get<RequestInteractor>()
        val main = MainViewModel(get(), interactor)
        interactor.updateWarnings().blockingAwait()
        idle()
        // Three active warnings, none read yet.
        assertEquals(3, main.warningsCount.value)
        assertEquals(true, main.haveUnreadedWarnings.value)

        val model = WarningListViewModel(get(), interactor)
        idle()
        // Lower-case "тля" still finds "Тля", and the match keeps its culture's section.
        model.searchQuery = "тля"
        assertEquals(listOf("# Пшеница", "Тля"), rows(model.filteredWarnings.value))
        // A culture name matches its section and every warning under it.
        model.searchQuery = "рапс"
        assertEquals(listOf("# Рапс", "Фомоз"), rows(model.filteredWarnings.value))

        interactor.updateWarnings().blockingAwait()
        idle()
        assertEquals(false, main.haveUnreadedWarnings.value)
    }

    @Test
    fun detailsShowThePestCultureMessageAndPreparations() {
        val activity = launch(R.id.warningListFragment)
        // Child 1 is the first warning under the first section, the one with id 1.
        activity.findViewById<RecyclerView>(R.id.rv_vermin_warning_list).getChildAt(1).performClick()
        idle()

        assertEquals(1, WarningDetailsFragmentArgs.fromBundle(nav(activity).currentBackStackEntry!!.arguments!!).warningId)
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals("Септориоз", text(R.id.tv_vermin_warning_details_name))
        assertEquals("Пшеница", text(R.id.tv_vermin_warning_details_culture))
        assertEquals("Сообщение 1", text(R.id.tv_vermin_warning_details_notification))
        // The details show the creation date as dd.MM.yyyy, here one day before now.
        val created = SimpleDateFormat("dd.MM.yyyy").format(Date(System.currentTimeMillis() - 86400_000))
        assertEquals(created, text(R.id.tv_vermin_warning_details_date))
        assertEquals(1, activity.findViewById<LinearLayout>(R.id.ll_vermin_warning_details_preparations).childCount)
    }

    @Test
    fun unknownWarningClosesDetails() {
        val activity = launch(R.id.warningListFragment)
        // Id 99 matches no warning, so the details screen closes back to the list.
        nav(activity).navigate(R.id.warningDetailsFragment, WarningDetailsFragmentArgs(99).toBundle())
        idle()
        assertEquals(R.id.warningListFragment, nav(activity).currentDestination!!.id)
    }
}
