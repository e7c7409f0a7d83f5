/*
 * Shows a bottom sheet summing up one space: a rule-based digest read from TernStore during
 * composition and, when TernStore reports the neural model ready, a model-written summary computed
 * afterwards on a background dispatcher. Both results are held in state keyed on spaceId, so a new
 * space discards them and restarts the background pass. The body renders the badge, then either an
 * empty message or the neural card, a progress line and the digest's non-empty parts. Dismissal is
 * reported to the caller through onDismiss.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

import com.prinoza.TernStore
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import uniffi.tern_mobile.Digest
import uniffi.tern_mobile.NeuralDigest

/**
 * Catch Me Up — a digest of the space's messages, plus an on-device summary
 * whose claims are checked against those messages.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CatchMeUpSheet(spaceId: String, onDismiss: () -> Unit) {
    val colors = TernTheme.colors
    val state = rememberModalBottomSheetState()
    // Computed during composition and cached per spaceId, so recompositions caused by the neural
    // state do not call TernStore.digest again; null means there is nothing to show.
    val digest = remember(spaceId) { TernStore.digest(spaceId) }
    // The neural pass runs off-thread after the deterministic digest paints.
    val neural = remember(spaceId) { mutableStateOf<NeuralDigest?>(null) }
    // Starts true only when the model is ready, so the progress line shows from the first frame
    // and never appears when the neural pass will not run.
    val thinking = remember(spaceId) { mutableStateOf(TernStore.neuralReady) }
    // Keyed on spaceId: a new space cancels this coroutine and starts another, matching the
    // remember keys that reset neural and thinking.
    LaunchedEffect(spaceId) {
        if (TernStore.neuralReady) {
            // withContext moves the model call to Dispatchers.Default so the UI thread keeps
            // drawing the digest; the state writes that follow trigger recomposition.
            neural.value = withContext(Dispatchers.Default) { TernStore.digestNeural(spaceId) }
            thinking.value = false
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = state,
        containerColor = colors.surface,
    ) {
        // Scrolls inside the sheet so long digests stay reachable, with the bottom kept clear of
        // the navigation bar.
        Column(
            modifier = Modifier
                .padding(horizontal = TernSpace.gutter)
                .padding(bottom = TernSpace.s5)
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(TernSpace.s3),
        ) {
            AiBadge()

            if (digest == null) {
                Text(
                    text = "Nothing to catch up on yet.",
                    color = colors.textMuted,
                    style = TernTheme.type.bodyLarge,
                )
                // Ends the Column body early, so only the badge and this message show; the neural
                // card is skipped even if a summary arrives.
                return@Column
            }

            // The neural summary, if there is one, with the result of its
            // check against the messages.
            neural.value?.let { nd ->
                Column(
                    modifier = Modifier
                        .clip(androidx.compose.foundation.shape.RoundedCornerShape(TernRadius.lg))
                        .background(colors.surfaceAccent)
                        .padding(TernSpace.s3),
                    verticalArrangement = Arrangement.spacedBy(TernSpace.s1),
                ) {
                    Text(
                        text = if (nd.fullySupported) "✦ Summary — every claim checked"
                        else "✦ Summary — partly checked",
                        color = colors.accent,
                        style = TernTheme.type.titleMedium,
                    )
                    Text(
                        text = nd.summary,
                        color = colors.text,
                        style = TernTheme.type.bodyLarge,
                    )
                    // Lists claims the check could not match, e.g. ["A", "B"] reads "Not backed by
                    // the messages: A; B".
                    if (nd.unsupported.isNotEmpty()) {
                        Text(
                            text = "Not backed by the messages: " +
                                nd.unsupported.joinToString("; "),
                            color = colors.textMuted,
                            style = TernTheme.type.labelSmall,
                        )
                    }
                    // Speed is appended only when positive, e.g. 12.34 gives " · 12.3 tokens/s";
                    // zero leaves just generatedBy.
                    Text(
                        text = nd.generatedBy +
                            if (nd.tokensPerSecond > 0) {
                                " · %.1f tokens/s".format(nd.tokensPerSecond)
                            } else "",
                        color = colors.textMuted,
                        style = TernTheme.type.labelSmall,
                    )
                }
            }
            // Cleared right after neural is set, so this line goes away once the summary card can
            // show.
            if (thinking.value) {
                Text(
                    text = "Writing a summary on this phone…",
                    color = colors.textMuted,
                    style = TernTheme.type.labelSmall,
                )
            }

            // The deterministic digest is always shown.
            Text(
                text = digest.headline,
                color = colors.text,
                style = TernTheme.type.titleLarge,
            )

            // Each section renders nothing for an empty list, so a digest with only decisions
            // shows one heading.
            Section("Highlights", digest.highlights)
            Section("Decisions", digest.decisions)
            Section("Open questions", digest.openQuestions)
            Section("Asks", digest.actionItems)
            // An empty note is skipped so it adds no extra spacing.
            if (digest.mediaNote.isNotEmpty()) {
                Text(
                    text = digest.mediaNote,
                    color = colors.textMuted,
                    style = TernTheme.type.bodyMedium,
                )
            }

            Text(
                text = digest.generatedBy,
                color = colors.textMuted,
                style = TernTheme.type.labelSmall,
            )
        }
    }
}

/**
 * Draws the fixed on-device label in a pill-shaped accent chip at the top of the sheet.
 */
@Composable
private fun AiBadge() {
    val colors = TernTheme.colors
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(TernRadius.pill))
            .background(colors.surfaceAccent)
            .padding(horizontal = TernSpace.s3, vertical = TernSpace.s1),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = "On-device · never left your phone",
            color = colors.aiBadge,
            style = TernTheme.type.labelSmall,
        )
    }
}

/**
 * Renders a muted heading and one bulleted line per entry, e.g. ["a", "b"] gives "• a" and "• b".
 */
@Composable
private fun Section(title: String, lines: List<String>) {
    // Returning before the Column means an empty list adds no heading and no spacing.
    if (lines.isEmpty()) return
    val colors = TernTheme.colors
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(TernSpace.s1),
    ) {
        Text(text = title, color = colors.textMuted, style = TernTheme.type.labelSmall)
        lines.forEach { line ->
            Text(text = "• $line", color = colors.text, style = TernTheme.type.bodyMedium)
        }
    }
}
