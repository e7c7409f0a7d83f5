/*
 * Shows the Updates screen by collecting the room list from TernStore as lifecycle-aware state and
 * choosing between an empty-state message and a scrolling list. In the list, each room becomes a
 * muted name header followed by a StatusStrip for that room's id, and one footer note closes the
 * list. The screen recomposes whenever TernStore.rooms emits a new list.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.SpaceView

/**
 * The Updates tab: every room's ring in one list.
 *
 * Each room is a section under its name, carrying that room's [StatusStrip].
 */
@Composable
fun UpdatesScreen() {
    val colors = TernTheme.colors
    // The flow is only collected while the lifecycle is at least STARTED, and each emitted list
    // triggers a recomposition that picks the branch below.
    val rooms by TernStore.rooms.collectAsStateWithLifecycle()

    // The background comes before safeDrawingPadding, so the colour also fills behind the system
    // bars while the content stays inside the insets.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.bg)
            .safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "Updates",
            color = colors.text,
            style = TernTheme.type.displaySmall,
            modifier = Modifier.padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
        )

        // With no rooms, the placeholder replaces the whole LazyColumn, so the footer note is not
        // shown either.
        if (rooms.isEmpty()) {
            // spacedBy with CenterVertically keeps the two texts s3 apart and centres them as one
            // group on the screen.
            Column(
                modifier = Modifier.fillMaxSize().padding(TernSpace.gutter),
                verticalArrangement = Arrangement.spacedBy(TernSpace.s3, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    "Nothing to update yet",
                    color = colors.text,
                    style = TernTheme.type.titleLarge,
                )
                Text(
                    "Updates live inside a room. Join or create one and your 24h updates — " +
                        "and everyone else's — appear here.",
                    color = colors.textMuted,
                    style = TernTheme.type.bodyMedium,
                    textAlign = TextAlign.Center,
                )
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Keying by room id keeps each item's composition, including the strip's
                // remembered state, with the same room when the list reorders. LazyColumn throws
                // if two rooms share an id.
                items(rooms, key = { it.id }) { room: SpaceView ->
                    Text(
                        room.name,
                        color = colors.textMuted,
                        style = TernTheme.type.titleMedium,
                        modifier = Modifier.padding(
                            start = TernSpace.gutter,
                            top = TernSpace.s4,
                            bottom = TernSpace.s1,
                        ),
                    )
                    StatusStrip(room.id)
                }
                // This footer item has no key and is always placed after the last room.
                item {
                    Text(
                        "Updates are sealed to the room they are posted in and delete themselves " +
                            "after 24 hours. No server holds one, and nobody outside the room can see " +
                            "that you posted.",
                        color = colors.textMuted,
                        style = TernTheme.type.labelSmall,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth().padding(TernSpace.s5),
                    )
                }
            }
        }
    }
}
