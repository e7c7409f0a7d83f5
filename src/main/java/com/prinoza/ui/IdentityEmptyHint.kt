/*
 * Shows one muted, padded paragraph as a lazy-list item explaining what reading someone's code
 * lets you check; it holds no state and needs only the colour set.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

@Composable
internal fun LazyItemScope.IdentityEmptyHint(c: TernColors) {
    // Gutter padding applies on every side.
    Text(
        "Nobody yet. Read someone's code and you'll be able to tell, " +
                "in any room you share, whether the person under that " +
                "name is really them.",
        modifier = Modifier.padding(TernSpace.gutter),
        color = c.textMuted,
        style = TernTheme.type.bodyMedium,
    )
}
