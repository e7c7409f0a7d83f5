/*
 * Drives a first launch end to end through the real activity. It checks the application class,
 * follows the setup screen's terms link, accepts the terms and declines the screen-lock offer. It
 * then confirms the tabs and the stored setup state. Finally a second client creates a space, and
 * its invite code reaches the running activity as a new VIEW intent, which must bring that code on
 * screen.
 */
package com.prinoza

import android.app.KeyguardManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start: TernApp and MainActivity from the manifest, setup with its terms and
 *  the lock offer declined, the tabs, and invite links. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Launches MainActivity before each test, so the setup screen is the first thing the test
     * sees; the activity and its Compose nodes are reached through this rule.
     */
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun setupLeadsToTheTabsAndAnInviteLinkOpensTheJoinSheetWithItsCode() {
        assertTrue(RuntimeEnvironment.getApplication() is TernApp)
        assertFalse(app.shows("Chats"))
        app.onNodeWithText("Start").assertExists()
        app.onNodeWithText("Read the full terms").performClick()
        // The terms link starts an external VIEW activity, which Robolectric records instead of
        // launching, so the intent is read back here.
        val terms = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        assertEquals("https://app.example/terms.html", terms.dataString)

        // On a phone with a screen lock, setup ends with the lock offer; "Not now" leaves it off, and no banner asks again.
        shadowOf(app.activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        app.onNodeWithText("Your name").performTextInput("Ada")
        // onNode fails when more than one node matches, so setup must keep exactly one toggleable
        // node for this click to work.
        app.onNode(isToggleable()).performClick()
        app.onNodeWithText("Start").performClick()
        app.waitForText("Only you can open Tern")
        app.onNodeWithText("Not now").performClick()
        app.waitForText("Chats")
        assertFalse(AppLockController.state.value.enabled)
        // Declining must still be recorded as decided in the app-lock preferences, separately from
        // enabled staying false.
        assertTrue(app.activity.getSharedPreferences("tern_app_lock", 0).getBoolean("decided", false))
        assertFalse(app.shows("so only you can open it"))
        assertTrue(TernStore.configured.value)
        assertEquals("Ada", TernStore.displayName)
        for (tab in listOf("Calls", "Updates", "You")) app.onNodeWithText(tab).assertExists()

        val host = Tern.member("Grace")
        val code = host.createSpace("Book club").inviteCode
        // onNewIntent has to run on the main thread, as it does when the system hands a link to an
        // activity that is already running.
        app.runOnUiThread {
            InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(app.activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/join#$code")))
        }
        app.waitForText(code)
    }
}
