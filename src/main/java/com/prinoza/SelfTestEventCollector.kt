/*
 * Watches self-test room events, storing the latest track E2EE state in a shared reference and
 * logging disconnects and connection failures; all other events are ignored.
 */
package com.prinoza

import io.livekit.android.events.RoomEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class SelfTestEventCollector(
    private val e2ee: Ref.ObjectRef<String>,
) : FlowCollector<RoomEvent> {
    override suspend fun emit(value: RoomEvent) {
        when (value) {
            is RoomEvent.TrackE2EEStateEvent -> {
                // Each event overwrites the previous value, so only the most recent state is kept.
                e2ee.element = value.state.toString()
            }
            is RoomEvent.Disconnected -> {
                CallManager.note("SELFTEST disconnected: ${value.reason}")
            }
            is RoomEvent.FailedToConnect -> {
                CallManager.note("SELFTEST FAIL connect event: ${value.error.message}")
            }
            else -> {}
        }
    }
}
