/*
 * Shows a full-screen, centred prompt that tells the user a newer Tern version is needed before
 * calls can connect. The caller supplies the version and a status line, and owns the busy flag and
 * the tap action. While busy, the screen shows a spinner with the line as status text. Otherwise
 * the line becomes the label of a button that calls onTap.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

@Composable
fun UpdateRequiredScreen(version: String, line: String, busy: Boolean, onTap: () -> Unit) {
    val c = TernTheme.colors
    Column(
        Modifier.fillMaxSize().background(c.bg).padding(TernSpace.s6),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Update Tern", color = c.text, style = TernTheme.type.titleLarge)
        Spacer(Modifier.height(TernSpace.s3))
        Text(
            "Tern $version is out and calls only connect between phones on the same version. This takes one tap; nothing on your phone is lost.",
            color = c.textMuted, textAlign = TextAlign.Center, style = TernTheme.type.bodyLarge,
        )
        Spacer(Modifier.height(TernSpace.s5))
        // The same line string does both jobs, so the caller changes its text along with busy.
        // Hiding the button while busy also stops repeated taps.
        if (busy) {
            CircularProgressIndicator()
            Spacer(Modifier.height(TernSpace.s3))
            Text(line, color = c.textMuted, style = TernTheme.type.bodyMedium)
        } else {
            Button(onTap) { Text(line) }
        }
    }
}
