package com.prinoza.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.prinoza.RoomStore
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import java.io.File
import uniffi.tern_mobile.CardKind
import uniffi.tern_mobile.ContactView
import uniffi.tern_mobile.ScannedCard

/** What the screen says when a pasted text, a scan or a picture holds no Tern code. */
private const val NOT_A_CODE = "That isn't a Tern code. Ask them to show or send theirs again."

/**
 * "View my identity": my code to show or share, the ways to read someone else's, my contacts
 * and the presence switch. A code that reads opens a dialog that adds the contact or joins the
 * room.
 */
@Composable
fun IdentityScreen(onDismiss: () -> Unit) {
    val c = TernTheme.colors
    val ctx = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Contacts are re-read after every change the core reports (add, rename, forget).
    val revision by TernStore.revision.collectAsStateWithLifecycle()
    val contacts = remember(revision) { RoomStore.contacts() }
    val mine = remember { RoomStore.myIdentityCard() }
    // No QR when the card can't be drawn; the name, code and buttons still show.
    val qr = remember(mine?.card) { mine?.let { runCatching { qrBitmap(it.card) }.getOrNull() } }

    val scanError = remember { mutableStateOf<String?>(null) }
    val pasting = remember { mutableStateOf(false) }
    val text = remember { mutableStateOf("") }
    // The card read and the raw text it came from, which is what addContact takes.
    val scanned = remember { mutableStateOf<Pair<ScannedCard, String>?>(null) }
    val renaming = remember { mutableStateOf<ContactView?>(null) }
    val sharePresence = remember { mutableStateOf(RoomStore.sharePresence) }

    // The photo is written to the cache, which the FileProvider shares with the camera app.
    val captureUri = remember {
        val file = File(ctx.cacheDir, "identity-scan.jpg")
        runCatching { FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", file) }
            .getOrElse { Uri.fromFile(file) }
    }
    val liveScan = rememberLauncherForActivityResult(ScanContract()) { r ->
        // No contents means the scan was cancelled: nothing to say.
        r.contents?.let { read(scanError, scanned, it) }
    }
    val scanCamAsk = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startLiveScan(liveScan)
        else scanError.value = "Scanning or taking a photo needs the camera. Choose a picture of their code instead."
    }
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        if (ok) readPicture(ctx, captureUri, scanError, scanned)
    }
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { readPicture(ctx, it, scanError, scanned) }
    }

    FullSheet(title = "My identity", onClose = onDismiss) {
        LazyColumn(
            Modifier.fillMaxSize(),
            content = IdentityScreenLazyContent(
                contacts, mine, c, qr, ctx, clipboard, scanCamAsk, scanError, liveScan,
                takePhoto, captureUri, pickImage, pasting, renaming, sharePresence,
            ),
        )
    }

    if (pasting.value) {
        AlertDialog(
            onDismissRequest = IdentityScreenDismissPaste(pasting),
            title = { Text("Paste a code") },
            text = {
                OutlinedTextField(
                    value = text.value,
                    onValueChange = IdentityScreenTextChange(text),
                    label = { Text("Their code") },
                    minLines = 3,
                    modifier = Modifier.fillMaxWidth(),
                )
            },
            confirmButton = {
                TextButton(onClick = IdentityScreenPasteAction(pasting, text, scanError, scanned)) { Text("Read") }
            },
            dismissButton = { TextButton(onClick = IdentityScreenDismissPaste(pasting)) { Text("Cancel") } },
        )
    }

    scanned.value?.let { (card, raw) ->
        ScannedCardDialog(card, raw, onClose = { scanned.value = null })
    }

    renaming.value?.let { contact ->
        val name = remember(contact) { mutableStateOf(contact.petname) }
        val refusal = remember(contact) { mutableStateOf<String?>(null) }
        AlertDialog(
            onDismissRequest = IdentityScreenRenameCancel(renaming),
            title = { Text("Rename contact") },
            text = {
                Column {
                    OutlinedTextField(
                        value = name.value,
                        onValueChange = IdentityScreenNameChange(name),
                        label = { Text("Name") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    RefusalText(refusal.value)
                }
            },
            confirmButton = { TextButton(onClick = IdentityScreenRenameSave(contact, name, renaming, refusal)) { Text("Save") } },
            dismissButton = { TextButton(onClick = IdentityScreenRenameCancel(renaming)) { Text("Cancel") } },
        )
    }
}

/**
 * A code that was read: an identity card is added as a contact under the name typed here (a
 * changed key replaces the old one), a room card joins the room. A refusal keeps it open.
 */
@Composable
private fun ScannedCardDialog(card: ScannedCard, raw: String, onClose: () -> Unit) {
    val c = TernTheme.colors
    val identity = card.kind == CardKind.IDENTITY
    val petname = remember(card) { mutableStateOf(card.name) }
    val error = remember(card) { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = onClose,
        title = {
            Text(
                if (identity) "Add ${card.name.ifEmpty { "this person" }}?"
                else "Join ${card.name.ifEmpty { "this room" }}?",
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(TernSpace.s2)) {
                if (identity) {
                    Text("Their security code", color = c.textMuted, style = TernTheme.type.labelSmall)
                    SecurityCode(card.fingerprint)
                    if (card.keyChanged) {
                        Text(
                            "This isn't the code you saved for them (${card.existingFingerprint}). " +
                                "Replace it only once you've checked it with them.",
                            color = c.danger,
                            style = TernTheme.type.bodyMedium,
                        )
                    } else if (card.known) {
                        Text("They're already in your contacts with this code.", color = c.textMuted, style = TernTheme.type.bodyMedium)
                    }
                    OutlinedTextField(
                        value = petname.value,
                        onValueChange = ScannedCardDialogPetnameLambda(petname),
                        label = { Text("Name for them") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                } else {
                    Text(
                        if (card.known) "You're already in this room." else "This card invites you to a room.",
                        color = c.text,
                        style = TernTheme.type.bodyMedium,
                    )
                }
                RefusalText(error.value)
            }
        },
        confirmButton = {
            Button(onClick = ScannedCardConfirm(identity, raw, card, petname, onClose, error)) {
                ScannedCardButtonLabel(identity, card)(this)
            }
        },
        dismissButton = { TextButton(onClick = onClose) { Text("Cancel") } },
    )
}

/**
 * Reads a code's text: one that the core recognises opens the scanned-card dialog, anything
 * else shows the screen's refusal.
 */
internal fun read(
    scanError: MutableState<String?>,
    scanned: MutableState<Pair<ScannedCard, String>?>,
    text: String,
) {
    val raw = text.trim()
    RoomStore.previewCard(raw)
        .onSuccess { scanned.value = it to raw; scanError.value = null }
        .onFailure { scanError.value = NOT_A_CODE }
}

/** Opens zxing's live scanner for a QR code. */
internal fun startLiveScan(liveScan: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>) {
    liveScan.launch(
        ScanOptions()
            .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            .setPrompt("Point the camera at their code")
            .setBeepEnabled(false)
            .setOrientationLocked(false),
    )
}

/** Reads the QR code in a picture (a photo just taken or one picked), on this phone. */
private fun readPicture(
    ctx: Context,
    uri: Uri,
    scanError: MutableState<String?>,
    scanned: MutableState<Pair<ScannedCard, String>?>,
) {
    val text = runCatching { decodeQr(ctx, uri) }.getOrNull()
    if (text == null) scanError.value = "No code found in that picture." else read(scanError, scanned, text)
}

/** The text of the QR code in the picture at [uri], or null when it holds none. */
private fun decodeQr(ctx: Context, uri: Uri): String? {
    // The picture is read at most about 1600 px on its longer side, which is plenty for a code.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    var sample = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1600) sample *= 2
    val opts = BitmapFactory.Options().apply { inSampleSize = sample }
    val bmp = ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) } ?: return null
    val px = IntArray(bmp.width * bmp.height)
    bmp.getPixels(px, 0, bmp.width, 0, 0, bmp.width, bmp.height)
    val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))
    val hints = mapOf(
        DecodeHintType.TRY_HARDER to true,
        DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
    )
    return runCatching { QRCodeReader().decode(image, hints).text }.getOrNull()
}

/** The QR code of a card's text, drawn for the identity screen. */
private fun qrBitmap(card: String): Bitmap = BarcodeEncoder().encodeBitmap(card, BarcodeFormat.QR_CODE, 720, 720)

/**
 * A security code (a key's fingerprint) in monospace groups that wrap as whole groups, so two
 * codes can be compared by eye.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SecurityCode(fingerprint: String) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        fingerprint.split(' ').filter { it.isNotEmpty() }.forEach { group ->
            Text(
                group,
                color = TernTheme.colors.text,
                fontFamily = FontFamily.Monospace,
                style = TernTheme.type.titleMedium,
            )
        }
    }
}

/** A thin full-width divider between the identity screen's sections. */
@Composable
fun Rule() {
    HorizontalDivider(color = TernTheme.colors.border)
}
