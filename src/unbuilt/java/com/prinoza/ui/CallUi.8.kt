package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernIcon
import com.prinoza.ui.theme.TernTheme

@Composable
private fun RoundBtn(
    glyph: String,
    label: String,
    active: Boolean = false,
    danger: Boolean = false,
    onClick: () -> Unit
) {
    val tc = TernTheme.colors
    // Danger takes precedence over the active highlight
    val bg = when {
        danger -> tc.danger
        active -> tc.accent
        else -> tc.surface
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Clip comes before background so the fill is drawn as a circle, and before clickable so
        // the press ripple stays inside it.
        Box(
            modifier = Modifier
                .size(TernIcon.callButton)
                .clip(CircleShape)
                .background(bg)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            Glyph(glyph, size = TernIcon.call)
        }
        // The label sits outside the clickable Box, so tapping the text does not trigger onClick.
        Text(
            text = label,
            color = tc.textMuted,
            style = TernTheme.type.labelSmall
        )
    }
}
