/*
 * Composable building blocks for modal sheet screens: a full-screen dialog with a title row and a
 * done action, plus section headers and footers, read-only rows, tappable action rows, inline
 * refusal text and a themed text field. Every piece reads its colours, spacing and type from
 * TernTheme, so they share one palette. FullSheet hosts the others as its content. State stays
 * with the caller: the sheet closes only through onClose, and SheetField shows only the value
 * handed back to it.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/** A full-screen sheet: top title row + done action, content fills. */
@Composable
fun FullSheet(
    title: String,
    subtitle: String? = null,
    doneLabel: String = "Done",
    onClose: () -> Unit,
    content: @Composable () -> Unit,
) {
    val c = TernTheme.colors
    // Turning off the platform default width lets the dialog span the whole window. Both a dismiss
    // request and a tap on the done label call onClose, so the caller decides whether the sheet
    // actually goes away.
    Dialog(
        onDismissRequest = onClose,
        properties =
            DialogProperties(
                usePlatformDefaultWidth = false,
            ),
    ) {
        // The inset paddings come after background, so the background colour fills the area behind
        // system bars and keyboard while the content is kept clear of them.
        Column(
            Modifier
                .fillMaxSize()
                .background(c.bg)
                .safeDrawingPadding()
                .imePadding(),
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = TernSpace.touch)
                    .padding(TernSpace.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1f gives the titles all the width left over and pushes the done label to
                // the trailing edge. The title is cut to one line and the subtitle to two.
                Column(Modifier.weight(1f)) {
                    Text(title, color = c.text, maxLines = 1, style = TernTheme.type.titleMedium)
                    if (subtitle != null) {
                        Text(subtitle, color = c.textMuted, maxLines = 2, style = TernTheme.type.labelSmall)
                    }
                }
                // Because clickable is applied before padding, the padded area is part of the tap
                // target. The semantics description repeats the label for accessibility services.
                Text(
                    doneLabel,
                    modifier =
                        Modifier
                            .clickable(onClick = onClose)
                            .padding(TernSpace.s2)
                            .semantics { contentDescription = doneLabel },
                    color = c.accent,
                    style = TernTheme.type.titleMedium,
                )
            }
            // Content sits directly under the title row with no scroll container, so tall content
            // must scroll on its own.
            content()
        }
    }
}

/**
 * The label is shown uppercased, so "Account" becomes "ACCOUNT". It has more space above than
 * below, which visually ties it to the rows that follow.
 */
@Composable
fun SectionHeader(text: String) {
    Text(
        text = text.uppercase(),
        modifier =
            Modifier.padding(
                start = TernSpace.gutter,
                end = TernSpace.gutter,
                top = TernSpace.s4,
                bottom = TernSpace.s1,
            ),
        color = TernTheme.colors.textMuted,
        style = TernTheme.type.labelSmall,
    )
}

@Composable
fun SectionFooter(text: String) {
    // Muted small text with gutter insets, used for a note under a section.
    Text(
        text,
        modifier = Modifier.padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
        color = TernTheme.colors.textMuted,
        style = TernTheme.type.labelSmall,
    )
}

/** A labelled read-only value; an empty value shows a dash. */
@Composable
fun LabelledRow(
    label: String,
    value: String,
    mono: Boolean = false,
) {
    val c = TernTheme.colors
    Column(
        Modifier.fillMaxWidth().padding(horizontal = TernSpace.gutter, vertical = TernSpace.s1),
    ) {
        Text(label, color = c.textMuted, style = TernTheme.type.labelSmall)
        // An empty value shows a dash instead of collapsing the row. Setting mono to false passes
        // a null font family, which keeps the style's own font.
        Text(
            value.ifEmpty { "—" },
            color = c.text,
            fontFamily = if (mono) FontFamily.Monospace else null,
            style = TernTheme.type.bodyMedium,
        )
    }
}

/** A full-width tappable action row. */
@Composable
fun ActionRow(
    label: String,
    detail: String? = null,
    danger: Boolean = false,
    onClick: () -> Unit,
) {
    val c = TernTheme.colors
    // Clickable comes before heightIn and padding, so the whole row, padding included and at least
    // TernSpace.touch tall, responds to taps.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .heightIn(min = TernSpace.touch)
            .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted label pushes the optional detail and the chevron to the end. Danger
        // recolours only the label.
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = if (danger) c.danger else c.text,
            style = TernTheme.type.bodyLarge,
        )
        if (detail != null) {
            Text(detail, color = c.textMuted, style = TernTheme.type.labelSmall)
        }
        Text(" ›", color = c.textMuted, style = TernTheme.type.bodyLarge)
    }
}

/** An inline refusal message; shows nothing when the text is null or empty. */
@Composable
fun RefusalText(text: String?) {
    // Returning early composes nothing, so a missing message leaves no empty padded gap.
    if (text.isNullOrEmpty()) return
    Text(
        text,
        modifier = Modifier.padding(horizontal = TernSpace.gutter, vertical = TernSpace.s1),
        color = TernTheme.colors.danger,
        style = TernTheme.type.labelSmall,
    )
}

/** An outlined text field on the surface colour with a bordered, rounded shape. */
@Composable
fun SheetField(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    singleLine: Boolean = true,
    minLines: Int = 1,
    modifier: Modifier = Modifier,
) {
    val c = TernTheme.colors
    val shape = RoundedCornerShape(TernRadius.md)
    // The container stays on the surface colour whether focused or not. Only the border and cursor
    // switch to the accent colour on focus.
    val colors =
        TextFieldDefaults.colors(
            focusedTextColor = c.text,
            unfocusedTextColor = c.text,
            focusedContainerColor = c.surface,
            unfocusedContainerColor = c.surface,
            cursorColor = c.accent,
            focusedIndicatorColor = c.accent,
            unfocusedIndicatorColor = c.border,
            focusedLabelColor = c.textMuted,
            unfocusedLabelColor = c.textMuted,
        )
    // The caller's modifier comes first, and full width plus gutter padding are always appended
    // after it. The field shows exactly value, so onChange must feed the edited text back or
    // typing has no visible effect.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label, style = TernTheme.type.bodyMedium) },
        singleLine = singleLine,
        minLines = minLines,
        shape = shape,
        colors = colors,
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s1),
    )
}
