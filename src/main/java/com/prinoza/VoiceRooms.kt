package com.prinoza

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import uniffi.tern_mobile.CallPhase
import uniffi.tern_mobile.VoiceRoomView

/**
 * Space voice channels — announce-me / refresh-occupants.
 *
 * Join is an **honest limit**, never a silent DROP: if the room already
 * holds the plan's voice-room maximum of other occupants the join is
 * REFUSED with an explanation.
 *
 * A heartbeat re-announces us on the engine's heartbeat cadence
 * (10s when it cannot be read).
 */
object VoiceRooms {
    /** Room we currently joined, if any. */
    var joinedRoomId by mutableStateOf<String?>(null)
        private set
    var joinedSpaceId by mutableStateOf<String?>(null)
        private set

    /** Why the last join attempt was refused. */
    var refusal by mutableStateOf<String?>(null)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var heartbeat: Job? = null

    /** Snapshot the Space's voice channels with live occupants; empty on failure. */
    fun rooms(spaceId: String): List<VoiceRoomView> =
        runCatching { TernStore.client.voiceRooms(spaceId) }.getOrElse { emptyList() }

    /** Create a voice channel. */
    fun create(spaceId: String, name: String): Result<String> =
        runCatching { TernStore.client.voiceRoomCreate(spaceId, name) }
            .also { TernStore.refresh() }

    fun isJoined(roomId: String) = joinedRoomId == roomId

    /** Join [room] — the HONEST LIMIT: refuse instead of dropping the third. */
    fun join(spaceId: String, room: VoiceRoomView) {
        // Leave clears joinedRoomId, so the recursive join runs the join path once and never
        // loops.
        if (joinedRoomId != null) {
            leave()
            join(spaceId, room)
            return
        }
        // Only others count, so our own entry from a stale occupant list never uses up a place.
        val others = room.occupants.count { !it.isMe }
        // Falls back to a limit of 2 when the plan cannot be read.
        val max = runCatching { TernStore.client.plan().voiceRoomMax.toInt() }.getOrDefault(2)
        if (others >= max) {
            refusal = "${room.name} is full — $max people is the limit on the " +
                "current engine. Larger rooms come with the next one."
            return
        }
        // A failed announce is ignored; we still count as joined, and the heartbeat announces
        // again.
        runCatching { TernStore.client.voiceAnnounce(spaceId, room.id, false) }
        joinedRoomId = room.id
        joinedSpaceId = spaceId
        // Mark channel presence before the audio session starts.
        CallManager.setRoomPresence(room.id, true)
        startHeartbeat(spaceId, room.id)
        ensureRoomAudio()
        TernStore.refresh()
    }

    /**
     * Reconcile the room's audio with its REAL occupants: when someone
     * other than us is present, join the room's audio.
     *
     * Runs at join AND at each heartbeat — occupancy changes (someone
     * else arrives later) must be picked up. Never preempts a live call:
     * nothing happens outside IDLE.
     */
    fun ensureRoomAudio() {
        val roomId = joinedRoomId ?: return
        val spaceId = joinedSpaceId ?: return
        if (CallManager.phase != CallPhase.IDLE) return
        val room = rooms(spaceId).firstOrNull { it.id == roomId } ?: return
        if (room.occupants.any { !it.isMe }) {
            // Someone else present → join the room's audio.
            CallManager.joinRoomAudio(spaceId, roomId)
        }
    }

    fun leave() {
        val roomId = joinedRoomId ?: return
        val spaceId = joinedSpaceId ?: return
        // The room's audio call goes first.
        if (CallManager.callId.isNotEmpty() && CallManager.roomId(CallManager.callId) == roomId) {
            CallManager.hangUp()
        }
        CallManager.setRoomPresence(roomId, false)
        // Announces with true here, where join and heartbeat use false.
        runCatching { TernStore.client.voiceAnnounce(spaceId, roomId, true) }
        heartbeat?.cancel()
        heartbeat = null
        // Cleared only after the announce, which still needs the ids; the running heartbeat sees
        // the change and stops.
        joinedRoomId = null
        joinedSpaceId = null
        TernStore.refresh()
    }

    private fun startHeartbeat(spaceId: String, roomId: String) {
        heartbeat?.cancel()
        // The cadence is read once per join, so a later change applies only on the next join.
        val everySecs = runCatching { TernStore.client.voiceHeartbeatSecs().toLong() }.getOrDefault(10L)
        heartbeat = scope.launch {
            while (isActive && joinedRoomId == roomId) {
                delay(everySecs * 1000)
                // Checked again after sleeping, because a leave or a switch of room can happen
                // during the delay.
                if (joinedRoomId != roomId) break
                runCatching { TernStore.client.voiceAnnounce(spaceId, roomId, false) }
                // Occupancy may have changed under us (someone joined):
                // let the audio catch up.
                ensureRoomAudio()
                TernStore.refresh()
            }
        }
    }
}
