package com.prinoza

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Provider
import java.security.Security
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uniffi.tern_mobile.AgentMode
import uniffi.tern_mobile.ConfirmAlg
import uniffi.tern_mobile.PurchaseItem

/**
 * The identity screen and contacts and the agents screen with memory, tasks and
 * purchases. Revoking everything is device-wide and lasts, so the test that does
 * it sorts last (NAME_ASCENDING).
 */
@RunWith(RobolectricTestRunner::class)
// Height only: a wider window makes a text field in a dialog loop under Robolectric (robolectric#8460).
@Config(qualifiers = "h891dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class IdentityAndAgentsTest {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    private val clipboard get() = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)

    /** Signs up once per class, then makes a room of the app's own called [name]. */
    private fun room(name: String): String {
        if (!TernStore.configured.value) app.signUp("Ada") else app.waitForText("Chats")
        return TernStore.createRoom(name)!!.spaceId
    }

    private fun inDialog(text: String, substring: Boolean = true) = hasText(text, substring) and hasAnyAncestor(isDialog())
    private fun click(text: String): SemanticsNodeInteraction {
        val m = inDialog(text) and hasClickAction()
        if (app.onAllNodes(m).fetchSemanticsNodes().isEmpty()) scrollTo(text)
        return tap(app.onNode(m))
    }

    /** Clicks the first (or [last]) of the clickable nodes showing [text]. */
    private fun clickOne(text: String, last: Boolean = false, substring: Boolean = true) =
        tap(app.onAllNodes(inDialog(text, substring) and hasClickAction()).let { if (last) it.onLast() else it.onFirst() })

    /** Clicks [node], brought into view first where it sits in a list. */
    private fun tap(node: SemanticsNodeInteraction): SemanticsNodeInteraction {
        runCatching { node.performScrollTo() }
        node.performClick()
        app.waitForIdle()
        return node
    }
    private fun scrollTo(text: String) =
        app.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(text, substring = true))
    private fun top() = app.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToIndex(0)
    private fun field(label: String, text: String) {
        scrollTo(label)
        app.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
    }

    /** You → [entry]. */
    private fun openYou(entry: String) {
        app.onNodeWithText("You").performClick()
        tap(app.onNodeWithText(entry))
    }

    /** The agents screen on the room [name]. */
    private fun openAgents(name: String) {
        openYou("Agents & bots")
        app.waitForText("What my agents can do")
        click(name)
    }

    private fun reopenPurchases() {
        app.onAllNodesWithContentDescription("Close").onLast().performClick()
        click("Agent purchase")
    }

    /** The text a share chooser started last carries. */
    private fun shared(): String =
        shadowOf(app.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getStringExtra(Intent.EXTRA_TEXT)!!

    /** Answers the activity the app just launched for a result. */
    private fun answer(data: Intent, check: (Intent) -> Unit = {}) {
        val launched = shadowOf(app.activity).nextStartedActivityForResult.intent.also(check)
        shadowOf(app.activity).receiveResult(launched, Activity.RESULT_OK, data)
        app.waitForIdle()
    }

    /** Puts [text] on the clipboard, pastes it into "Paste a code" and reads it. */
    private fun paste(text: String) {
        clipboard.setPrimaryClip(ClipData.newPlainText("code", text))
        click("Paste a code")
        app.onNode(hasSetTextAction()).performTextReplacement("")
        app.onNode(hasSetTextAction()).performSemanticsAction(SemanticsActions.PasteText)
        click("Read")
    }

    @Test
    fun identityCardIsPastedAddedRenamedAndForgottenRoomCardJoinsNonsenseIsRefused() {
        room("Hall")
        val grace = Tern.member("Grace")
        openYou("View my identity")
        app.waitForText("My identity")
        // My card is copied and shared as its text.
        val mine = RoomStore.myIdentityCard()!!.card
        click("Copy")
        assertEquals(mine, clipboard.primaryClip!!.getItemAt(0).text.toString())
        click("Share…")
        assertEquals(mine, shared())

        // Nonsense is refused with the screen's message; Grace's card adds her under the name typed.
        paste("hello there")
        app.waitForText("That isn't a Tern code")
        // A picked picture is read on the phone (this one holds no code); the live scan (camera granted)
        // opens zxing's scanner, whose answer is read like a paste.
        click("Choose a picture of a code")
        val blank = File(app.activity.cacheDir, "blank.png").apply { ImageIO.write(BufferedImage(40, 40, 1), "png", this) }
        answer(Intent().setData(Uri.fromFile(blank)))
        app.waitForText("No code found in that picture.")
        // A photo of Grace's code, taken by the camera app into the file the app hands it, is read.
        shadowOf(app.activity.application).grantPermissions(Manifest.permission.CAMERA)
        click("Take a photo of their code")
        answer(Intent()) { intent ->
            val out = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            ImageIO.write(qr(grace.myIdentityCard().card), "png", File(app.activity.cacheDir, out.lastPathSegment!!))
        }
        app.waitForText("Add Grace?")
        click("Cancel")
        click("Scan their code")
        answer(Intent().putExtra("SCAN_RESULT", grace.myIdentityCard().card)) {
            assertEquals("com.google.zxing.client.android.SCAN", it.action)
        }
        app.waitForText("Add Grace?")
        click("Cancel")
        paste(grace.myIdentityCard().card)
        app.waitForText("Add Grace?")
        app.onNode(hasSetTextAction()).performTextReplacement("Gracie")
        click("Save contact")
        app.waitForText("Their card said “Grace”")
        // The same account with another key is flagged and replaces the saved key only when asked.
        val fp = grace.myIdentityCard().fingerprint
        paste(grace.myIdentityCard().card.replace(fp, "0000 1111 2222 3333"))
        app.waitForText("This isn't the code you saved for them ($fp)")
        click("Replace the old code")
        app.waitUntil { RoomStore.contacts().single().fingerprint == "0000 1111 2222 3333" }
        assertEquals("Grace", RoomStore.contacts().single().petname)

        // The contact is renamed, then forgotten.
        click("Rename")
        app.onNode(hasSetTextAction()).performTextReplacement("  Grace H  ")
        click("Save")
        app.waitUntil { RoomStore.contacts().single().petname == "Grace H" }
        click("Forget")
        app.waitForText("None yet.")

        // The presence switch is kept.
        scrollTo("Show when I'm around")
        tap(app.onNode(isToggleable() and hasAnyAncestor(isDialog())))
        assertFalse(RoomStore.sharePresence)

        // A room card joins the room and opens it.
        val club = grace.createSpace("Book club").spaceId
        paste(grace.roomInviteCard(club))
        app.waitForText("Join Book club?")
        click("Join this room")
        app.waitUntil { TernStore.rooms.value.any { it.id == club } }
        app.waitForText("Encrypted")
        // The request stays in its StateFlow and would open the room again in the next test's activity.
        TernStore.openRoomRequest.value = null
    }

    @Test
    fun memoryIsRememberedKeptAndForgottenAndATaskIsPreviewedAndRun() {
        val id = room("Garden")
        TernStore.send(id, "I love hiking. I love tea.")
        openAgents("Garden")

        // Memory: remembered, noticed and kept, confirmed, forgotten.
        field("Tell me something to remember…", "Likes oat milk")
        click("Remember")
        app.waitForText("You told me")
        click("What Tern noticed")
        app.waitForText("You love hiking")
        clickOne("Keep")
        app.waitForText("Tern noticed · 70%")
        // Keeping one suggestion leaves the others to review.
        assertTrue(app.shows("You love tea"))
        click("Dismiss")
        click("Keep")
        app.waitForText("Tern noticed · 100%")
        clickOne("Forget")
        app.waitUntil { TernStore.client.memoryItems().map { it.statement } == listOf("You love hiking") }

        // A task is previewed with the exact bytes; signing needs every member's adult claim.
        field("What should be done?", "Plan meals")
        clickOne("preferences", last = true)
        click("Preview")
        app.waitForText("[preferences] You love hiking")
        click("Sign and run")
        assertTrue(TernStore.client.mandates().isEmpty())
        TernStore.client.ageClaimRecord(id, "18+", "play_age_signals", 365u)
        click("Sign and run")
        app.waitForText("nothing was sent to any model")
        assertEquals("live", TernStore.client.mandates().single().status)
        click("Stop")
        app.waitForText("Stopped by you")
    }

    @Test
    fun purchaseBudgetQuoteCancelAndReceipts() {
        val id = room("Kitchen")
        openAgents("Kitchen")
        click("Agent purchase")
        // The budget loads; the Keystore key can't be made here, so the screen shows why.
        click("Load £200 sandbox budget")
        assertEquals(20_000L, TernStore.client.purchaseAvailability(id).remainingMinor)
        click("Register confirmation key")
        assertFalse(TernStore.client.purchaseAvailability(id).available)
        // A P-256 key made on the JVM is registered as ConfirmationKey would register it.
        val key = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val raw = key.public.encoded.let { it.copyOfRange(it.size - 65, it.size) }
        TernStore.client.purchaseRegisterConfirmationKey("ks-1", ConfirmAlg.ECDSA_P256_SHA256, Base64.encodeToString(raw, Base64.NO_WRAP))
        reopenPurchases()

        // A quote from the form's fields; an empty item is refused.
        field("Item", "")
        field("Delivery address", "1 High St")
        click("Prepare purchase")
        app.waitForText("A quote needs a merchant and items")
        field("Item", "Kettle")
        field("Unit price", "500")
        click("Prepare purchase")
        app.waitForText("Refused before you were asked — over_budget")
        click("Close")
        field("Unit price", "10.00")
        click("Prepare purchase")
        app.waitForText("Total 27.99 GBP")
        // Cancelled, the form is back; confirming needs the Keystore key, which (in an empty
        // Keystore) isn't there, and the screen says so.
        click("Cancel — send nothing")
        click("Prepare purchase")
        Security.addProvider(emptyKeyStore)
        try {
            tap(app.onNode(inDialog("Confirm", false) and hasClickAction()))
            app.waitForText("no confirmation key; set it up first")
        } finally {
            Security.removeProvider("AndroidKeyStore")
        }

        // A confirmed purchase (signed here, as the Keystore would) is listed and exported.
        val q = TernStore.client.purchaseQuote(id, "shop.example", listOf(PurchaseItem("Kettle", 2u, 1000)), "1 High St")
        val sig = Signature.getInstance("SHA256withECDSA").run {
            initSign(key.private); update(Base64.decode(q.challengeB64, Base64.DEFAULT)); sign()
        }
        assertTrue(TernStore.client.purchaseConfirm(id, q.previewId, "ks-1", Base64.encodeToString(sig, Base64.NO_WRAP)).executed)
        reopenPurchases()
        scrollTo("shop.example · 27.99 GBP · done")
        click("Export for a dispute")
        assertTrue(shared().contains("total 27.99 GBP"))
    }

    @Test
    fun whatMyAgentsCanDoModesLimitsIdentityAndRevokeAll() {
        val id = room("Study")
        openAgents("Study")
        app.waitForText("Capabilities in this space")
        // A capability mode.
        clickOne("Automate").assertIsSelected()
        assertEquals(AgentMode.AUTOMATE, TernStore.client.agentPolicy(id).capabilities.first().mode)

        // Limits; quiet hours with one bad end are refused with the core's reason.
        scrollTo("Quiet hours")
        tap(app.onAllNodes(isToggleable() and hasAnyAncestor(isDialog())).onFirst())
        field("From", "25:00")
        field("Per hour", "5")
        field("Cooling-off (sec)", "120")
        click("Save limits")
        top()
        app.waitForText("Quiet hours need both ends")
        scrollTo("Quiet hours")
        field("From", "23:00")
        field("Until", "6:30")
        click("Save limits")
        val l = TernStore.client.agentPolicy(id).limits
        assertEquals(listOf(1380, 390, 5, 120), listOf(l.quietStartMinute, l.quietEndMinute, l.velocityMax.toInt(), l.coolingOffSeconds.toInt()))
        // A minute part that isn't a number is refused, not saved as the whole hour.
        field("Until", "6:45am")
        click("Save limits")
        assertEquals(390, TernStore.client.agentPolicy(id).limits.quietEndMinute)

        // The assistant's own identity (no Keystore here: sealing is off), revoked; the log shared.
        click("Give the assistant its own identity")
        click("Delegate")
        app.waitForText("Ada's assistant · AI")
        // Rotating issues the assistant a fresh key under a new certificate.
        val first = TernStore.client.agentDelegations(id).single { it.active }
        clickOne("Rotate", substring = false)
        clickOne("Rotate", true, false)
        app.waitUntil { TernStore.client.agentDelegations(id).single { it.active }.certId != first.certId }
        val rotated = TernStore.client.agentDelegations(id).single { it.active }
        assertTrue(rotated.agentCode != first.agentCode)
        app.waitForText("Agent key ${rotated.agentCode}")
        clickOne("Revoke", substring = false)
        clickOne("Revoke", true, false)
        click("Share the agent log")
        assertTrue(shared().contains("identity.revoke"))
        click("Enable keystore sealing")
        top()
        app.waitForText("Could not create a keystore key")

        // Everything revoked; the revocation list shared.
        click("Revoke what you've allowed")
        clickOne("Revoke", true, false)
        app.waitUntil { TernStore.client.agentPolicy(id).revokedAll }
        // Every capability is back to suggestions: the Automate chosen above is no longer selected.
        scrollTo("Capabilities in this space")
        app.onAllNodes(inDialog("Suggest") and hasClickAction()).onFirst().assertIsSelected()
        assertTrue(TernStore.client.agentPolicy(id).capabilities.all { it.mode == AgentMode.SUGGEST })
        scrollTo("You revoked everything")
        clickOne("Share the revocation list")
        assertTrue(shared().startsWith("Tern agent revocations"))
    }
}

/** [text] drawn as a QR code, black on white with a quiet zone. */
private fun qr(text: String): BufferedImage {
    val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
    return BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB).apply {
        for (x in 0 until m.width) for (y in 0 until m.height) setRGB(x, y, if (m[x, y]) 0 else 0xFFFFFF)
    }
}

/** An "AndroidKeyStore" that holds nothing (an empty PKCS12 store), where the JVM has none. */
private val emptyKeyStore = object : Provider("AndroidKeyStore", "1", "empty") {
    init {
        val jdk = KeyStore.getInstance("PKCS12").provider.getService("KeyStore", "PKCS12")
        putService(object : Provider.Service(this, "KeyStore", "AndroidKeyStore", jdk.className, null, null) {
            override fun newInstance(p: Any?) = jdk.newInstance(p)
        })
    }
}
