package com.prinoza

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.Lifecycle
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uniffi.tern_mobile.CallInput
import uniffi.tern_mobile.CallNotice
import uniffi.tern_mobile.CallOutcome
import uniffi.tern_mobile.CallPhase
import uniffi.tern_mobile.TernClient

/**
 * Calls (jobs 84-95) between the app (Ada) and Grace, another client of the stand-in's relay who plays her side as
 * CallManager would: callApply for her own inputs, callPump when her room changes. CallManager keeps the context of
 * the first test's Application, so the notification test runs first (NAME_ASCENDING).
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CallsTest {
    /** Notifications granted before MainActivity starts, so its own permission request doesn't stand open. */
    @get:Rule(order = 0) val notify = TestRule { base, _ ->
        object : Statement() { override fun evaluate() { grant(Manifest.permission.POST_NOTIFICATIONS); base.evaluate() } }
    }
    @get:Rule(order = 1) val app = createAndroidComposeRule<MainActivity>()

    /** A new two-person room of Ada's with Grace in it; Grace and the room's id. */
    private fun withGrace(name: String): Pair<TernClient, String> {
        if (!TernStore.configured.value) app.signUp("Ada") else app.waitForText("Chats")
        val room = TernStore.createRoom(name)!!
        val grace = Tern.member("Grace")
        grace.joinSpace(name, room.inviteCode)
        return grace to room.spaceId
    }

    private fun grant(vararg p: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*p)
    private fun waitPhase(p: CallPhase) = settle { CallManager.phase == p }

    /** Runs the main looper until [until] holds (Compose's waits don't while the activity is paused). */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("condition not reached", until())
    }

    @org.junit.After fun dump() { println("NOTES\n" + notes().joinToString("\n")); println(TernStore.client.callSnapshot()) }
    private fun notes() = TernStore.client.callDiagnostics()

    /** Grace hangs up, and both sides are idle again. */
    private fun graceHangsUp(grace: TernClient, id: String) {
        grace.callApply(CallInput.HangUp)
        waitPhase(CallPhase.IDLE)
        grace.callPump(id)
        assertEquals(CallPhase.IDLE, grace.callSnapshot().phase)
    }

    @Test // 85: CallRing's notification while the app is away; its Answer action accepts through MainActivity.
    fun a_answerFromTheIncomingCallNotification() {
        val (grace, id) = withGrace("Night club")
        app.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        grace.callApply(CallInput.PlaceCall(id, "Ada", false))
        waitPhase(CallPhase.RINGING)
        val nm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        val ring = nm.allNotifications.single { it.channelId == CallRing.CHANNEL_RING }
        assertEquals("Grace is calling on Tern", ring.extras.getString("android.text"))
        assertEquals("Incoming call · Night club", ring.extras.getString("android.title"))
        val answer = ring.actions.single { it.title == "Answer" }
        val intent = shadowOf(answer.actionIntent).savedIntent
        assertEquals(CallRing.ACTION_ANSWER, intent.action)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)

        app.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity, intent) }
        app.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        waitPhase(CallPhase.ACTIVE)
        grace.callPump(id)
        assertEquals(CallPhase.ACTIVE, grace.callSnapshot().phase)
        assertTrue(nm.allNotifications.none { it.channelId == CallRing.CHANNEL_RING })
        graceHangsUp(grace, id)
    }

    @Test // 85, 91, 93: ringing on screen, a missed call: notice, tab badge, the Calls tab clearing it, the notice dismissed.
    fun b_aCallNotAnsweredIsMissedBadgedAndItsNoticeDismissed() {
        val (grace, id) = withGrace("Ring club")
        grace.callApply(CallInput.PlaceCall(id, "Ada", false))
        app.waitForText("is calling · Ring club")
        app.onNodeWithText("Accept").assertExists()
        grace.callApply(CallInput.HangUp)
        app.waitForText("Missed call from Grace")
        assertEquals(CallNotice.MISSED, CallManager.notice)
        app.onAllNodesWithText("1", useUnmergedTree = true).fetchSemanticsNodes().single()

        app.onNodeWithText("Calls").performClick()
        app.waitForText("↙ Missed voice call")
        app.waitUntil { app.onAllNodesWithText("1", useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
        app.onNodeWithText("Missed call from Grace").performClick()
        app.waitUntil { !app.shows("Missed call from Grace") }
        assertEquals(CallNotice.NONE, TernStore.client.callSnapshot().notice)
    }

    @Test // 84, 85 (Decline), 87, 93, 95: call back from the Calls tab; Grace rings, answers; mute, end; both logs; diagnostics.
    fun c_callBackFromTheCallsTabIsAnsweredMutedEndedAndLoggedOnBothSides() {
        val (grace, id) = withGrace("Call club")
        grace.callApply(CallInput.PlaceCall(id, "Ada", false))
        app.waitForText("is calling · Call club")
        app.onNodeWithText("Decline").performClick()
        waitPhase(CallPhase.IDLE)
        grace.callPump(id)
        assertEquals(CallOutcome.DECLINED, grace.calls().first().outcome)

        app.onNodeWithText("Calls").performClick()
        app.waitForText("↙ You declined")
        app.onAllNodesWithContentDescription("Call Grace back")[0].performClick()
        app.waitForText("Calling…")
        assertEquals(CallPhase.DIALING, CallManager.phase)
        grace.callPump(id)
        assertEquals(CallPhase.RINGING, grace.callSnapshot().phase)
        app.waitForText("Ringing…")
        grace.callApply(CallInput.Accept)
        waitPhase(CallPhase.ACTIVE)
        assertEquals(CallPhase.ACTIVE, grace.callSnapshot().phase)

        app.onNodeWithText("🎤").performClick() // the buttons take taps on their icons
        app.waitForText("Unmute")
        assertTrue(CallManager.muted && TernStore.client.callSnapshot().muted)
        app.onNodeWithText("📞").performClick()
        waitPhase(CallPhase.IDLE)
        grace.callPump(id)
        assertEquals(CallPhase.IDLE, grace.callSnapshot().phase)
        app.waitForText("↗ Outgoing voice")
        val theirs = grace.calls().first()
        assertEquals(CallOutcome.COMPLETED, theirs.outcome)
        assertFalse(theirs.outgoing || theirs.missed)

        app.onNodeWithText("You").performClick()
        app.onNodeWithText("Call diagnostics").performScrollTo().performClick()
        app.onNodeWithText("Copy").performClick()
        val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)!!
        val text = clip.primaryClip!!.getItemAt(0).text.toString()
        println(text)
        assertTrue(text.contains("placed call") && text.contains("ended for this device"))
    }

    @Test // 85 (Accept), 86, 88, 89, 90: accepted on screen; the SFU, the camera grant, a tile muted for me, screen share.
    fun d_acceptedOnScreenThenVideoTilesAndScreenShareAsFarAsTheJvmAllows() {
        val (grace, id) = withGrace("Video club")
        grant(Manifest.permission.RECORD_AUDIO)
        grace.callApply(CallInput.PlaceCall(id, "Ada", false))
        app.waitForText("is calling · Video club")
        app.onNodeWithText("Accept").performClick()
        waitPhase(CallPhase.ACTIVE)
        grace.callPump(id)
        assertEquals(CallPhase.ACTIVE, grace.callSnapshot().phase)

        app.onNodeWithText("🎥").performClick()
        app.waitUntil { shadowOf(app.activity).lastRequestedPermission?.requestedPermissions?.toList() == listOf(Manifest.permission.CAMERA) }
        assertTrue(CallManager.cameraAsk)
        val ask = shadowOf(app.activity).lastRequestedPermission
        grant(Manifest.permission.CAMERA)
        app.runOnUiThread {
            app.activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        app.waitUntil { CallManager.isVideoCall && CallManager.cameraOn && !CallManager.cameraAsk }

        app.onNodeWithText("Grace", useUnmergedTree = true).performTouchInput { longClick() }
        app.onNodeWithText("Mute (for me)").performClick()
        app.waitForText("🔈")
        assertEquals(1, CallManager.locallyMuted.size)

        app.onNodeWithText("🖥").performClick()
        app.onNodeWithText("Continue").performClick()
        val capture = shadowOf(app.activity).nextStartedActivityForResult
        shadowOf(app.activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        val lines = notes()
        println(lines.joinToString("\n"))
        assertTrue(lines.any { it.endsWith("SHARE refused: not connected to the call server") })
        graceHangsUp(grace, id)
    }

    @Test // 92: Grace is in a voice room's call; the banner's Rejoin brings Ada in.
    fun e_rejoinAnOngoingRoomCallFromTheBanner() {
        val (grace, id) = withGrace("Lounge")
        grace.callApply(CallInput.JoinRoomAudio(id, "v1"))
        app.waitForText("Active call · Lounge")
        app.onNodeWithText("Rejoin").performClick()
        waitPhase(CallPhase.ACTIVE)
        grace.callPump(id)
        assertEquals(listOf("Ada"), grace.callSnapshot().participants.map { it.name })
        app.onNodeWithText("📞").performClick()
        waitPhase(CallPhase.IDLE)
        assertEquals(id, CallManager.ongoing.single().spaceId)
        graceHangsUp(grace, id)
    }
}
