/*
 * Shows a full-width, tappable banner for the call notice held by CallManager, turning each
 * CallNotice value into a sentence that names the peer; it draws nothing for NONE, and a tap hands
 * dismissal to CallManager.dismissNotice.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.prinoza.CallManager
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.CallNotice

/** A thin banner reporting the current call notice. Tapping dismisses it.
 */
@Composable
fun CallNoticeBanner() {
    val colors = TernTheme.colors
    // Falls back to a generic name when the peer is unknown.
    val who = CallManager.noticePeer.ifEmpty { "Someone" }
    val notice = CallManager.notice
    // The when is used as a value, so it must cover every CallNotice case; NONE returns early, so
    // no Row is composed.
    val text = when (notice) {
        CallNotice.THEY_WERE_BUSY -> "$who is on another call"
        CallNotice.NO_ANSWER -> "$who didn't answer"
        CallNotice.MISSED_WHILE_BUSY -> "$who called while you were on a call"
        // Example: with an empty noticePeer, MISSED reads "Missed call from Someone".
        CallNotice.MISSED -> "Missed call from $who"
        CallNotice.NONE -> return
    }
    // clickable comes before padding, so the padded edges also take the tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.surfaceAccent)
            .clickable { CallManager.dismissNotice() }
            .padding(TernSpace.s3),
        horizontalArrangement = Arrangement.spacedBy(TernSpace.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text the width left beside the glyph, so long messages wrap and
        // keep the ✕ visible.
        Text(text, style = TernTheme.type.bodyLarge, color = colors.text, modifier = Modifier.weight(1f))
        Glyph("✕", color = colors.textMuted)
    }
}
