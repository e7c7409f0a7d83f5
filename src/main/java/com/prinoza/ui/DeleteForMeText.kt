/*
 * A composable label that shows "Delete for me" in the danger color of the TernColors passed in.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

internal class DeleteForMeText(
    private val colors: TernColors
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("Delete for me", color = colors.danger)
    }
}
