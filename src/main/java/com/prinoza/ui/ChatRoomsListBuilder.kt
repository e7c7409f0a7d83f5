/*
 * Builds the list of forward targets: for each room in the room state it fetches that room's
 * channels from TernStore, skips the channel that is open now, and adds one keyed text button per
 * remaining room and channel pair. Tapping a button hands the message, the target and the shared
 * channelId and forwarding states to forwardToRoom.
 */
package com.prinoza.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.prinoza.TernStore
import uniffi.tern_mobile.MessageView
import uniffi.tern_mobile.SpaceView

// Lists every room/channel the message can be forwarded to, except the one currently open.
internal class ChatRoomsListBuilder(
    private val rooms: State<List<SpaceView>>,
    private val spaceId: String,
    private val channelId: MutableState<String>,
    private val msg: MessageView,
    private val ctx: Context,
    private val forwarding: MutableState<MessageView?>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Reads rooms.value when the builder is invoked, so the list reflects the rooms at that
        // moment.
        for (room in rooms.value) {
            // Rooms without channels still get a single unnamed "general" entry.
            val chans = TernStore.channels(room.id).map { c ->
                c.id to c.name
            }.ifEmpty {
                listOf(TernStore.GENERAL to "")
            }
            for ((chanId, chanName) in chans) {
                // Skips only the exact open pair, so other channels of the same room stay listed.
                if (room.id == this.spaceId && chanId == this.channelId.value) continue
                // An empty room name shows as "Room". The channel suffix appears only when chans
                // has two or more entries, counted before the skip. For example, room "Team" with
                // channels a and b gives "Team · #a", while a lone channel gives just "Team".
                val label = room.name.ifEmpty {
                    "Room"
                }.plus(if (chans.size > 1) " · #" + chanName else "")
                // The key joins room and channel ids so that equal channel ids in different rooms
                // stay distinct.
                scope.item(key = "${room.id}/$chanId") {
                    TextButton(
                        onClick = {
                            forwardToRoom(
                                this@ChatRoomsListBuilder.spaceId,
                                this@ChatRoomsListBuilder.msg,
                                room,
                                chanId,
                                this@ChatRoomsListBuilder.ctx,
                                label,
                                this@ChatRoomsListBuilder.channelId,
                                this@ChatRoomsListBuilder.forwarding
                            )
                        }
                    ) {
                        Text(text = label)
                    }
                }
            }
        }
    }
}
