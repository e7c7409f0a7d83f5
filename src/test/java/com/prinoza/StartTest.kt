package com.prinoza

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: TernApp and MainActivity from the manifest, setup, the tabs, and invite links (jobs 1, 3, 13). */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun setupLeadsToTheTabsAndAnInviteLinkOpensTheJoinSheetWithItsCode() {
        assertTrue(RuntimeEnvironment.getApplication() is TernApp)
        assertFalse(app.shows("Chats"))
        app.onNodeWithText("Start").assertExists()
        app.signUp("Ada")
        assertTrue(TernStore.configured.value)
        assertEquals("Ada", TernStore.displayName)
        for (tab in listOf("Calls", "Updates", "You")) app.onNodeWithText(tab).assertExists()

        val host = Tern.member("Grace")
        val code = host.createSpace("Book club").inviteCode
        app.runOnUiThread {
            InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(app.activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/join#$code")))
        }
        app.waitForText(code)
    }
}
