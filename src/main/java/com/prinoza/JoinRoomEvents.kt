package com.prinoza

import io.livekit.android.room.Room

import kotlinx.coroutines.flow.collect

/** Forwards every Room event to the call manager. */
internal suspend fun joinRoomEvents(rm: Room) {
    // collect suspends until the flow ends or the coroutine is cancelled.
    rm.events.events.collect { ev ->
        CallManager.onRoomEvent(ev)
    }
}
