/*
 * Renders a section heading in the accent colour and small label style, one for each non-empty
 * section that DigestListContent emits.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

internal class DigestTitleItem(
    private val colors: TernColors,
    private val title: String,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The 6 dp top padding separates each heading from the bullets of the section above.
        Text(
            text = title,
            modifier = Modifier.padding(top = 6.dp),
            color = colors.accent,
            style = TernTheme.type.labelSmall,
        )
    }

}
