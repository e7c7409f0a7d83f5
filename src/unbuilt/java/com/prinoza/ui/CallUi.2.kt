package com.prinoza.ui

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration

import com.prinoza.CallManager

/// Lays out the remote screens, the participants and, in a video call,
/// the local camera. A pinned tile, or above six tiles a speaking one,
/// is shown large with the others in a row beneath it; otherwise all
/// tiles share a balanced grid.
@Composable
private fun CallGrid(modifier: Modifier) {
    // Screens are sorted by device so their order holds steady across recompositions. The name
    // comes from the participant first, then the screen name, and is blank if both are missing.
    val screens = CallManager.remoteScreens.keys.sorted().map { device ->
        val name = CallManager.participants.firstOrNull { it.device == device }?.name
            ?: CallManager.remoteScreenNames[device]
            ?: ""
        GridCell.Screen(device, name)
    }
    val cells = screens +
        CallManager.participants.map { GridCell.Them(it) } +
        if (CallManager.isVideoCall()) listOf(GridCell.Me) else emptyList()

    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val gap = dp2(8)

    // A pinned key wins; with no pin, only more than six tiles force a large tile, taking the
    // first speaking one or else the first cell. The first() call is reached only when the list
    // holds more than six cells, so it never sees an empty list.
    val pinned = cells.firstOrNull { it.key == CallManager.pinnedKey }
        ?: if (cells.size > 6) cells.firstOrNull { it.speaking } ?: cells.first() else null

    when {
        // The empty and single-tile cases are checked before the pinned one, so a pin on the only
        // tile still fills the whole box.
        cells.isEmpty() -> Box(modifier)

        cells.size == 1 -> Box(modifier.padding(gap), contentAlignment = Alignment.TopStart) {
            CellTile(cells[0], Modifier.fillMaxSize())
        }

        pinned != null -> Column(
            modifier.padding(gap),
            verticalArrangement = Arrangement.spacedBy(gap),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            CellTile(pinned, Modifier.weight(1f).fillMaxWidth())
            val stripHeight = if (isLandscape) dp2(84) else dp2(110)
            LazyRow(
                Modifier.height(stripHeight).fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(gap, Alignment.CenterHorizontally),
            ) {
                // The pinned tile is matched by key, so it never shows up twice.
                val rest = cells.filter { it.key != pinned.key }
                items(rest, key = { it.key }) { cell -> GridTile(cell, isLandscape) }
            }
        }

        else -> Column(
            modifier.padding(gap),
            verticalArrangement = Arrangement.spacedBy(gap),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With five tiles in portrait this gives rows of 2, 2 and 1, and the last row gets one
            // empty filler.
            val perRow = when {
                isLandscape -> minOf(cells.size, 3)
                cells.size == 2 -> 1
                else -> 2
            }
            cells.chunked(perRow).forEach { rowCells ->
                Row(
                    Modifier.weight(1f).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.Top,
                ) {
                    rowCells.forEach { cell ->
                        CellTile(cell, Modifier.weight(1f).fillMaxSize())
                    }
                    // Keep a partial last row from stretching its tiles.
                    repeat(perRow - rowCells.size) { Box(Modifier.weight(1f)) }
                }
            }
        }
    }
}
