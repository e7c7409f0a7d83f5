package com.prinoza

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`mvn -B -q test -Dtest=Start`): Android's start, under Robolectric with the core
 * stand-in: the manifest's Application (TernApp), then the launcher activity (MainActivity) on a fresh data dir.
 * Prints the text on the screen, and saves target/start.png where native graphics work on this machine.
 * Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        app.waitForIdle()
        println("── On the screen ──")
        Regex("""(?:Text|EditableText) = '\[(.*)]'""").findAll(app.onRoot(useUnmergedTree = true).printToString())
            .forEach { println(it.groupValues[1]) }
        val png = File("target/start.png")
        // The decor view drawn into a bitmap: captureToImage's forced redraw waits for a frame that Robolectric's
        // paused looper never draws.
        runCatching {
            val v = app.activity.window.decorView
            Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        }
            .onSuccess { bmp -> png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }; println("── Saved ${png.path}") }
            .onFailure { println("── No picture: native graphics don't work here (${it.javaClass.simpleName})") }
    }
}
