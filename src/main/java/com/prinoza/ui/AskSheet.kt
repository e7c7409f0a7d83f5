package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.prinoza.TernStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.tern_mobile.SidecarAnswer
import uniffi.tern_mobile.SidecarState
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/**
 * Bottom sheet for asking a question about this chat. The answer is shown
 * together with its verdict, any unsupported claims and the sidecar's note.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AskSheet(spaceId: String, channelId: String, onDismiss: () -> Unit) {
    val c = TernTheme.colors
    val scope = rememberCoroutineScope()
    var question by remember { mutableStateOf("") }
    var answer by remember { mutableStateOf<SidecarAnswer?>(null) }
    var busy by remember { mutableStateOf(false) }

    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = c.surface) {
        Column(
            modifier = Modifier
                .padding(horizontal = TernSpace.gutter)
                .padding(bottom = TernSpace.s5)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(TernSpace.s3),
        ) {
            Text("✦ Ask your chat", style = TernTheme.type.titleLarge, color = c.text)
            Text(
                "Answered on this phone from this room's messages. Nothing is sent anywhere.",
                style = TernTheme.type.labelSmall, color = c.textMuted,
            )
            OutlinedTextField(
                value = question,
                onValueChange = { question = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Ask about what was said in this chat…", color = c.textMuted) },
                maxLines = 3,
            )
            // The button is off while a request runs, so only one ask is in flight from
            // this sheet. Clearing answer first hides the previous result while the spinner shows.
            Button(
                enabled = question.isNotBlank() && !busy,
                onClick = {
                    busy = true
                    answer = null
                    scope.launch {
                        // Any failure from the ask (TernStore.ask gives null then) becomes a
                        // WITHHELD answer with an empty body and the error in the note. The sheet always shows a result, and the
                        // coroutine always goes on to clear busy.
                        answer = runCatching {
                            // The ask runs on the IO dispatcher so the call does not block the
                            // main thread while the sheet waits.
                            withContext(Dispatchers.IO) { TernStore.ask(spaceId, channelId, question) }
                                ?: error("no answer came back")
                        }.getOrElse {
                            SidecarAnswer(question = question, state = SidecarState.WITHHELD, answer = "",
                                unsupported = emptyList(), fullySupported = false,
                                note = "Couldn't run the on-device model: ${it.message}",
                                usedModel = false, tokensPerSecond = 0.0, generatedBy = "")
                        }
                        // This runs after both success and failure, so the button comes back on
                        // once an answer is shown.
                        busy = false
                    }
                },
                content = {
                    if (busy) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                    else Text("Ask ↗")
                },
            )

            answer?.let { a ->
                Column(
                    modifier = Modifier.clip(RoundedCornerShape(TernRadius.lg)).background(c.surfaceAccent)
                        .padding(TernSpace.s3),
                    verticalArrangement = Arrangement.spacedBy(TernSpace.s1),
                ) {
                    // WITHHELD is checked first, so a withheld answer never gets a "checked"
                    // heading, even if fullySupported is true.
                    val head = when {
                        a.state == SidecarState.WITHHELD -> "Withheld — the messages do not support an answer"
                        a.fullySupported -> "Answer — every claim checked"
                        else -> "Answer — partly checked"
                    }
                    Text(head, style = TernTheme.type.titleMedium, color = c.accent)
                    // The fallback answer has an empty body, so only the heading and note appear.
                    if (a.answer.isNotEmpty()) {
                        Text(a.answer, style = TernTheme.type.bodyLarge, color = c.text)
                    }
                    if (a.unsupported.isNotEmpty()) {
                        // Claims are joined with "; ", so ["a", "b"] gives "Not backed by the
                        // messages: a; b".
                        Text(
                            "Not backed by the messages: " + a.unsupported.joinToString("; "),
                            style = TernTheme.type.labelSmall, color = c.textMuted,
                        )
                    }
                    if (a.note.isNotEmpty()) {
                        Text(a.note, style = TernTheme.type.labelSmall, color = c.textMuted)
                    }
                }
            }
        }
    }
}
