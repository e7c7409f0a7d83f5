/*
 * Draws one author's entry in a list of status authors: it picks the author by index, collects
 * that author's statuses from the shared list, and shows a ringed avatar with a short name
 * underneath. Tapping the entry writes those statuses into viewingState, which is how the strip
 * passes a selection to whatever reads that state.
 */
package com.prinoza.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.SpaceProfile
import uniffi.tern_mobile.StatusView

/// A ring around the avatar signals whether there is at least one unread status
/// from this author.
@Composable
internal fun LazyItemScope.StatusStripItem(
    index: Int,
    authors: List<String>,
    others: List<StatusView>,
    viewingState: MutableState<List<StatusView>>,
    colors: TernColors,
    profiles: Map<String, SpaceProfile>,
) {
    // An index outside authors throws, so callers must take the index from this same list.
    val author = authors[index]
    // The filter keeps the order of others, so the statuses handed on by a tap stay in list order.
    val list = others.filter { it.author == author }
    // all is true for an empty list, so an author with no matching statuses gets the seen colour.
    val allSeen = list.all { it.seenByMe }
    Column(
        modifier = Modifier.clickable { viewingState.value = list },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Padding is applied after the border, which leaves a 2dp gap between the ring and the
        // avatar.
        Box(
            modifier = Modifier
                .border(
                    width = 2.5.dp,
                    color = if (allSeen) colors.border else colors.accent,
                    shape = CircleShape,
                )
                .padding(2.dp),
        ) {
            // An author missing from profiles passes a null avatarRef.
            val profile = profiles[author]
            Avatar(name = author, avatarRef = profile?.avatarRef, size = 52)
        }
        // take(10) keeps at most the first 10 characters, so a 14-character name shows only its
        // first 10.
        Text(
            text = author.take(10),
            style = TernTheme.type.labelSmall,
            color = colors.textMuted,
        )
    }
}
