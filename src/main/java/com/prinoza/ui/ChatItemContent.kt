/*
 * Draws one chat timeline row for the message at index i: a centred day label when a new day
 * starts, then the bubble its album role calls for. The class holds message lists, lookup maps and
 * the screen's shared MutableState holders. Each call wraps those states in small handler objects,
 * so bubble actions write back into the same screen state.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/** The body of one timeline row: its day separator, then the bubble. */
class ChatItemContent(
    private val items: List<uniffi.tern_mobile.MessageView>,
    private val feed: List<uniffi.tern_mobile.MessageView>,
    private val albumOf: Map<String, AlbumRole>,
    private val spaceId: String,
    private val marks: Map<String, uniffi.tern_mobile.ThreadMark>,
    private val quick: List<String>,
    private val channelId: androidx.compose.runtime.MutableState<String>,
    private val ctx: android.content.Context,
    private val c: com.prinoza.ui.theme.TernColors,
    private val highlightId: androidx.compose.runtime.MutableState<String?>,
    private val emojiTick: androidx.compose.runtime.MutableState<Int>,
    private val emojiFor: androidx.compose.runtime.MutableState<uniffi.tern_mobile.MessageView?>,
    private val replyTo: androidx.compose.runtime.MutableState<uniffi.tern_mobile.MessageView?>,
    private val editing: androidx.compose.runtime.MutableState<uniffi.tern_mobile.MessageView?>,
    private val forwarding: androidx.compose.runtime.MutableState<uniffi.tern_mobile.MessageView?>,
    private val draft: androidx.compose.runtime.MutableState<String>,
    private val threadRoot: androidx.compose.runtime.MutableState<String?>,
    private val stickerSource: androidx.compose.runtime.MutableState<android.graphics.Bitmap?>
) {
    /**
     * Invoked by the lazy list with the row index; scope is passed on only to StickerLoader.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val m = items[i]
        // The previous message comes from feed at i - 1, while the current one comes from items;
        // for i = 0 getOrNull returns null, so the first row always gets a day label.
        val prev = feed.getOrNull(i - 1)
        // A label is drawn when there is no previous message, or when ListStamp.sameDay says the
        // two sentAt stamps fall on different days.
        if (prev == null || !ListStamp.sameDay(prev.sentAt, m.sentAt)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = TernSpace.s2),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // The text is built from the current message's sentAt, with ctx passed to
                // ListStamp.dayLabel.
                val day = ListStamp.dayLabel(ctx, m.sentAt)
                Text(
                    day,
                    modifier = Modifier
                        .clip(RoundedCornerShape(TernRadius.pill))
                        .background(c.surface)
                        .padding(horizontal = TernSpace.s3, vertical = TernSpace.s1),
                    style = TernTheme.type.labelSmall,
                    color = c.textMuted,
                )
            }
        }
        // albumOf picks the rendering: a First entry draws its whole group through AlbumBubble, a
        // Member draws nothing, and a missing entry gives an ordinary Bubble.
        val role = albumOf[m.id]
        if (role is AlbumRole.First) {
            AlbumBubble(role.group, m.mine)
        } else if (role is AlbumRole.Member) {
            // carried inside its first photo's bubble
        } else if (role == null) {
            // Only the message whose id equals highlightId is drawn highlighted; a null
            // highlightId matches none.
            val hi = highlightId.value == m.id
            // Reply and edit exclude each other: picking one clears the other, and editing loads
            // the message body into the draft. Reactions go to the channel open at the time.
            Bubble(
                m,
                spaceId,
                channelId.value,
                marks[m.id],
                hi,
                quick,
                ReactHandler(spaceId, channelId, emojiTick),
                EmojiForSetter(emojiFor),
                ReplyHandler(replyTo, editing),
                ForwardHandler(forwarding),
                EditHandler(editing, replyTo, draft),
                HideHandler(spaceId),
                ThreadRootHandler(marks, threadRoot),
                StickerLoader(scope, ctx, stickerSource),
            )
        }
    }
}
