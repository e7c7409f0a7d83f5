/*
 * Shows a modal bottom sheet for choosing an emoji, either from search results while the query has
 * non-blank text or from a group tab bar plus a grid fed by local recents and the selected group.
 * Sheet state lives in remembered MutableState objects that are handed to small helper factories,
 * which read or write them from click and menu callbacks. Picking a skin tone writes it to
 * TernStore and re-reads recents. Each pick goes out through onPick, and both dismissal and the
 * Done button call onDismiss.
 */
package com.prinoza.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/**
 * Bottom sheet for picking an emoji, either by searching its English name or
 * by browsing the groups of [EmojiCatalog].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EmojiPickerSheet(
    title: String,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Read at composition; the Canvas outline below captures colors.border from this value.
    val colors = TernTheme.colors
    // Read once when the sheet enters composition. It is re-read only after a skin tone is picked
    // (and emptied by "Clear recents"), so other changes to the store are not seen while the sheet
    // is open.
    val recents = remember { mutableStateOf(TernStore.recentEmoji()) }
    // Index into EmojiCatalog.groups, read directly as groups[selectedGroup.value], so the catalog
    // must hold at least one group.
    val selectedGroup = remember { mutableStateOf(0) }
    // Only this flag uses a delegate; the other flags are kept as MutableState objects because
    // they are passed by reference to helpers such as OpenMenu and CloseMenu.
    var skinToneMenuOpen by remember { mutableStateOf(false) }
    // The ⋯ menu holding "Clear recents".
    val recentsMenu = remember { mutableStateOf(false) }
    // Passed into SetQuery so the field's edits update it; blank text keeps the sheet in browse
    // mode.
    val query = remember { mutableStateOf("") }
    // Used only as an argument to EmojiSearch.search.
    val context = LocalContext.current

    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no half-open
    // stop.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.surface,
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = TernSpace.gutter)
                .padding(bottom = TernSpace.s4)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(TernSpace.s2),
        ) {
            // The title takes all leftover width via weight(1f) and is held to one line, so the
            // two icon buttons and Done keep their size.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    title,
                    style = TernTheme.type.titleMedium,
                    color = colors.text,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                )
                // The Box anchors the dropdown to the swatch button so the menu opens beside it.
                Box {
                    IconButton(
                        onClick = { skinToneMenuOpen = true },
                        modifier = Modifier.semantics(mergeDescendants = false) {
                            contentDescription = "Default skin tone"
                        },
                    ) {
                        Canvas(Modifier.size(22.dp)) {
                            // The fill is a fixed color, drawn the same whatever tone is stored;
                            // the second circle adds a 1.5px outline of the same radius.
                            drawCircle(color = Color(0xFFE0A46E), radius = size.minDimension / 2f)
                            drawCircle(
                                color = colors.border,
                                radius = size.minDimension / 2f,
                                style = Stroke(width = 1.5f),
                            )
                        }
                    }
                    DropdownMenu(
                        expanded = skinToneMenuOpen,
                        onDismissRequest = { skinToneMenuOpen = false },
                    ) {
                        // After TernStore.setSkinTone the recents list is fetched again, so the
                        // grid shows what the store returns after the change; the menu then
                        // closes.
                        EmojiCatalog.skinTones.forEach { tone ->
                            DropdownMenuItem(
                                text = { Text(tone.name) },
                                onClick = {
                                    TernStore.setSkinTone(tone.modifier)
                                    recents.value = TernStore.recentEmoji()
                                    skinToneMenuOpen = false
                                },
                            )
                        }
                    }
                }
                // Same anchoring as the swatch menu, here for the more button and its menu.
                Box {
                    IconButton(
                        onClick = OpenMenu(recentsMenu),
                        modifier = Modifier.semantics(properties = MoreSemantics),
                        content = { MoreGlyph(colors)() },
                    )
                    // The content lambda calls the composable returned by RecentsMenuContent with
                    // this menu's ColumnScope as its receiver.
                    DropdownMenu(
                        expanded = recentsMenu.value,
                        onDismissRequest = CloseMenu(recentsMenu),
                        content = { RecentsMenuContent(recents, recentsMenu)(this) },
                    )
                }
                // Done does the same thing as dismissing the sheet: it calls onDismiss without
                // picking.
                TextButton(onClick = onDismiss) {
                    Text("Done", color = colors.accent)
                }
            }

            // Passes the current text, a setter built from the query state, and the placeholder
            // label.
            SheetField(query.value, SetQuery(query), "Search emoji")

            // isNotBlank means a query made only of spaces still shows the browse view.
            if (query.value.isNotBlank()) {
                // Keyed on the query text, so the search runs again only when the text changes,
                // not on every recomposition.
                val results = remember(query.value) { EmojiSearch.search(context, query.value) }
                if (results.isEmpty()) {
                // The query is trimmed for display, so "  car " is quoted as “car”; the grid below
                // is still composed, just with no items.
                Text(
                    "No emoji called \u201c${query.value.trim()}\u201d. Names are English — try \u201cheart\u201d, \u201ccar\u201d, \u201cflag\u201d.",
                    style = TernTheme.type.labelSmall,
                    color = colors.textMuted,
                )
                }
                // Adaptive columns fit as many cells as the width allows, each at least
                // TernSpace.touch wide. The 360dp cap keeps the grid scrolling inside that height
                // so the footer stays in view.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = TernSpace.touch),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 360.dp),
                    verticalArrangement = Arrangement.spacedBy(TernSpace.s1),
                    horizontalArrangement = Arrangement.spacedBy(TernSpace.s1),
                    content = HitsItems(results, onPick),
                )
            } else {
                // Tabs scroll sideways, so any number of groups fits on one row.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(TernSpace.s1),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The destructuring takes only the first component of each group as the tab
                    // label, and the index drives both the highlight and the selection.
                    EmojiCatalog.groups.forEachIndexed { index, (icon) ->
                        Text(
                            icon,
                            style = TernTheme.type.labelSmall,
                            modifier = Modifier
                                .clip(RoundedCornerShape(TernRadius.pill))
                                .background(if (index == selectedGroup.value) colors.accent else colors.bg)
                                .clickable(onClick = SelectGroup(index, selectedGroup))
                                .padding(horizontal = TernSpace.s3, vertical = TernSpace.s1),
                            color = if (index == selectedGroup.value) colors.onAccent else colors.text,
                        )
                    }
                }

                // Recently used emoji come first under their own heading, set apart from the
                // selected group, so an emoji can appear both there and in the group list.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = TernSpace.touch),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 360.dp),
                    verticalArrangement = Arrangement.spacedBy(TernSpace.s1),
                    horizontalArrangement = Arrangement.spacedBy(TernSpace.s1),
                    content = EmojiGridContent(recents, colors, onPick, selectedGroup),
                )
            }

            // Shown in both search and browse modes, below the grid.
            Text(
                "Your frequently used emoji stay on this phone. They are never synced.",
                style = TernTheme.type.labelSmall,
                color = colors.textMuted,
            )
        }
    }
}

/**
 * Draws one tappable emoji in a square TernSpace.touch cell. Clipping comes before clickable so
 * the press ripple keeps the small rounded corners.
 */
@Composable
internal fun EmojiCell(emoji: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(TernSpace.touch)
            .clip(RoundedCornerShape(TernRadius.sm))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // titleLarge sets the glyph size, which is centered by the Box's contentAlignment.
        Text(emoji, style = TernTheme.type.titleLarge)
    }
}
