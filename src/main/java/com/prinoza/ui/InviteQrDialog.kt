/*
 * Shows a room's invite code in a dialog, as a scannable QR image above the code in plain text,
 * with a warning that anyone who scans it can join. The bitmap is built once per code and kept
 * across recompositions. If encoding fails, the text alone is shown. Every way out, whether "Done"
 * or a dismiss outside the dialog, calls the same onClose.
 */
package com.prinoza.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/** The room's invite code as a QR code, for someone standing next to you to scan. */
@Composable
fun InviteQrDialog(roomName: String, inviteCode: String, onClose: () -> Unit) {
    val c = TernTheme.colors
    // Encoded once per code; a code that can't be encoded shows only as text.
    val qr = remember(inviteCode) {
        // 512×512 px, drawn into 220 dp below. runCatching turns any encoder exception into null
        // rather than crashing the dialog.
        runCatching { BarcodeEncoder().encodeBitmap(inviteCode, BarcodeFormat.QR_CODE, 512, 512) }.getOrNull()
    }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text("Join $roomName") },
        text = {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(TernSpace.s2),
            ) {
                // No image slot is left when the QR is null, so the column just starts with the
                // text.
                if (qr != null) {
                    // The white background and padding give the code a white margin on every side,
                    // whatever the theme's surface colour.
                    Image(
                        qr.asImageBitmap(),
                        contentDescription = "Invite code for $roomName",
                        modifier = Modifier.size(220.dp).background(Color.White).padding(TernSpace.s2),
                    )
                }
                // Always shown, even with the image, so the code can still be read aloud or typed
                // when scanning isn't possible.
                Text(inviteCode, color = c.text, fontFamily = FontFamily.Monospace, style = TernTheme.type.labelSmall)
                Text(
                    "Anyone who scans this can join. Only show it to people you want here.",
                    color = c.textMuted,
                    style = TernTheme.type.labelSmall,
                )
            }
        },
        confirmButton = { TextButton(onClick = onClose) { Text("Done") } },
    )
}
