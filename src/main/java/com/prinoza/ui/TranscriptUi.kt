/*
 * Shows a voice message's transcript, or lets the user transcribe it on the phone. The transcript
 * comes from TernStore and is read again whenever the store's revision changes. When none exists
 * and the speech model is ready, a button runs TernStore.transcribe in the background and shows
 * any failure below it. A second button picks the language code passed to that call.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinoza.SpeechModel
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val LANGUAGES = listOf("en" to "English", "ur" to "Urdu", "ar" to "Arabic",
    "hi" to "Hindi", "es" to "Spanish", "auto" to "Detect")

/**
 * A voice message's transcript, or a button that transcribes the message
 * on this phone when no transcript exists yet.
 */
@Composable
fun TranscriptRow(
    spaceId: String,
    channelId: String,
    messageId: String,
    path: String,
) {
    val rev by TernStore.revision.collectAsStateWithLifecycle()
    val colors = TernTheme.colors
    val scope = rememberCoroutineScope()
    // Keying on rev means a new store revision makes the row read the transcript again, so a
    // stored result replaces the buttons.
    val existing = remember(rev, messageId) { TernStore.transcriptFor(messageId) }
    // Busy and failure are keyed on messageId, so both reset when the row is reused for another
    // message.
    var busy by remember(messageId) { mutableStateOf(false) }
    var failure by remember(messageId) { mutableStateOf<String?>(null) }
    // Not keyed, so the chosen language carries over when messageId changes.
    var lang by remember { mutableStateOf("en") }

    Column(
        modifier = Modifier.padding(top = TernSpace.s1),
        verticalArrangement = Arrangement.spacedBy(dp0(2)),
    ) {
        existing?.let {
            Text(it.text, style = TernTheme.type.bodyMedium, color = colors.text)
            Text(
                text = "${it.generatedBy} · ${it.language}" + " · %d%% sure".format((it.confidence * 100).toInt()),
                style = TernTheme.type.labelSmall,
                color = colors.textMuted,
            )
            // Column is inline, so this returns from TranscriptRow itself and nothing below is
            // shown once a transcript exists.
            return
        }

        if (!SpeechModel.ready()) {
            Text(
                if (SpeechModel.engineCompiled())
                    "Transcription needs the speech model: You → On-device AI"
                else "Transcription is not available on this phone's build",
                style = TernTheme.type.labelSmall,
                color = colors.textMuted,
            )
            return
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(
                enabled = !busy,
                onClick = {
                    busy = true
                    failure = null
                    scope.launch {
                        // The transcription runs off the main thread; the lines after it resume on
                        // the composition scope's context.
                        val r = withContext(Dispatchers.Default) {
                            TernStore.transcribe(spaceId, channelId, messageId, path, lang)
                        }
                        // On success nothing is set here.
                        r.onFailure { failure = it.message ?: "could not transcribe" }
                        busy = false
                    }
                },
            ) { Text(if (busy) "Transcribing on this phone…" else "✦ Transcribe") }

            // Cycles through LANGUAGES, wrapping around after the last one
            TextButton(onClick = remember {
                {
                    // With "auto" at index 5, (5 + 1) % 6 gives 0, so the next choice is "en".
                    val i = LANGUAGES.indexOfFirst { it.first == lang }
                    lang = LANGUAGES[(i + 1) % LANGUAGES.size].first
                }
            }) {
                // Lang only ever takes values from LANGUAGES, so this lookup always finds a match.
                Text(LANGUAGES.first { it.first == lang }.second, style = TernTheme.type.labelSmall)
            }
        }
        failure?.let {
            Text(it, style = TernTheme.type.labelSmall, color = colors.danger)
        }
    }
}

/**
 * Builds a Dp from a plain Int, so dp0(2) is 2 dp.
 */
@Composable
private fun dp0(i: Int): Dp = Dp(i.toFloat())
