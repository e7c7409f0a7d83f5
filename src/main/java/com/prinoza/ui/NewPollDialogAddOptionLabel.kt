package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

// Content of the "Add option" text button, tinted with the theme accent.
internal fun newPollDialogAddOptionLabel(
    c: TernColors,
): @Composable RowScope.() -> Unit = {
    Text(
        text = "Add option",
        color = c.accent,
    )
}
