/*
 * UI tests of the signed-in app against its real core, through the Compose rule on MainActivity:
 * the Chats tab and room options, the app lock, a call over the lock, message notifications, the
 * sync and call services, the crash trace and the You tab. Other members are separate TernClient
 * instances from Tern.member, acting on the same rooms. State lives in singletons shared by all
 * tests: TernStore, AppLockController and CallManager. So ready signs up only once, and lockOff
 * runs after every test. until and confirmIdentity bridge the core's asynchronous callbacks and
 * the biometric prompt.
 */
package com.prinoza

import android.Manifest
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.app.RemoteInput
import android.app.Service
import android.content.ClipboardManager
import android.content.Intent
import android.hardware.biometrics.BiometricPrompt
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.lifecycle.Lifecycle
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowSystemClock
import uniffi.tern_mobile.CallInput
import uniffi.tern_mobile.CallPhase
import uniffi.tern_mobile.TernClient

/**
 * The Chats tab, the app lock, notifications and the background services, the crash trace and the You tab.
 * The lock test runs first (names in order):
 * its setup is the class's only one, since the app's singletons (the store, the lock and its screen-off receiver)
 * start once per JVM.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w411dp-h891dp")
class RoomsAndYouTest {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    /**
     * Every test except the lock test starts here. The account created by the first test that
     * needs it is reused by all later ones.
     */
    private fun ready() { if (!TernStore.configured.value) app.signUp("Ada") }
    /**
     * Sets what KeyguardManager.isDeviceSecure answers. The tests turn it on before using the lock
     * and off to reach the no-screen-lock paths.
     */
    private fun secure(on: Boolean) =
        shadowOf(app.activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(on)
    private fun click(text: String) = app.onNodeWithText(text).performClick()
    private fun scrollClick(text: String) = app.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Long-presses the room's row to open its options sheet. The match is by substring because a
     * muted or pinned row carries an emoji after the name.
     */
    private fun options(room: String) = app.onNodeWithText(room, substring = true).performTouchInput { longClick() }
    /**
     * onLast picks the last match when a tab label such as Chats also appears elsewhere on screen.
     */
    private fun tab(name: String) = app.onAllNodesWithText(name).onLast().performClick()
    /** Lets the core's callbacks reach the main looper (also while the activity is paused) until [cond] holds. */
    private fun until(cond: () -> Boolean) {
        // Polls in 20 ms steps for up to 10 000 ms of wall-clock time, idling the main looper each
        // step so queued callbacks run. The final assertTrue turns a timeout into a failure rather
        // than a silent return.
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(cond())
    }
    /** Confirms the open BiometricPrompt, as the owner would, or cancels it when not [ok]. */
    private fun confirmIdentity(ok: Boolean = true) {
        // Fails after 10 s if no prompt opens. Cancelling reports BIOMETRIC_ERROR_USER_CANCELED
        // with an empty message.
        app.waitUntil(10_000) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        if (ok) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        else ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "")
        app.waitForIdle()
    }
    /** A room of Ada's that Grace joined. */
    private fun roomWithGrace(name: String): Pair<String, TernClient> {
        // createRoom's !! fails the test if the store returns null. The second client joins with
        // the room's invite code, and the pair returns the space id and that client.
        val created = TernStore.createRoom(name)!!
        val grace = Tern.member("Grace")
        grace.joinSpace(name, created.inviteCode)
        return created.spaceId to grace
    }

    /**
     * Runs after every test, so the shared lock is left off for the next one.
     */
    @After fun lockOff() = AppLockController.answerSetupOffer(keepOn = false)

    @Test
    fun appLockIsOfferedAfterSetupKeepsItsSettingsLocksOnScreenOffAndTurnsOff() {
        // Only this test goes through the setup screen. With the device secure, it enters a name,
        // switches the screen's single toggle and starts; the lock offer follows and is accepted.
        secure(true)
        app.onNodeWithText("Your name").performTextInput("Ada")
        app.onNode(isToggleable()).performClick()
        click("Start")
        app.waitForText("Only you can open Tern")
        click("Turn it on")
        app.waitForText("Chats")
        assertTrue(AppLockController.state.value.enabled)

        // Away for longer than the minute it allows by default: locked again on return.
        app.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        // Moves the system clock 61 s while the activity is stopped, without the test sleeping.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        app.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        app.waitForText("Tern is locked")
        confirmIdentity()
        app.waitForText("Chats")

        tab("You")
        click("Lock Tern · On")
        // Each timeout choice is a selectable node beside the Immediately text; index 0 is the
        // first. Here each change is followed by a confirmed prompt.
        app.onAllNodes(isSelectable() and hasAnySibling(hasText("Immediately")))[0].performClick() // the first radio
        confirmIdentity()
        app.onAllNodes(isToggleable())[1].performClick() // Hide Tern in the app switcher
        confirmIdentity()
        click("What does this do?")
        app.waitForText("Recent apps shows a blank card for Tern")
        click("OK")
        // Reads the lock's shared preferences directly. The defaults -1 and true make a missing
        // key fail the assertions, so timeout_ms 0 and hide_in_switcher false must have been
        // stored.
        val prefs = app.activity.getSharedPreferences("tern_app_lock", 0)
        assertEquals(0L, prefs.getLong("timeout_ms", -1))
        assertFalse(prefs.getBoolean("hide_in_switcher", true))
        click("Done")

        // The screen goes off: locked at once; an invite opened meanwhile waits for the unlock.
        app.activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // The broadcast reaches the lock's screen-off receiver, which locks at once whatever the
        // timeout.
        app.waitForText("Tern is locked")
        // The invite comes in as a new intent while locked, so its code must not appear until the
        // prompt succeeds.
        val code = Tern.member("Grace").createSpace("Choir").inviteCode
        app.runOnUiThread {
            InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(app.activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/join#$code")))
        }
        assertFalse(app.shows(code))
        confirmIdentity() // the lock screen prompts by itself
        // After unlocking, the invite that waited opens with its code shown, and the user joins
        // it.
        app.waitForText(code)
        app.onNodeWithText("Room name").performTextInput("Choir")
        click("Join")
        app.onNodeWithContentDescription("Back").performClick()

        tab("You")
        click("Lock Tern · On")
        // Toggle 0 turns the lock off after the prompt, and the stored enabled flag becomes false.
        app.onAllNodes(isToggleable())[0].performClick()
        confirmIdentity()
        app.waitForText("Lock Tern · Off")
        assertFalse(prefs.getBoolean("enabled", true))
        click("Done")
        app.activityRule.scenario.recreate() // a new root doesn't reopen the invite already used
        app.waitForText("Chats")
        assertFalse(app.shows(code))
    }

    @Test
    fun callRingsOverTheLockIsTakenAndEndsBackAtTheLock() {
        ready()
        val (id, grace) = roomWithGrace("Porch")
        shadowOf(app.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        secure(true)
        // Turns the lock on and engages it directly, without the setup offer.
        AppLockController.turnOn(); AppLockController.lockNow()
        app.waitForText("Tern is locked")
        grace.callApply(CallInput.PlaceCall(id, "Ada", false))
        // The ringing screen shows over the lock, so the lock text is gone while the call rings.
        app.waitForText("is calling · Porch")
        assertFalse(app.shows("Tern is locked"))
        click("Accept")
        until { CallManager.phase == CallPhase.ACTIVE }
        // The 📞 button ends the call and the app goes back to the lock. Pumping the caller's
        // client shows its own call back at IDLE.
        click("📞")
        app.waitForText("Tern is locked")
        grace.callPump(id)
        assertEquals(CallPhase.IDLE, grace.callSnapshot().phase)
        // Without a screen lock, Unlock explains and points to the phone's settings.
        secure(false)
        // With secure false, Unlock explains the missing screen lock and offers
        // ACTION_SECURITY_SETTINGS.
        click("Unlock")
        app.waitForText("This phone has no screen lock")
        click("Open phone settings")
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(app.activity).nextStartedActivity.action)
        secure(true)
        confirmIdentity() // the prompt the lock screen opened
        app.waitForText("Chats")
    }

    @Test
    fun roomCreatedListedWithItsUnreadCountAndOpened() {
        ready()
        click("New room")
        app.onNodeWithText("Room name").performTextInput("Book club")
        click("Create")
        // The new room's invite code is read from the store's list and must be shown on the
        // created sheet.
        app.waitForText("Room created")
        val created = TernStore.rooms.value.single { it.name == "Book club" }
        app.onNodeWithText(created.inviteCode).assertExists()
        click("Open room")
        app.onNodeWithContentDescription("Back").performClick()

        val grace = Tern.member("Grace")
        grace.joinSpace("Book club", created.inviteCode)
        // One message from the other member raises the room's unread count to 1, shown on the same
        // row as the name.
        grace.sendMessageIn(created.id, TernStore.GENERAL, "Chapter 3 tonight?")
        app.waitForText("Chapter 3 tonight?")
        app.onNode(hasText("Book club") and hasText("1")).assertExists() // the room's unread badge
        click("Book club")
        app.onNodeWithContentDescription("Back").assertExists()
        // Opening the room resets its unread count to 0u.
        app.waitUntil(10_000) { TernStore.rooms.value.single { it.id == created.id }.unread == 0u }
    }

    @Test
    fun roomOptionsMuteHideAndLeave() {
        ready()
        val (id, grace) = roomWithGrace("Garden")
        app.waitForText("Garden")
        options("Garden")
        click("Mute")
        // Muting appends 🔇 to the row's name and sets muted in the store.
        app.waitForText("Garden 🔇")
        assertTrue(TernStore.rooms.value.single { it.id == id }.muted)

        options("Garden")
        // Hiding moves the room into vaultedSpaces and off the list; setVaulted false brings it
        // back for the leave step.
        click("Hide in vault")
        app.waitUntil(10_000) { !app.shows("Garden") }
        assertEquals(listOf(id), TernStore.vaultedSpaces().map { it.id })
        TernStore.setVaulted(id, false)

        app.waitForText("Garden")
        options("Garden")
        // The swipe scrolls the sheet so Leave room can be reached.
        app.onNodeWithText("Room info").performTouchInput { swipeUp() }
        click("Leave room")
        click("Leave")
        app.waitUntil(10_000) { !app.shows("Garden") }
        // After leaving, the other member's member list holds only that member.
        assertEquals(listOf("Grace"), grace.members(id))
    }

    @Test
    fun roomOptionsCopyTheCodePinMarkUnreadClearAndShowInfo() {
        ready()
        val (id, grace) = roomWithGrace("Orchard")
        grace.sendMessageIn(id, TernStore.GENERAL, "Apples are ripe")
        // room() reads the store again on each call, so later checks see updated flags.
        fun room() = TernStore.rooms.value.single { it.id == id }
        app.waitForText("Orchard")
        options("Orchard")
        click("Copy invite code")
        // The first clipboard item must equal the room's invite code.
        val clip = app.activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertEquals(room().inviteCode, clip.toString())

        options("Orchard")
        click("Pin to top")
        // Pinning appends 📌 to the row's name.
        app.waitForText("Orchard 📌")
        options("Orchard")
        click("Mark unread")
        until { room().markedUnread }

        // Cleared on this phone only.
        until { TernStore.messages(id).isNotEmpty() }
        // The wait above lets the message arrive first, so the empty list checked after Clear
        // comes from the clear and not from a message still on its way.
        options("Orchard")
        app.onNodeWithText("Room info").performTouchInput { swipeUp() }
        click("Clear for me")
        click("Clear")
        until { TernStore.messages(id).isEmpty() }
        // The other client still holds the message, so only this phone's copy was cleared.
        assertEquals("Apples are ripe", grace.messages(id).last().body)

        options("Orchard")
        click("Room info")
        // Room info counts both members: the user and the one who joined.
        app.waitForText("2 MEMBERS")
    }

    @Test
    fun joiningWithAWrongCodeShowsTheSheetsError() {
        ready()
        click("New room")
        click("I have an invite code")
        app.onNodeWithText("Room name").performTextInput("Nowhere")
        // A code no room in this test was created with; Join fails and the sheet shows the error.
        app.onNodeWithText("Invite code").performTextInput("ZZZZZZZZZZ")
        click("Join")
        app.waitForText("Could not join with that code.")
    }

    @Test
    fun removedMemberReadsTheHistoryAndLeaves() {
        ready()
        val grace = Tern.member("Grace")
        // The other member creates the room, the user joins, a message is sent, and then the user
        // is removed.
        val created = grace.createSpace("Allotment")
        TernStore.joinRoom("Allotment", created.inviteCode)
        grace.sendMessageIn(created.spaceId, TernStore.GENERAL, "Water the beans")
        grace.removeMember(created.spaceId, "Ada")
        app.waitForText("Allotment")
        click("Allotment")
        // A removed member sees the room read-only, with its earlier messages still shown.
        app.waitForText("Removed · read-only")
        app.onNodeWithText("Water the beans").assertExists()
        click("Info")
        app.waitForText("Members and security")
        click("Done")
        click("Leave room")
        // Leave room on the removed member's screen drops the room from the store's list.
        app.waitUntil(10_000) { TernStore.rooms.value.none { it.id == created.spaceId } }
    }

    @Test
    fun messageNotifiesOpensItsRoomAndItsReplyAndMarkReadWorkUnlessLocked() {
        ready()
        val (id, grace) = roomWithGrace("Kitchen")
        app.activityRule.scenario.moveToState(Lifecycle.State.STARTED) // paused: not on screen
        val nm = shadowOf(app.activity.getSystemService(NotificationManager::class.java))
        // The most recent notification posted, or null when none has been posted.
        fun latest(): Notification? = nm.allNotifications.lastOrNull()
        fun action(n: Notification, title: String) = n.actions.single { it.title == title }

        // A muted room stays quiet unless the message mentions me.
        TernStore.setMuted(id, true)
        // Muted, an ordinary message raises unread to 1u but posts nothing.
        grace.sendMessageIn(id, TernStore.GENERAL, "Dinner at 7")
        until { TernStore.rooms.value.single { it.id == id }.unread == 1u }
        assertEquals(null, latest())
        // A mention notifies despite mute.
        grace.sendMessageIn(id, TernStore.GENERAL, "@Ada are you in?")
        until { latest() != null }
        // Fires Reply with a RemoteInput result under NotifyReply.KEY, the way the system fills it
        // in. The text reaches the other client as its last message.
        val reply = action(latest()!!, "Reply")
        val answer = Bundle().apply { putCharSequence(NotifyReply.KEY, "Yes, at seven") }
        val fill = Intent().also { RemoteInput.addResultsToIntent(reply.remoteInputs, it, answer) }
        reply.actionIntent.send(app.activity, 0, fill)
        until { grace.messages(id).last().body == "Yes, at seven" }

        TernStore.setMuted(id, false)
        grace.sendMessageIn(id, TernStore.GENERAL, "Bring bread")
        until { latest() != null }
        // The intent a tap would deliver, kept so it can be replayed later as a new intent.
        val tap = shadowOf(latest()!!.contentIntent).savedIntent
        // Mark read brings unread to 0u without opening the room.
        action(latest()!!, "Mark read").actionIntent.send()
        until { TernStore.rooms.value.single { it.id == id }.unread == 0u }
        // Tapped, it opens its room.
        app.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity, tap) }
        app.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // The room header shows two people, so the tap opened the room.
        app.waitForText("2 people · Encrypted")
        // An activity the tap started, recreated from its saved state once the room is left, doesn't reopen it.
        val started = Robolectric.buildActivity(MainActivity::class.java, tap).create()
        val saved = Bundle().also { started.saveInstanceState(it) }
        started.destroy()
        app.onNodeWithContentDescription("Back").performClick()
        app.waitForText("Chats")
        Robolectric.buildActivity(MainActivity::class.java, tap).create(saved).destroy()
        app.waitForIdle()
        assertFalse(app.shows("2 people · Encrypted"))
        app.activityRule.scenario.moveToState(Lifecycle.State.STARTED)

        // Locked, a reply from a notification is refused and the user told.
        AppLockController.turnOn(); AppLockController.lockNow()
        reply.actionIntent.send(app.activity, 0, Intent().also {
            RemoteInput.addResultsToIntent(reply.remoteInputs, it, Bundle().apply { putCharSequence(NotifyReply.KEY, "Sneaky") })
        })
        // The refused reply posts a notification titled with the lock text, and the other client's
        // last message is still the one before.
        until { nm.allNotifications.any { it.extras.getString(Notification.EXTRA_TITLE) == "Tern is locked" } }
        assertEquals("Bring bread", grace.messages(id).last().body)
        // A message that comes in while locked offers only to open Tern.
        grace.sendMessageIn(id, TernStore.GENERAL, "Still there?")
        // The notification's only action is the open prompt; neither Reply nor Mark read is
        // offered.
        until { latest()?.actions?.map { it.title } == listOf("Open Tern to reply") }
    }

    @Test
    fun theSyncServiceAndTheCallServiceShowTheirNotifications() {
        ready()
        // The next service recorded as started is TernSyncService; its intent is replayed into a
        // service built by Robolectric.
        val started = shadowOf(app.activity.application).nextStartedService
        assertEquals(TernSyncService::class.java.name, started.component?.className)
        val sync = Robolectric.buildService(TernSyncService::class.java, started).create()
        // START_STICKY asks the system to restart the service after it is killed. The service runs
        // in the foreground under the connected notification.
        assertEquals(Service.START_STICKY, sync.get().onStartCommand(started, 0, 1))
        assertEquals("Tern is connected",
            shadowOf(sync.get()).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))

        // CallService.start with video true records a start intent. Replayed, it gives a
        // foreground notification titled for a video call.
        CallService.start(app.activity, video = true)
        val intent = shadowOf(app.activity.application).nextStartedService
        val call = Robolectric.buildService(CallService::class.java, intent).create().startCommand(0, 1)
        assertEquals("Tern video call",
            shadowOf(call.get()).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun youUnblocksAMemberAndUnhidesAHiddenRoom() {
        ready()
        val (id, _) = roomWithGrace("Attic")
        // A block made through the store is listed on the You tab with the member and room, and
        // Unblock empties blocked(id).
        TernStore.block(id, "Grace")
        tab("You")
        app.waitForText("Blocked: Grace · Attic")
        click("Unblock")
        app.waitUntil(10_000) { !app.shows("Blocked: Grace") }
        assertTrue(TernStore.blocked(id).isEmpty())

        TernStore.setVaulted(id, true)
        // Without a screen lock, Hidden rooms asks for one and opens nothing. After secure(true)
        // it opens behind a prompt.
        scrollClick("Hidden rooms…")
        app.waitForText("Set a screen lock first")
        click("Cancel")
        secure(true)
        scrollClick("Hidden rooms…")
        confirmIdentity()
        app.waitForText("Attic")
        click("Unhide")
        tab("Chats")
        app.waitForText("Attic")
        assertTrue(TernStore.vaultedSpaces().isEmpty())

        // Open asks again: cancelled, the room stays closed; confirmed, it opens to its home (three people now), whose
        // header, Members and Moderation sheets and chat show its name, and stays hidden.
        Tern.member("Hal").joinSpace("Attic", TernStore.client.spaces().single { it.id == id }.inviteCode)
        // A third member joined with the code from TernStore.client, so the room's home counts
        // three people.
        TernStore.setVaulted(id, true)
        tab("You")
        scrollClick("Hidden rooms…")
        confirmIdentity()
        // Open asks for identity again; when cancelled, no Encrypted header appears.
        click("Open")
        confirmIdentity(ok = false)
        assertFalse(app.shows("Encrypted"))
        scrollClick("Hidden rooms…")
        confirmIdentity()
        click("Open")
        confirmIdentity()
        app.waitForText("3 people · Encrypted")
        // Each sheet is scrolled into view and opened, and shows the room name twice.
        for (sheet in listOf("Members", "Moderation")) {
            app.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(sheet))
            click(sheet)
            app.onAllNodesWithText("Attic").assertCountEquals(2)
            click("Done")
        }
        click("Chat")
        app.waitForText("3 people")
        app.onNodeWithText("Attic").assertExists()
        // Opening a hidden room leaves it in the vault.
        assertEquals(listOf(id), TernStore.vaultedSpaces().map { it.id })
    }

    @Test
    fun youClearsTheCache() {
        ready()
        // A 4096-byte file under cacheDir/tern-files; Clear cache must delete it.
        val junk = File(app.activity.cacheDir, "tern-files/old.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        tab("You")
        scrollClick("Storage details")
        app.waitForText("Cache (safe to clear)")
        click("Clear cache")
        assertFalse(junk.exists())
    }

    @Test
    fun theCrashHandlerKeepsTheTraceAndYouMailsIt() {
        ready()
        runCatching { // the handler passes the crash on to the one before it, which may throw
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException("boom"))
        }
        // The handler writes last-crash.txt in filesDir; it starts with a version line and holds
        // the exception's text.
        val trace = File(app.activity.filesDir, "last-crash.txt").readText()
        assertTrue(trace.startsWith("Tern 0.80.0 ·") && trace.contains("RuntimeException: boom"))
        tab("You")
        scrollClick("Share crash report")
        val mail = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:dev@studio.example", mail.dataString)
        assertEquals("Tern crash report", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The mail body is the trace cut to its first 6000 characters; take leaves a shorter trace
        // whole.
        assertEquals(trace.take(6000), mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun youAsksForBackgroundActivityAndMailsAbuseReportsAndFeedback() {
        ready()
        tab("You")
        click("Allow background activity (improves call delivery)")
        val started = shadowOf(app.activity)
        val ask = started.nextStartedActivity
        // The battery prompt names this app with a package: Uri.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.action)
        assertEquals("package:${app.activity.packageName}", ask.dataString)
        scrollClick("Report abuse or illegal content")
        val abuse = started.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, abuse.action)
        // The subject is already percent-encoded in the mailto Uri, with spaces as %20.
        assertEquals("mailto:abuse@app.example?subject=Report%20abuse%20on%20Tern", abuse.dataString)
        scrollClick("Share feedback")
        assertEquals("mailto:dev@app.example?subject=Tern%20feedback", started.nextStartedActivity.dataString)

        // Once exempt, the button is gone the next time the tab shows.
        shadowOf(app.activity.getSystemService(PowerManager::class.java))
            .setIgnoringBatteryOptimizations(app.activity.packageName, true)
        // Switching away and back shows the You tab again, which then reads the exemption again,
        // so the button is gone.
        tab("Chats")
        tab("You")
        app.waitForText("Report abuse or illegal content")
        assertFalse(app.shows("Allow background activity"))
    }
}
