package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import uniffi.tern_mobile.SpaceHome

@Composable
internal fun LazyGridItemScope.HomeItemChatTile(
    home: SpaceHome,
    colors: TernColors,
    onOpenChat: () -> Unit,
) {
    // The whole tile opens the chat; SpaceHomeChatItem supplies its content.
    HomeTile(onOpenChat, true) { SpaceHomeChatItem(home, colors) }
}
