package ru.belrinix.lab

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import ru.belrinix.lab.ui.MainActivity
import java.io.File

/**
 * The README's start command: starts App and MainActivity under Robolectric as Android would, lets
 * the main screen come up (and the catalog update from the server at server_url run), prints the
 * visible views with their ids and texts, and writes a screenshot. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-hdpi")
class AppLauncher {

    /**
     * App starts Koin when it is created. Stopping Koin here lets the next Robolectric run in the
     * same JVM start it again.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each second is five rounds of 200 ms: the default 8 gives 40 rounds. Each round runs the
        // main-thread work posted meanwhile, such as network answers.
        repeat(System.getProperty("launch.seconds", "8").toInt() * 5) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(200)
        }
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}: visible views")
        printViews(root, 0)
        // The layout is done by now. With w400dp-h800dp at hdpi (x1.5), the bitmap is 600x1200.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("launch.screenshot", "target/screenshots/main.png")).absoluteFile
        // The default path's folders may not exist yet.
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: $out (${bitmap.width}x${bitmap.height})")
    }

    private fun printViews(view: View, depth: Int) {
        // Views that are not visible are skipped with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Generated ids have no resource entry, and getResourceEntryName throws for them, so such
        // views print without an id.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        if (id != null || text != null) {
            println("  ".repeat(depth) + "${view.javaClass.simpleName} ${id ?: ""} ${text?.let { "\"$it\"" } ?: ""}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), depth + 1)
    }
}
