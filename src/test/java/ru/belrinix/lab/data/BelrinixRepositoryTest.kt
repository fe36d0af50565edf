/*
 * Checks the catalog repository's queries against a small catalog written by SQL into the bundled
 * database after its tables are emptied. The tests cover which vermins a list shows and in what
 * order, which photos and preparations go with a culture, the detail records, lookups by id, and
 * the empty objects returned for unknown ids. setUp reinitialises the database and tearDown closes
 * it, so rows saved in one test do not reach the next.
 */
package ru.belrinix.lab.data

import android.app.Application
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_NAME
import ru.belrinix.lab.data.belrinix.BelrinixRepository
import ru.belrinix.lab.data.belrinix.model.Preparation
import ru.belrinix.lab.data.belrinix.model.PreparationForVerminForCulture
import ru.belrinix.lab.initDb
import ru.belrinix.lab.utils.MainCulture

/** Empties the bundled catalog's tables, so that a test's own small catalog stands alone. */
fun clearCatalog() = FlowManager.getDatabase(BELRINIX_DATABASE_NAME).writableDatabase.let { database ->
    listOf("contacts", "cultures", "diseases_details", "pests_details", "photos", "preps_for_vermin_culture", "prep_groups",
        "preps", "vermins_cultures", "vermin_types", "vermins", "weeds_details").forEach { database.execSQL("DELETE FROM $it") }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BelrinixRepositoryTest {
    private val repository = BelrinixRepository()

    @Before
    fun setUp() {
        // initDb runs before clearCatalog because the tables are reached through the database it
        // opens.
        initDb(RuntimeEnvironment.getApplication())
        clearCatalog()
        // Rows in preps_for_vermin_culture are (id, vermins_cultures id, preparation id): vermin 1
        // sits on link rows 1 and 2, for cultures 1 and 2, and the preparations hang off those
        // link rows.
        listOf(
            "INSERT INTO cultures VALUES (1, 'Пшеница'), (2, 'Ячмень')",
            "INSERT INTO vermin_types VALUES (1, 'Болезни'), (2, 'Вредители'), (3, 'Сорняки')",
            // 5 is not in the list, 6 has no photos
            "INSERT INTO vermins VALUES (1, 'Ржавчина', 1, '', 0), (2, 'Мучнистая роса', 1, '', 0), (3, 'Тля', 2, '', 0)," +
                " (4, 'Осот', 3, '', 0), (5, 'Скрытый', 1, '', 1), (6, 'Без фото', 2, '', 0)",
            // id, photo, description, order, vermin, main, culture
            "INSERT INTO photos VALUES (1, 'a', '', 2, 1, 0, 0), (2, 'b', '', 1, 1, 1, 1), (3, 'c', '', 3, 1, 0, 2)," +
                " (4, 'd', '', 1, 2, 0, 2), (5, 'e', '', 1, 3, 0, 0), (6, 'f', '', 1, 4, 0, 0), (7, 'g', '', 1, 5, 0, 0)",
            "INSERT INTO vermins_cultures(id, vermin_id, culture_id) VALUES (1, 1, 1), (2, 1, 2), (3, 3, 1), (4, 4, 2), (5, 2, 2)",
            "INSERT INTO prep_groups VALUES (1, 'Фунгициды')",
            "INSERT INTO preps VALUES (1, 101, 'Альфа', '', 1), (2, 102, 'Бета', '', 1), (3, 103, 'Гамма', '', 1)",
            "INSERT INTO preps_for_vermin_culture VALUES (1, 1, 1), (2, 2, 2), (3, 2, 1), (4, 3, 3), (5, 4, 2)",
            "INSERT INTO diseases_details(symptoms, id, vermin_id) VALUES ('Пятна', 1, 1)",
            "INSERT INTO pests_details(family, id, vermin_id) VALUES ('Тли', 1, 3)",
            "INSERT INTO weeds_details(family, id, vermin_id) VALUES ('Астровые', 1, 4)",
            "INSERT INTO contacts VALUES (1, 'Иванов', '+79990000001', 'ivanov@example.ru'), (2, 'Петров', '', '')"
        ).forEach { FlowManager.getDatabase(BELRINIX_DATABASE_NAME).writableDatabase.execSQL(it) }
    }

    @After
    fun tearDown() = FlowManager.close()

    @Test
    fun verminsWithPhotosInListOrderedByGroupThenName() {
        // Group 1 comes first, and within it М sorts before Р, so 2 precedes 1.
        assertEquals(listOf(2, 1, 3, 4), repository.getVermins().blockingGet().map { it.id })
    }

    @Test
    fun verminsByCultureWithPhotosOfThatCulture() {
        // Culture 1 is linked only to vermins 1 and 3.
        val vermins = repository.getVerminsByCulture(1).blockingGet()
        assertEquals(listOf(1, 3), vermins.map { it.id })
        // Photo 2 (culture 1, order 1) comes before photo 1 (culture 0, order 2). Culture-0 photos
        // count for every culture, and photo 3, which belongs to culture 2, is dropped.
        assertEquals(listOf(2, 1), vermins[0].photos!!.map { it.id })
        assertEquals("Болезни", vermins[0].verminGroup!!.type_name)
    }

    @Test
    fun detailsWithPreparationsForCulture() {
        val disease = repository.getDiseaseDetails(1, 1).blockingGet()
        assertEquals("Пятна" to "Ржавчина", disease.symptoms to disease.vermin!!.name)
        // Vermin 1 on culture 1 is vermins_cultures row 1, whose only link names preparation 1.
        assertEquals(listOf(1), disease.preparations.map { it.id })
        // With ALL (-1), the links of both of vermin 1's cultures are merged: row 2 links
        // preparations 2 and 1, which gives 1 and 2 once sorted.
        assertEquals(listOf(1, 2), repository.getDiseaseDetails(1, MainCulture.ALL.id).blockingGet().preparations.map { it.id }.sorted())
        assertEquals(listOf("Гамма"), repository.getInsectDetails(3, 1).blockingGet().preparations.map { it.prepname })
        val weed = repository.getWeedDetails(4, MainCulture.ALL.id).blockingGet()
        assertEquals("Астровые" to listOf("Бета"), weed.family to weed.preparations.map { it.prepname })
        // The preparation's group is resolved from prep_groups row 1.
        assertEquals("Фунгициды", weed.preparations[0].preparationGroup!!.groupname)
    }

    @Test
    fun contactsAndPreparationsById() {
        assertEquals(listOf("Иванов"), repository.getContacts(listOf(1)).blockingGet().map { it.name_fam })
        // getPreparations returns the second preps column, idZZR, not the row id.
        assertEquals(listOf(101, 103), repository.getPreparations(listOf(1, 3)).blockingGet().map { it.idZZR })
    }

    @Test
    fun newPreparationLinksAreStoredAndServerPreparationsParse() {
        // two new links with the default id: SQLite numbers them
        List(2) { PreparationForVerminForCulture(vermin_for_cultures_id = 3, preps_id = it + 1) }
            .forEach { FlowManager.getModelAdapter(PreparationForVerminForCulture::class.java).save(it) }
        // The two saved links join the existing link to preparation 3 on row 3, so vermin 3 on
        // culture 1 now lists all three.
        assertEquals(listOf("Альфа", "Бета", "Гамма"), repository.getInsectDetails(3, 1).blockingGet().preparations.map { it.prepname }.sorted())
        // The JSON id field of a server preparation lands in idZZR.
        val preparation = Gson().fromJson("""{"id": 104, "prepname": "Дельта"}""", Preparation::class.java)
        assertEquals(104 to "Дельта", preparation.idZZR to preparation.prepname)
    }

    @Test
    fun defaultObjectsWhenAbsent() {
        assertEquals("Ячмень", repository.getCulture(2).blockingGet().cultname)
        // An unknown id gives an object with id 0, not an error or an empty result.
        assertEquals(0, repository.getCulture(9).blockingGet().id)
        assertEquals(0, repository.getVermin(99).blockingGet().id)
        assertEquals(0, repository.getVerminGroup(99).blockingGet().id)
        assertEquals("Тля", repository.getVermin(3).blockingGet().name)
    }
}
