package com.prinoza

import android.app.KeyguardManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

private const val NUDGE = "so only you can open it"

/** Before MainActivity starts: an install set up without ever answering the lock offer, on a phone with a screen lock. */
private fun setUpNeverAsked() = TestRule { base, _ ->
    object : Statement() {
        override fun evaluate() {
            TernStore.setup("Ada")
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
            base.evaluate()
        }
    }
}

/**
 * The lock nudge over the Chats tab. Its two answers each need an install that never answered, so each
 * has a class (a JVM) of its own.
 */
@RunWith(RobolectricTestRunner::class)
class LockBannerTest {
    @get:Rule(order = 0) val install = setUpNeverAsked()
    @get:Rule(order = 1) val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun turnItOnTurnsTheLockOn() {
        app.waitForText(NUDGE)
        app.onNodeWithText("Turn it on").performClick()
        app.waitUntil(10_000) { !app.shows(NUDGE) }
        assertTrue(AppLockController.state.value.enabled)
    }
}

@RunWith(RobolectricTestRunner::class)
class LockBannerNotNowTest {
    @get:Rule(order = 0) val install = setUpNeverAsked()
    @get:Rule(order = 1) val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun notNowHidesItForGood() {
        app.waitForText(NUDGE)
        app.onNodeWithText("Not now").performClick()
        app.waitUntil(10_000) { !app.shows(NUDGE) }
        assertTrue(AppLockController.state.value.decided)
        assertFalse(AppLockController.state.value.enabled)
        app.activityRule.scenario.recreate()
        app.waitForText("Chats")
        assertFalse(app.shows(NUDGE))
    }
}
