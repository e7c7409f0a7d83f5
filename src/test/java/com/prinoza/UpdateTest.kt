/*
 * Exercises self-update and the card for moving to a new package against a fake HTTPS server
 * installed for the whole process. Vendor serves byte arrays by path and counts each fetch, and
 * the offline rule empties it before every test. Each test edits the served files, then recreates
 * the activity so the app's start-up check reads the new version.json. Robolectric's package
 * manager is primed so that any downloaded archive reports the right package, version and key,
 * which leaves the SHA-256 comparison as the only check that can reject bytes. The tests run in
 * name order because the second relies on state left by the first.
 */
package com.prinoza

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.prinoza.move.Handover
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.net.UnknownHostException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo

/**
 * The update server, answering this app's own https URLs from [files] (path → bytes); a missing path is a 404 and any
 * other host is offline. Installed once for the JVM (this class runs in a JVM of its own).
 */
private object Vendor : URLStreamHandler() {
    /**
     * Path of the version manifest; its fetch count shows when a start-up check has reached the
     * server.
     */
    const val JSON = "/android/version.json"
    /**
     * Bytes served per URL path; a path absent from the map fails with FileNotFoundException,
     * which HttpURLConnection callers read as a 404.
     */
    val files = ConcurrentHashMap<String, ByteArray>()
    /**
     * Counts requests per path, found or not; asked returns 0 for a path never requested.
     */
    private val asked = ConcurrentHashMap<String, Int>()
    fun asked(path: String) = asked[path] ?: 0

    /**
     * The JVM accepts one stream handler factory per process and throws on a second call, so this
     * runs once, when Vendor is first touched; returning null leaves every protocol but https on
     * its default handler.
     */
    init { URL.setURLStreamHandlerFactory { if (it == "https") this else null } }

    override fun openConnection(u: URL): URLConnection = object : HttpURLConnection(u) {
        override fun connect() {}
        override fun disconnect() {}
        override fun usingProxy() = false
        // Any other host fails as if offline before the counting block is reached, so such
        // requests never show up in asked.
        override fun getInputStream(): InputStream {
            if (u.host != "app-vendor.example") throw UnknownHostException(u.host)
            try {
                // The finally block counts the request even when the path is missing, so a 404
                // still advances asked, which the tests wait on.
                return files[u.path]?.inputStream() ?: throw FileNotFoundException(u.toString())
            } finally { asked.merge(u.path, 1, Int::plus) }
        }
    }
}

/**
 * Lowercase hex, two digits per byte, in the same form the manifest's sha256 field is given.
 */
private fun sha256(b: ByteArray) = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }

/** This app's key, as the installed app and the archives it checks report it. */
private val KEY = Signature("0a1b2c3d")
/**
 * Builds a SigningInfo whose only signature is KEY, set through Robolectric's shadow.
 */
private fun signedByKey(): SigningInfo =
    Shadow.newInstanceOf(SigningInfo::class.java).also { Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(KEY)) }

/** Self-update and the move card, against version.json served by [Vendor]. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the staged APK lives in the first test's cache, where TernStore stays
class UpdateTest {
    /**
     * Order 0 wraps the activity rule, so the served files are cleared before the app launches and
     * its first check finds no version.json.
     */
    @get:Rule(order = 0) val offline = TestRule { base, _ ->
        object : Statement() { override fun evaluate() { Vendor.files.clear(); base.evaluate() } }
    }
    @get:Rule(order = 1) val app = createAndroidComposeRule<MainActivity>()

    /**
     * Replaces version.json; the app checks only at start, so each call here is followed by
     * restart().
     */
    private fun serve(json: JSONObject) { Vendor.files[Vendor.JSON] = json.toString().toByteArray() }
    /** The app starts again, and checks at start. */
    private fun restart() = app.activityRule.scenario.recreate()
    /**
     * Clicks, lets Compose settle, and returns the next activity that the click started, or null
     * if it started none.
     */
    private fun tap(text: String): Intent? {
        app.onNodeWithText(text).performClick()
        app.waitForIdle()
        return shadowOf(app.activity).nextStartedActivity
    }

    @Test
    fun a_aNewerVersionShowsTheBannerWhoseTapInstallsOnlyVerifiedBytesAndARequiredOneBlocks() {
        app.signUp("Ada")
        // Offline at start, then a broken version.json: the app stays quiet.
        settle { Vendor.asked(Vendor.JSON) == 1 }
        Vendor.files[Vendor.JSON] = "{\"versionCode\":".toByteArray()
        restart()
        settle { Vendor.asked(Vendor.JSON) == 2 }
        // Leaves the app time to act on the broken JSON, because the fetch count alone does not
        // show that parsing has finished.
        Thread.sleep(300)
        app.waitForText("Chats")
        assertFalse(app.shows("Update available") || app.shows("Update Tern"))

        val apk = "Tern 0.81.0".toByteArray()
        val update = JSONObject().put("versionCode", 81).put("versionName", "0.81.0")
            .put("url", "https://app-vendor.example/android/tern-81.apk").put("sha256", sha256(apk))
        serve(update)
        // The served APK does not match the advertised hash, so the first download must be
        // rejected.
        Vendor.files["/android/tern-81.apk"] = "not the advertised bytes".toByteArray()
        restart()
        // A metered network (Robolectric's default): nothing is fetched until the tap.
        val available = "Update available — Tern 0.81.0. Tap to download."
        app.waitForText(available)
        assertEquals(0, Vendor.asked("/android/tern-81.apk"))
        // Whatever is downloaded reads as this package at 81 signed with this app's key: only the SHA-256 tells.
        val updates = File(app.activity.cacheDir, "updates")
        val pm = shadowOf(app.activity.packageManager)
        pm.getInternalMutablePackageInfo(app.activity.packageName).signingInfo = signedByKey()
        // Both the partial and the final file name report this package at version 81 with this
        // app's key, so every package check passes whatever the bytes are.
        for (name in listOf("tern-81.apk.part", "tern-81.apk")) {
            pm.setPackageArchiveInfo(File(updates, name).path, PackageInfo().apply {
                packageName = app.activity.packageName; longVersionCode = 81; signingInfo = signedByKey()
            })
        }
        app.onNodeWithText(available).performClick()
        // Waits for one fetch and for the download to end; the mismatched bytes must leave the
        // updates folder empty, with neither the part nor the final file kept.
        settle { Vendor.asked("/android/tern-81.apk") == 1 && !TernStore.updateDownloading.value }
        assertEquals(emptyList<String>(), updates.list()!!.toList())
        assertFalse(app.shows("is ready"))

        Vendor.files["/android/tern-81.apk"] = apk
        // A second tap fetches again, now getting the advertised bytes.
        app.onNodeWithText(available).performClick()
        val ready = "Tern 0.81.0 is ready — tap to install."
        app.waitForText(ready)
        // Without permission to install packages, the tap opens the unknown-sources setting for
        // this package; once permission is granted, the same tap yields the installer intent.
        pm.setCanRequestPackageInstalls(false)
        val settings = tap(ready)!!
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:com.prinoza", settings.dataString)
        pm.setCanRequestPackageInstalls(true)
        val install = tap(ready)!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.prinoza.fileprovider", install.data!!.authority)
        // The file provider URI must read back exactly the bytes that passed the hash check.
        assertArrayEquals(apk, app.activity.contentResolver.openInputStream(install.data!!)!!.readBytes())

        // Calls need 81 now: the blocking screen, whose button installs.
        serve(update.put("minCallVersionCode", 81))
        // put mutates update in place, so the manifest now also asks for 81 before calls work;
        // after the restart the blocking screen replaces the tabs, and its button gives the same
        // install intent.
        restart()
        app.waitForText("Update Tern")
        assertFalse(app.shows("Chats"))
        assertEquals(Intent.ACTION_VIEW, tap(ready)!!.action)
    }

    @Test
    fun b_anAdvertisedMoveShowsTheCardThatOpensTheNewAppOrWaitsUntilLater() {
        // Under name order this test runs after the first, whose setup persists in this JVM;
        // sign-up runs only when this test runs on its own.
        if (!TernStore.configured.value) app.signUp("Ada")
        val newApp = "/android/tern-new-90.apk"
        serve(JSONObject().put("versionCode", 80).put("movedTo", JSONObject()
            .put("package", Handover.NEW_PACKAGE).put("url", "https://app-vendor.example$newApp")
            .put("sha256", sha256("new Tern".toByteArray())).put("versionCode", 90).put("versionName", "1.0")))
        // The served bytes differ from the hash advertised in movedTo, so a download of the new
        // app is refused.
        Vendor.files[newApp] = "tampered".toByteArray()
        restart()
        val card = "Tern has a new home on Android"
        app.waitForText(card)
        assertFalse(app.shows("Chats"))
        // Not installed yet: the download is refused.
        app.onNodeWithText("Move my chats").performClick()
        app.waitForText("SHA-256 mismatch")

        // With the new package installed and signed with the same key, the card's button launches
        // it instead of downloading.
        installNewTern(app.activity)
        restart()
        app.waitForText(card)
        assertEquals(Handover.NEW_PACKAGE, tap("Move my chats")!!.`package`)
        // Later dismisses the card and brings back the tabs.
        app.onNodeWithText("Later").performClick()
        app.waitForText("Chats")
        assertFalse(app.shows(card))
    }
}

/** The new app, signed with this app's key, with a launcher activity. */
private fun installNewTern(ctx: Context) {
    val pm = shadowOf(ctx.packageManager)
    // Both packages report KEY, so the new one counts as signed like this app.
    pm.getInternalMutablePackageInfo(ctx.packageName).signatures = arrayOf(KEY)
    pm.installPackage(PackageInfo().apply { packageName = Handover.NEW_PACKAGE; signatures = arrayOf(KEY) })
    val main = ComponentName(Handover.NEW_PACKAGE, "${Handover.NEW_PACKAGE}.MainActivity")
    // The MAIN and LAUNCHER filter makes a launch intent resolvable for the new package, which the
    // move card's button then returns.
    pm.addActivityIfNotPresent(main)
    pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}
