package com.prinoza.ui

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.ContactView
import uniffi.tern_mobile.IdentityCard

// Ordered body of the identity LazyColumn: identity header, import affordances,
// contacts, and presence section.
internal class IdentityScreenLazyContent(
    private val contacts: List<ContactView>,
    private val mine: IdentityCard?,
    private val c: TernColors,
    private val qr: Bitmap?,
    private val ctx: android.content.Context,
    private val clipboard: androidx.compose.ui.platform.ClipboardManager,
    private val scanCamAsk: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    private val scanError: androidx.compose.runtime.MutableState<String?>,
    private val liveScan: androidx.activity.compose.ManagedActivityResultLauncher<com.journeyapps.barcodescanner.ScanOptions, com.journeyapps.barcodescanner.ScanIntentResult>,
    private val takePhoto: androidx.activity.compose.ManagedActivityResultLauncher<Uri, Boolean>,
    private val captureUri: Uri,
    private val pickImage: androidx.activity.compose.ManagedActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest, Uri?>,
    private val pasting: androidx.compose.runtime.MutableState<Boolean>,
    private val renaming: androidx.compose.runtime.MutableState<ContactView?>,
    private val sharePresence: androidx.compose.runtime.MutableState<Boolean>,
) : (LazyListScope) -> Unit {

    /**
     * Emits the list items in a fixed order: identity, import actions, contacts, presence.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        // ── Identity ─────────────────────────────────────────────────────
        lazyColumn.item {
            // The QR of my card, my name and security code, with Share and Copy; a device with no
            // identity yet gets a line saying so.
            IdentityItemContent(mine, c, qr, ctx, clipboard)
        }
        // ── Import a contact ─────────────────────────────────────────────
        lazyColumn.item {
            // The paste flag is passed down so the bar can open the paste box that
            // IdentityScreenPasteAction later closes.
            IdentityScanSection(
                ctx = ctx,
                scanCamAsk = scanCamAsk,
                scanError = scanError,
                liveScan = liveScan,
                takePhoto = takePhoto,
                captureUri = captureUri,
                pickImage = pickImage,
                pasting = pasting,
            )
        }
        // ── My contacts ──────────────────────────────────────────────────
        lazyColumn.item { Rule() }
        // The placeholder is added only when the list is empty. items(0) below then adds nothing,
        // so the rules on either side still show.
        if (contacts.isEmpty()) {
            lazyColumn.item {
                Column(Modifier.padding(TernSpace.gutter), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    SectionHeader("My contacts")
                    Text(
                        "None yet. Scan a QR above, or tap one in a room, to add the first one.",
                        style = TernTheme.type.labelLarge,
                        color = c.textMuted,
                    )
                }
            }
        }
        // Rows are addressed by index with no keys, and each row is followed by its own Rule.
        // Rename puts the row's own contact in renaming, which opens the rename dialog.
        lazyColumn.items(contacts.size) { i ->
            ContactItems(contacts, c, renaming, i)
            Rule()
        }
        // Separates the contact list from the Presence section.
        lazyColumn.item { Rule() }
        // ── Show my presence in my rooms ─────────────────────────────────
        lazyColumn.item {
            SectionHeader("Presence")
            // heightIn keeps the row at least TernSpace.touch tall even though the label is a
            // single line.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = TernSpace.touch)
                    .padding(horizontal = TernSpace.gutter),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the label all the width left over, which keeps the Switch at
                // the trailing edge.
                Text(
                    "Show when I'm around",
                    Modifier.weight(1f),
                    color = c.text,
                    style = TernTheme.type.bodyLarge,
                )
                Switch(
                    checked = sharePresence.value,
                    onCheckedChange = remember { SharePresenceToggle(sharePresence) },
                )
            }
            SectionFooter(
                "When on, people in your rooms can see you have the room open right now. " +
                    "Nothing is ever recorded — there is no last-seen, no history, and turning this off makes you invisible immediately.",
            )
        }
    }
}
