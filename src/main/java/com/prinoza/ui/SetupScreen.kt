/*
 * Collects a display name and an agreement to the terms of use, then hands the trimmed name to
 * onDone. Two remembered values, name and agreed, feed the derived canStart flag, which enables
 * the Start button. Each keystroke or checkbox toggle triggers a recomposition that recomputes
 * canStart. The terms link fires an external view intent, and any failure is dropped. Two weighted
 * spacers place the content vertically, while inset padding keeps it clear of the system bars and
 * the keyboard.
 */
package com.prinoza.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

@Composable
fun SetupScreen(onDone: (String) -> Unit) {
    val colors = TernTheme.colors
    // The remember call keeps the text only across recompositions, so a configuration change
    // starts the field empty again because rememberSaveable is not used.
    var name by remember { mutableStateOf("") }
    var agreed by remember { mutableStateOf(false) }
    // This is recomputed on every recomposition from both states. A name of only spaces, such as "
    // ", trims to empty, so Start stays disabled even when agreed is true.
    val canStart = agreed && name.trim().isNotEmpty()
    val context = LocalContext.current

    // The background is applied before the inset paddings, so the color fills behind the system
    // bars while the children are inset.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(colors.bg)
                .safeDrawingPadding()
                .imePadding()
                .padding(TernSpace.gutter),
        verticalArrangement = Arrangement.spacedBy(TernSpace.s5),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This spacer and the last one share the leftover height in a 1 to 1.4 ratio. For example,
        // 240dp of free space gives 100dp above and 140dp below, so the content sits slightly
        // above center.
        Spacer(Modifier.weight(1f))
        Text("Welcome to Tern", style = TernTheme.type.displaySmall, color = colors.text)
        Text(
            "Messages are sealed on your phone before they leave it.\nWhat should people call you?",
            style = TernTheme.type.bodyMedium,
            color = colors.textMuted,
            textAlign = TextAlign.Center,
        )

        // The field stores the raw text, spaces included, and trimming happens only in canStart
        // and onDone. No keyboardActions are given, so the Done key does not call onDone.
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Your name") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            shape = RoundedCornerShape(TernRadius.md),
            colors =
                TextFieldDefaults.colors(
                    focusedTextColor = colors.text,
                    unfocusedTextColor = colors.text,
                    focusedContainerColor = colors.surface,
                    unfocusedContainerColor = colors.surface,
                    cursorColor = colors.accent,
                    focusedIndicatorColor = colors.accent,
                    unfocusedIndicatorColor = colors.border,
                    focusedLabelColor = colors.textMuted,
                    unfocusedLabelColor = colors.textMuted,
                ),
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(checked = agreed, onCheckedChange = { agreed = it })
            // The 1f weight gives this column the row width left after the checkbox, so the long
            // terms text wraps beside it instead of pushing it off screen.
            Column(modifier = Modifier.weight(1f)) {
                Text("I agree to the Terms of Use", style = TernTheme.type.bodyMedium, color = colors.text)
                Text(
                    "No tolerance for objectionable content or abusive users. Reports are acted on within 24 hours.",
                    style = TernTheme.type.labelSmall,
                    color = colors.textMuted,
                )
                // Opening the browser may fail when no app handles the link; that is ignored.
                TextButton(onClick = {
                    runCatching {
                        // ACTION_VIEW leaves the choice of handler to the system, and the
                        // runCatching wrapper above keeps a missing handler from crashing the
                        // screen.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/terms.html")))
                    }
                }) {
                    Text("Read the full terms")
                }
            }
        }

        // The click passes the trimmed name, so " Ana " arrives as "Ana". Because enabled follows
        // canStart, onDone cannot fire with an empty name or an unchecked box.
        Button(
            onClick = { onDone(name.trim()) },
            enabled = canStart,
            modifier = Modifier.fillMaxWidth().heightIn(min = TernSpace.touch),
            shape = RoundedCornerShape(TernRadius.md),
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = colors.accent,
                    contentColor = colors.onAccent,
                    disabledContainerColor = colors.surfaceAccent,
                    disabledContentColor = colors.textMuted,
                ),
        ) {
            Text("Start", style = TernTheme.type.titleMedium)
        }
        // The larger weight below the button is what keeps the content group above the vertical
        // center.
        Spacer(Modifier.weight(1.4f))
    }
}
