/*
 * Row content for a dial button that shows the stored name as plain Text and ignores the RowScope.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ChatScreenDialButtonLabel(
    private val name: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(text = name)
    }

}
