/*
 * Copies the lines to the clipboard, then clears showDiag.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

class CopyLinesAction(
    private val clip: ClipboardManager,
    private val lines: List<String>,
    private val showDiag: MutableState<Boolean>,
) : () -> Unit {
    /**
     * For example, lines ["a", "b"] are copied as "a\nb", with no trailing newline.
     */
    override fun invoke() { clip.setText(AnnotatedString(lines.joinToString("\n"))); showDiag.value = false }
}
