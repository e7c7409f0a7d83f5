/*
 * Composable taking no parameters that shows "Delete for everyone" in the danger color from the
 * supplied TernColors.
 */
package com.prinoza.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors

/** The menu label naming the delete-for-everyone option. */
internal class DeleteForEveryoneLabel(private val colors: TernColors) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("Delete for everyone", color = colors.danger)
    }
}
