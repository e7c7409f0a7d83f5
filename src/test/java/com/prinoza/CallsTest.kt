package com.prinoza

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.Lifecycle
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowNetwork
import uniffi.tern_mobile.AudioRoute
import uniffi.tern_mobile.CallInput
import uniffi.tern_mobile.CallNotice
import uniffi.tern_mobile.CallOutcome
import uniffi.tern_mobile.CallPhase
import uniffi.tern_mobile.TernClient

/**
 * Calls between the app (Ada) and other clients of the stand-in's relay, who play their side as
 * CallManager would: callApply for their own inputs, callPump when their room changes. CallManager keeps the
 * context of the first test's Application (its audio, network and notification services), so the test that
 * reads those runs first (NAME_ASCENDING).
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CallsTest {
    /** Notifications granted before MainActivity starts, so its own permission request doesn't stand open. */
    @get:Rule(order = 0) val notify = TestRule { base, _ ->
        object : Statement() { override fun evaluate() { grant(Manifest.permission.POST_NOTIFICATIONS); base.evaluate() } }
    }
    @get:Rule(order = 1) val app = createAndroidComposeRule<MainActivity>()

    /** A new room of Ada's with members of these [names]; the members and the room's id. */
    private fun room(name: String, vararg names: String): Pair<List<TernClient>, String> {
        if (!TernStore.configured.value) app.signUp("Ada") else app.waitForText("Chats")
        val room = TernStore.createRoom(name)!!
        return names.map { Tern.member(it).also { m -> m.joinSpace(name, room.inviteCode) } } to room.spaceId
    }

    private fun grant(vararg p: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*p)
    private fun waitPhase(p: CallPhase) = settle { CallManager.phase == p }
    private fun notes() = TernStore.client.callDiagnostics()

    /** A test that stopped mid-call leaves the next one idle. */
    @After fun idle() { if (CallManager.phase != CallPhase.IDLE) app.runOnUiThread { CallManager.hangUp() } }

    /** Grace hangs up, and both sides are idle again. */
    private fun hangsUp(grace: TernClient, id: String) {
        grace.callApply(CallInput.HangUp)
        waitPhase(CallPhase.IDLE)
        grace.callPump(id)
        assertEquals(CallPhase.IDLE, grace.callSnapshot().phase)
    }

    @Test // CallRing away from the app and its Answer, the audio session, the audio route, the network and the tick.
    fun a_theNotificationAnswersAndTheCallFollowsNetworkAndAudioDevices() {
        val (members, id) = room("Night club", "Grace")
        val grace = members.single()
        app.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        grace.callApply(CallInput.PlaceCall(id, "Ada", false))
        waitPhase(CallPhase.RINGING)
        val ctx = RuntimeEnvironment.getApplication()
        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        val ring = nm.allNotifications.single { it.channelId == CallRing.CHANNEL_RING }
        assertEquals("Incoming call · Night club", ring.extras.getString("android.title"))
        assertEquals("Grace is calling on Tern", ring.extras.getString("android.text"))
        val intent = shadowOf(ring.actions.single { it.title == "Answer" }.actionIntent).savedIntent
        assertEquals(CallRing.ACTION_ANSWER, intent.action)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)

        app.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity, intent) }
        app.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        waitPhase(CallPhase.ACTIVE)
        grace.callPump(id)
        assertEquals(CallPhase.ACTIVE, grace.callSnapshot().phase)
        assertTrue(nm.allNotifications.none { it.channelId == CallRing.CHANNEL_RING })
        val am = ctx.getSystemService(AudioManager::class.java)!!
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.mode)
        assertTrue(shadowOf(ctx).allStartedServices.any { it.component?.className == CallService::class.java.name })

        // A move to another default network, and a headset found by the 1-second tick.
        shadowOf(ctx.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach {
            it.onAvailable(ShadowNetwork.newInstance(1)); it.onAvailable(ShadowNetwork.newInstance(2))
        }
        shadowOf(am).setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()))
        settle { CallManager.audioRoute == AudioRoute.BLUETOOTH && notes().any { it.endsWith("NET available 2") } }
        app.onNodeWithText("🎧").performClick()
        app.onNodeWithText("🔊 Speaker").performClick()
        settle { CallManager.audioRoute == AudioRoute.SPEAKER }
        hangsUp(grace, id)
        assertEquals(AudioManager.MODE_NORMAL, am.mode)
    }

    /** The user leaves the app (Home, Recents): MainActivity's onUserLeaveHint. */
    private fun leaves() = app.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(app.activity) }

    @Test // Ringing on screen, then a missed call: notice, tab badge, the Calls tab clearing it, the notice dismissed.
    fun b_aCallNotAnsweredIsMissedBadgedAndItsNoticeDismissed() {
        val (members, id) = room("Ring club", "Grace")
        members.single().callApply(CallInput.PlaceCall(id, "Ada", false))
        app.waitForText("is calling · Ring club")
        app.onNodeWithText("Accept").assertExists()
        members.single().callApply(CallInput.HangUp)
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

    @Test // Decline, then a call back from the Calls tab; answered, muted, ended, in both logs; diagnostics.
    fun c_callBackFromTheCallsTabIsAnsweredMutedEndedAndLoggedOnBothSides() {
        val (members, id) = room("Call club", "Grace")
        val grace = members.single()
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

        app.onNodeWithText("🎤").performClick() // the round buttons take taps on their icons
        app.waitForText("Unmute")
        assertTrue(CallManager.muted && TernStore.client.callSnapshot().muted)
        app.onNodeWithText("📞").performClick()
        waitPhase(CallPhase.IDLE)
        grace.callPump(id)
        assertEquals(CallPhase.IDLE, grace.callSnapshot().phase)
        // A row that lands after the list is drawn goes in above its first row, out of sight: look again.
        app.onNodeWithText("Chats").performClick()
        app.onNodeWithText("Calls").performClick()
        app.waitForText("↗ Outgoing voice")
        val theirs = grace.calls().first()
        assertEquals(CallOutcome.COMPLETED, theirs.outcome)
        assertFalse(theirs.outgoing || theirs.missed)

        app.onNodeWithText("You").performClick()
        app.onNodeWithText("Call diagnostics").performScrollTo().performClick()
        app.onNodeWithText("Copy").performClick()
        val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)!!
        val text = clip.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(text.contains("placed call") && text.contains("SFU key provider failed") && text.contains("ended for this device"))
        app.onNodeWithText("Test call engine").performScrollTo().performClick()
        settle { notes().any { it.endsWith("SELFTEST token FAILED") } }
        assertTrue(notes().any { it.endsWith("SELFTEST natives FAILED") })
        app.waitForText("Done")
    }

    @Test // Accepted on screen; the SFU, the camera grant, a tile muted for me, screen share.
    fun d_acceptedOnScreenThenVideoTilesAndScreenShareAsFarAsTheJvmAllows() {
        val (members, id) = room("Video club", "Grace")
        val grace = members.single()
        grant(Manifest.permission.RECORD_AUDIO)
        grace.callApply(CallInput.PlaceCall(id, "Ada", false))
        app.waitForText("is calling · Video club")
        app.onNodeWithText("Accept").performClick()
        waitPhase(CallPhase.ACTIVE)
        grace.callPump(id)
        assertEquals(CallPhase.ACTIVE, grace.callSnapshot().phase)
        // WebRTC's natives don't load here: the SFU join stops at the key provider and says so to the core.
        assertTrue(notes().any { it.contains("SFU key provider failed: UnsatisfiedLinkError") })
        assertTrue(notes().any { it.contains("SfuDisconnected { reason: \"key provider\" }") })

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
        assertTrue(notes().last().endsWith("SHARE refused: not connected to the call server"))
        // Leaving the app during the video call shrinks it to picture-in-picture.
        leaves()
        assertTrue(app.activity.isInPictureInPictureMode)
        hangsUp(grace, id)
    }

    @Test // The banner's Rejoin brings Ada into Grace's voice-room call; its chat (Message, minimize) meanwhile.
    fun e_rejoinAnOngoingRoomCallFromTheBannerAndGoToItsChatMeanwhile() {
        val (members, id) = room("Lounge", "Grace")
        val grace = members.single()
        grace.callApply(CallInput.JoinRoomAudio(id, "v1"))
        app.waitForText("Active call · Lounge")
        app.onNodeWithText("Rejoin").performClick()
        waitPhase(CallPhase.ACTIVE)
        grace.callPump(id)
        assertEquals(listOf("Ada"), grace.callSnapshot().participants.map { it.name })

        app.onNodeWithText("💬").performClick()
        app.waitForText("Return to call")
        assertTrue(CallManager.minimized && app.shows("Say hello"))
        app.onNodeWithContentDescription("Back").performClick()
        app.onNodeWithText("Return to call").performClick()
        app.waitUntil { !CallManager.minimized && app.shows("End-to-end encrypted call") }
        app.onNodeWithText("📞").performClick()
        // Back on the rooms list, where Ada left it: the chat's request was used once.
        app.waitForText("Chats")
        assertFalse(app.shows("Say hello"))
        waitPhase(CallPhase.IDLE)
        assertEquals(id, CallManager.ongoing.single().spaceId)
        hangsUp(grace, id)
    }

    @Test // A call from the chat's picker that rang the room is listed under the room, and calling back rings it all.
    fun f_aRoomCallFromTheChatIsCalledBackToTheWholeRoom() {
        val (members, id) = room("Group club", "Grace", "Ben")
        val (grace, ben) = members
        grant(Manifest.permission.RECORD_AUDIO)
        TernStore.openRoomRequest.value = id // the room list is another area's; its rows scroll out of sight
        app.onNodeWithText("Chat").performClick()
        app.onNodeWithText("\uD83D\uDCDE").performClick()
        app.onNodeWithText("Everyone in the room").performClick()
        waitPhase(CallPhase.DIALING)
        members.forEach { it.callPump(id); assertEquals(CallPhase.RINGING, it.callSnapshot().phase) }
        grace.callApply(CallInput.Accept)
        waitPhase(CallPhase.ACTIVE)
        app.onNodeWithText("📞").performClick()
        waitPhase(CallPhase.IDLE)
        members.forEach { it.callPump(id) }
        assertTrue(ben.calls().first().missed)

        app.onNodeWithContentDescription("Back").performClick()
        app.onNodeWithText("Calls").performClick()
        app.onNodeWithContentDescription("Call Group club back").performClick()
        waitPhase(CallPhase.DIALING)
        members.forEach { it.callPump(id); assertEquals(CallPhase.RINGING, it.callSnapshot().phase) }
        app.onNodeWithText("📞").performClick()
        waitPhase(CallPhase.IDLE)
    }

    @Test // A member added during the call (Add) is rung; an audio-only call stays full screen when left.
    fun g_aMemberAddedDuringTheCallIsRungAndAnAudioCallDoesntShrink() {
        val (members, id) = room("Add club", "Grace", "Ben")
        val (grace, ben) = members
        grant(Manifest.permission.RECORD_AUDIO)
        grace.callApply(CallInput.PlaceCall(id, "Ada", false))
        app.waitForText("is calling · Add club")
        app.onNodeWithText("Accept").performClick()
        waitPhase(CallPhase.ACTIVE)
        leaves()
        assertFalse(app.activity.isInPictureInPictureMode)

        ben.callPump(id)
        assertEquals(CallPhase.IDLE, ben.callSnapshot().phase)
        app.onNodeWithText("➕").performClick()
        app.waitForText("Add to call")
        app.onNodeWithText("Ben").performClick()
        app.waitUntil { !app.shows("Add to call") }
        ben.callPump(id)
        assertEquals(CallPhase.RINGING, ben.callSnapshot().phase)
        app.onNodeWithText("📞").performClick()
        waitPhase(CallPhase.IDLE)
    }
}
