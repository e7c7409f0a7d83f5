/*
 * Renders a board's generatedBy text as one small muted line in a lazy list.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.HouseholdBoard

internal class HouseholdBoardGeneratedByItem(
    private val board: HouseholdBoard,
    private val colors: TernColors,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        // The text is read from the board held at construction, so a different board needs a new
        // item instance.
        Text(
            text = board.generatedBy,
            color = colors.textMuted,
            style = TernTheme.type.labelSmall,
        )
    }
}
