package com.prinoza

import android.os.Handler
import android.os.Looper

/**
 * Keeps a presence heartbeat going for the room on screen while the app is in
 * the foreground, and leaves the room when it is not.
 *
 * Does not touch the read cursor.
 */
object Presence {

    private val main = Handler(Looper.getMainLooper())

    private var wanted: String? = null   // what the top-level composable shows
    private var foreground = false
    private var beating: String? = null
    private var tick: Runnable? = null

    /** The room [MainActivity] is showing, or null. */
    fun show(spaceId: String?) {
        wanted = spaceId
        reconcile()
    }

    /** Whether the Activity is at least STARTED. Off-screen is absent. */
    fun foreground(on: Boolean) {
        foreground = on
        reconcile()
    }

    private fun reconcile() {
        // In the background no room is wanted, whatever is shown.
        val should = if (foreground) wanted else null
        // An unchanged target keeps the running heartbeat instead of leaving and rejoining.
        if (should == beating) return

        // The old room is left before the new one is beaten.
        stop()
        if (should != null) start(should)
    }

    private fun start(spaceId: String) {
        beating = spaceId
        // The first beat is synchronous.
        RoomStore.presenceBeat(spaceId)
        // Beat at half the heartbeat period, so one lost beat doesn't read as
        // having left the room.
        val every = (RoomStore.heartbeatSecs() * 500L)
        val t = object : Runnable {
            override fun run() {
                // A tick that already started for a room it no longer beats stops here instead of
                // rescheduling.
                if (beating != spaceId) return
                RoomStore.presenceBeat(spaceId)
                main.postDelayed(this, every)
            }
        }
        tick = t
        main.postDelayed(t, every)
    }

    private fun stop() {
        tick?.let { main.removeCallbacks(it) }
        tick = null
        beating?.let { RoomStore.presenceLeave(it) }
        beating = null
    }
}
