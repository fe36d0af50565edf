/*
 * Checks the local store of request status updates. It keeps one row per request id holding the
 * latest status, offers a stream that emits the whole list at once and again after each change,
 * and removes unknown ids without error.
 */
package ru.belrinix.lab.data

import android.app.Application
import com.raizlabs.android.dbflow.config.FlowManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.belrinix.lab.data.request.local.RequestLocalRepository
import ru.belrinix.lab.data.request.local.model.StatusUpdate
import ru.belrinix.lab.initDb

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestLocalRepositoryTest {
    private val repository = RequestLocalRepository()

    @Before
    fun setUp() = initDb(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = FlowManager.close()

    @Test
    fun savingTwiceForOneRequestKeepsOneRow() {
        repository.saveStatusUpdate(StatusUpdate(7, 1)).blockingAwait()
        // The second save for the same request id replaces the first.
        repository.saveStatusUpdate(StatusUpdate(7, 2)).blockingAwait()
        val updates = repository.getStatusUpdates().blockingFirst()
        assertEquals(listOf(7 to 2), updates.map { it.requestId to it.statusId })
    }

    @Test
    fun statusUpdatesEmitAfterEachSaveAndRemoval() {
        // The subscription starts before any save, so the first value is the empty list.
        val subscriber = repository.getStatusUpdates().map { it.map { it.requestId } }.test()
        repository.saveStatusUpdate(StatusUpdate(1, 1)).blockingAwait()
        repository.saveStatusUpdate(StatusUpdate(2, 3)).blockingAwait()
        repository.removeStatusUpdate(1).blockingAwait()
        // There are four values, for the start, the two saves and the removal, and each is the
        // full list of request ids.
        subscriber.assertValues(emptyList(), listOf(1), listOf(1, 2), listOf(2))
    }

    @Test
    fun removingUnknownIdCompletes() {
        repository.removeStatusUpdate(42).test().assertComplete()
    }
}
