package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.prinoza.ui.theme.TernColors

/**
 * An instance can be passed directly wherever composable row content is expected.
 */
internal class DoneLabel(private val colors: TernColors) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(p0: RowScope) {
        Text(
            "Done",
            color = colors.accent,
        )
    }
}
