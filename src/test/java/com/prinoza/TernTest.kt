package com.prinoza

import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files
import org.robolectric.Shadows.shadowOf
import uniffi.tern_mobile.TernClient

/**
 * What the app tests share. The app runs as Android starts it (createAndroidComposeRule<MainActivity>: TernApp,
 * then MainActivity) over the core stand-in; every other member is another client of the stand-in's in-process
 * relay, with a data dir of its own. Each test class runs in a JVM of its own (pom: reuseForks=false), so the
 * app's singletons start fresh for it.
 */
object Tern {
    /** Another member, set up under [name]. */
    fun member(name: String): TernClient =
        TernClient(Files.createTempDirectory("tern-member").toString()).also { it.setup(name) }
}

/** Waits until some node shows [text] (a substring). */
fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) { onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

/** The setup screen: name, terms, Start; then waits for the tabs. */
fun ComposeTestRule.signUp(name: String) {
    onNodeWithText("Your name").performTextInput(name)
    onNode(isToggleable()).performClick()
    onNodeWithText("Start").performClick()
    waitForText("Chats")
}

/** Runs the main looper, where the core's callbacks land, until [until] holds (at most [timeoutMs]). */
fun settle(timeoutMs: Long = 10_000, until: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!until() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    check(until()) { "condition not reached in $timeoutMs ms" }
}

/** Whether some node shows [text] right now. */
fun SemanticsNodeInteractionsProvider.shows(text: String): Boolean =
    onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

/** A model file of [bytes] at [path], as a finished download leaves it: sparse, so it takes no disk. */
fun placeModel(path: String, bytes: Long) =
    RandomAccessFile(File(path).apply { parentFile?.mkdirs() }, "rw").use { it.setLength(bytes) }
