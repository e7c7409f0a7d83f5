/*
 * Tests the handover from both sides through HandoverProvider: the old app answering the new one,
 * and the new one reading and finishing the move. installNewApp gives this package and
 * Handover.NEW_PACKAGE the same Signature array and maps NEW_UID to the new package. The tests
 * then grant Handover.PERMISSION and set the Binder calling uid to NEW_UID, so provider calls
 * appear to come from the new app. MoveTest drives MainActivity through the Compose rule: status,
 * freeze and what a frozen or completed install shows. MoveImportTest runs on a plain Application
 * with a prepared files directory and marker, and reads it through HandoverImport.
 */
package com.prinoza

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Process
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.prinoza.move.Handover
import com.prinoza.move.HandoverImport
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowBinder
import uniffi.tern_mobile.CallInput
import uniffi.tern_mobile.CallPhase

/** The new app, installed beside this one under its own uid, signed with this app's key and holding the permission. */
private const val NEW_UID = 10_777

/**
 * Three steps make a call from NEW_UID resolvable to a package whose signatures equal this app's:
 * the shared key on both packages, the install, and the uid mapping. The permission and the
 * calling uid are set separately by each test.
 */
private fun installNewApp(ctx: Context) {
    val pm = shadowOf(ctx.packageManager)
    val key = arrayOf(Signature("0a1b2c3d"))
    // The same array goes on this package's own record, so the two packages' signatures compare
    // equal.
    pm.getInternalMutablePackageInfo(ctx.packageName).signatures = key
    pm.installPackage(PackageInfo().apply { packageName = Handover.NEW_PACKAGE; signatures = key })
    pm.setPackagesForUid(NEW_UID, Handover.NEW_PACKAGE)
}

/**
 * Calls a method on the legacy authority from inside this process; the provider sees whichever
 * calling uid ShadowBinder was last given. The !! makes a null reply fail the test at once instead
 * of later on a missing key.
 */
private fun Context.handover(method: String, arg: String? = null): Bundle =
    contentResolver.call(Uri.parse("content://${Handover.LEGACY_AUTHORITY}"), method, arg, null)!!

/** The old app's side: HandoverProvider answering the new app, and what a frozen install shows. */
@RunWith(RobolectricTestRunner::class)
class MoveTest {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    /**
     * One sequence on one account: refused before the new app exists, accepted as NEW_UID, freeze
     * refused while a call is not IDLE, freeze accepted after decline, then each launch path of
     * the frozen install.
     */
    @Test
    fun theProviderAnswersOnlyTheNewAppRefusesToFreezeDuringACallAndTheFrozenAppForwardsInvites() {
        app.signUp("Ada")
        val ctx = app.activity
        // Registered after sign-up, so the status below has data to report.
        Robolectric.setupContentProvider(HandoverProvider::class.java, Handover.LEGACY_AUTHORITY)
        // Nothing is set up yet: no new package, no permission, and the calling uid is still this
        // process's own. The provider replies with error denied in the Bundle instead of failing
        // the call.
        assertEquals("denied", ctx.handover("status").getString("error"))

        installNewApp(ctx)
        shadowOf(ctx.application).grantPermissions(Handover.PERMISSION)
        ShadowBinder.setCallingUid(NEW_UID)
        val status = ctx.handover("status")
        // All three flags are checked in one assertion: ok, hasData from the sign-up, and moved
        // still false before any freeze.
        assertTrue(status.getBoolean("ok") && status.getBoolean("hasData") && !status.getBoolean("moved"))

        // A second client joins a room the signed-up user created and places a call to them, which
        // moves CallManager out of IDLE.
        val grace = Tern.member("Grace")
        val room = TernStore.createRoom("Kitchen")!!
        grace.joinSpace("Kitchen", room.inviteCode)
        grace.callApply(CallInput.PlaceCall(room.spaceId, "Ada", false))
        settle { CallManager.phase != CallPhase.IDLE }
        // While the call is not IDLE, freeze answers error call_active.
        assertEquals("call_active", ctx.handover("freeze").getString("error"))
        // decline runs on the UI thread, and the test waits for IDLE before asking again.
        app.runOnUiThread { CallManager.decline() }
        settle { CallManager.phase == CallPhase.IDLE }

        val frozen = ctx.handover("freeze")
        // spaces is 1, the single room created above.
        assertTrue(frozen.getBoolean("moved") && frozen.getInt("spaces") == 1)
        assertTrue(Handover.isFrozen(ctx))
        // A successful freeze ends with the process killing itself; the test waits until
        // Robolectric records that kill for this pid.
        settle { org.robolectric.shadows.ShadowProcess.wasKilled(Process.myPid()) }

        // A frozen install no longer opens the app: an invite goes on to the new app, unchanged.
        val invite = Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/join#ABCDEFGHJK"))
        // A fresh MainActivity built with the invite intent finishes during create. It starts an
        // activity aimed at the new package that carries the invite's Uri unchanged.
        val next = Robolectric.buildActivity(MainActivity::class.java, invite).create().get()
        assertTrue(next.isFinishing)
        val forwarded = shadowOf(ctx.application).nextStartedActivity
        assertEquals(Handover.NEW_PACKAGE, forwarded.`package`)
        assertEquals(invite.data, forwarded.data)

        // Opened without an invite, it shows the moved screen, which opens the new app.
        app.activityRule.scenario.recreate()
        // The recreated activity has no invite intent, so it shows the moved screen.
        app.waitForText("Finish moving in the new Tern app")
        app.onNodeWithText("Open the new Tern").assertExists()

        // Without the new app, an invite can't go on: the moved screen opens and says so.
        shadowOf(ctx.packageManager).removePackage(Handover.NEW_PACKAGE)
        // With the new package removed there is nothing to forward to, so setup leaves the
        // activity running and it explains instead.
        val stays = Robolectric.buildActivity(MainActivity::class.java, invite).setup().get()
        assertFalse(stays.isFinishing)
        app.waitForText("This app can no longer open invites. Open this invite in the new Tern")
    }

    @Test // A finished move, on the old app: remove it, or keep its copy, which it then explains on each open.
    fun afterACompletedMoveTheOldAppIsRemovedOrKeepsItsCopy() {
        val ctx = app.activity
        installNewApp(ctx)
        // A marker written straight to storage, with no freeze and no provider, is enough for the
        // recreated activity to show the finished-move screen.
        Handover.writeMarker(ctx, Handover.Marker(1L, "fp-ada", 1, 3, 2L))
        app.activityRule.scenario.recreate()
        app.waitForText("Your chats moved to the new Tern app")
        // Remove starts ACTION_DELETE with this app's own package: Uri.
        app.onNodeWithText("Remove Tern (old)").performClick()
        val delete = shadowOf(ctx.application).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, delete.action)
        assertEquals("package:com.prinoza", delete.dataString)

        // Keeping the copy is stored as keepFiles in the marker, and the next open shows the
        // explanation and an open button instead.
        app.onNodeWithText("Keep the old app's copy of my chats").performClick()
        assertTrue(Handover.readMarker(ctx)!!.keepFiles)
        app.activityRule.scenario.recreate()
        app.waitForText("could not read some of the files it copied, so this app keeps its copy")
        app.onNodeWithText("Open Tern (old)").performClick()
        // The open button starts an activity targeted at Handover.LEGACY_PACKAGE.
        assertEquals(Handover.LEGACY_PACKAGE, shadowOf(ctx.application).nextStartedActivity.`package`)
    }
}

/** Robolectric 4.18 answers resolveContentProvider only in its int-flags form; the app asks in the API 33 form. */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class ProviderFlagsShadow : ShadowApplicationPackageManager() {
    /**
     * Converts the API 33 flags object to the int overload with toInt, so only the low 32 bits of
     * the long value are passed on.
     */
    @Implementation
    fun resolveContentProvider(name: String, flags: PackageManager.ComponentInfoFlags): ProviderInfo? =
        resolveContentProvider(name, flags.value.toInt())
}

/** The new app's side reading a frozen old app through the provider: its replies and its files. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ProviderFlagsShadow::class])
class MoveImportTest {
    private val ctx: Application = ApplicationProvider.getApplicationContext()

    /**
     * Builds the frozen old install before each test: one config file under files/tern, a marker,
     * the new package under NEW_UID with the permission, and the provider registered last. Every
     * provider call below arrives as NEW_UID.
     */
    @Before
    fun frozenOldApp() {
        File(ctx.filesDir, "tern").mkdirs()
        File(ctx.filesDir, "tern/config.json").writeText("{\"name\":\"Ada\"}")
        Handover.writeMarker(ctx, Handover.Marker(1L, "fp-ada", 2, 9, 0L))
        installNewApp(ctx)
        shadowOf(ctx).grantPermissions(Handover.PERMISSION)
        ShadowBinder.setCallingUid(NEW_UID)
        Robolectric.setupContentProvider(HandoverProvider::class.java, Handover.LEGACY_AUTHORITY)
    }

    @Test
    fun theImporterReadsTheStatusAndTheListedFilesTheProviderServes() {
        // legacyStatus returns the marker's fingerprint and spaces count as written in
        // frozenOldApp. This marker reads back as moved and not completed.
        val st = HandoverImport.legacyStatus(ctx)
        assertEquals("fp-ada", st.fingerprint)
        assertTrue(st.moved && !st.completed)
        assertEquals(2, st.spaces)

        // open is called before the manifest and files are read; the manifest names
        // files/tern/config.json, and that file reads back exactly as written.
        assertTrue(HandoverImport.legacyCallRaw(ctx, "open").getBoolean("ok"))
        val manifest = HandoverImport.openLegacyFile(ctx, "manifest").bufferedReader().readText()
        assertTrue(manifest, manifest.contains("files/tern/config.json"))
        assertEquals("{\"name\":\"Ada\"}", HandoverImport.openLegacyFile(ctx, "files/tern/config.json").bufferedReader().readText())
        // Runs whatever the provider posted to the main looper, then checks that reading files
        // alone did not complete the move.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(HandoverImport.legacyStatus(ctx).completed)
    }

    @Test
    fun completingWipesTheOldCopyUnlessItIsKept() {
        assertTrue(HandoverImport.legacyCallRaw(ctx, "open").getBoolean("ok"))
        // complete with the argument keep reports completed, stamps completedAt, sets keepFiles
        // and leaves files/tern on disk.
        assertTrue(ctx.handover("complete", "keep").getBoolean("completed"))
        val kept = Handover.readMarker(ctx)!!
        assertTrue(kept.completedAt > 0 && kept.keepFiles)
        assertTrue(File(ctx.filesDir, "tern/config.json").exists())

        // Keep is sticky, so the plain finish starts again from an unfinished marker.
        Handover.writeMarker(ctx, kept.copy(completedAt = 0L, keepFiles = false))
        // Without keep, complete reports both completed and wiped, stamps completedAt and deletes
        // the whole files/tern directory.
        val done = ctx.handover("complete")
        assertTrue(done.getBoolean("completed") && done.getBoolean("wiped"))
        assertTrue(Handover.readMarker(ctx)!!.completedAt > 0)
        assertFalse(File(ctx.filesDir, "tern").exists())
    }
}
