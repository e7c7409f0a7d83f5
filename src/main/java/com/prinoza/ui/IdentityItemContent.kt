/*
 * Renders the identity entry of a lazy list. With no card it shows a muted notice. Otherwise it
 * shows a centred column with the optional QR image, the display name, the fingerprint passed to
 * SecurityCode, and Share and Copy buttons, followed by an explanatory footer. Both buttons get
 * action objects built from the same card, so sharing and copying send the same card text. The
 * caller supplies the QR bitmap, and the image is left out when it is null.
 */
package com.prinoza.ui

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.IdentityCard

@Composable
internal fun LazyItemScope.IdentityItemContent(
    mine: IdentityCard?, colors: TernColors,
    qr: Bitmap?, ctx: Context, clipboard: ClipboardManager,
) {
    // A null card means no identity yet, so only the notice is drawn and qr, ctx and clipboard go
    // unused.
    if (mine == null) {
        Text(
            "This device doesn't have an identity yet.",
            modifier = Modifier.padding(TernSpace.gutter),
            color = colors.textMuted,
            style = TernTheme.type.bodyMedium,
        )
    } else {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(TernSpace.gutter),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(TernSpace.s3),
        ) {
            // With no bitmap the image is skipped, and the column's spacing closes up around the
            // name.
            qr?.let {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = "My identity QR",
                    modifier = Modifier.size(240.dp),
                )
            }
            Text(
                text = mine.displayName,
                color = colors.text,
                style = TernTheme.type.titleMedium,
            )
            SecurityCode(mine.fingerprint)
            Row(
                horizontalArrangement = Arrangement.spacedBy(TernSpace.s2),
                verticalAlignment = Alignment.Top,
            ) {
                // Fresh action objects are built on each recomposition, each capturing the card
                // passed in at that time.
                TextButton(onClick = ShareIdentityAction(ctx, mine)) {
                    Text("Share…")
                }
                TextButton(onClick = CopyIdentityAction(clipboard, mine)) {
                    Text("Copy")
                }
            }
        }

        // The footer sits outside the Column, so that column's centring and spacing do not apply
        // to it.
        SectionFooter(
            "This code is safe to photograph and share. It carries your name " +
                "and a public key — nothing that lets anyone read your messages " +
                "or join your rooms. To invite someone to a room, use that " +
                "room's own invite code instead.",
        )
    }
}
