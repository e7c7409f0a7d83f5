package com.prinoza

import io.livekit.android.room.Room
import kotlin.jvm.internal.Ref

// Collects room events until cancelled; the shared flow never completes.
internal suspend fun collectSelfTestEvents(
    room: Room,
    e2ee: Ref.ObjectRef<String>,
) {
    // Each call creates a fresh collector writing into the same e2ee ref.
    room.events.events.collect(SelfTestEventCollector(e2ee))
}
