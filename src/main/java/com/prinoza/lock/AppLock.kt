package com.prinoza.lock

/**
 * App lock: the pure state machine.
 *
 * The owner can lock Tern so it isn't usable by anyone else. The only thing that still works
 * while locked is an urgent call. The actual enforcement (replacing the UI and so on) is left to
 * the callers. This class is only the decision core they call into. It is a pure function of
 * injected clocks, with **no Android dependency**, so its timeout logic can be tested off-device.
 *
 * Nothing here blocks and nothing touches the network.
 *
 * ## Timeout model
 *
 * - [onBackground] records a baseline. [onForeground] re-locks if at least [timeoutMs] has
 *   elapsed since that baseline.
 * - [checkIdle] lets the UI poll (with [onActivity] feeding it) for the "lock after unattended X"
 *   case while Tern stays in the foreground.
 * - Wall-clock time is also watched where available, so a jump in one clock can't keep the app
 *   unlocked past its timeout.
 */
class AppLock(
    /** Elapsed-time source, ms. Must not jump backward. */
    private val clock: () -> Long,
    /** Wall-clock source, ms. Optional: when null the check falls back to elapsed time alone. */
    private val wallClock: (() -> Long)? = null,
    enabled: Boolean = false,
    timeoutMs: Long = DEFAULT_TIMEOUT_MS,
) {
    /**
     * Fired whenever something the UI reacts to changes (locking, unlocking, a toggle flipping,
     * the timeout changing, an invite being held). Exceptions it throws are swallowed.
     */
    @Volatile
    var onChange: (() -> Unit)? = null

    @Volatile
    var enabled: Boolean = enabled
        private set

    /** Inactivity window after which a foreground return re-locks. 0 = immediately on leave. */
    @Volatile
    var timeoutMs: Long = timeoutMs.coerceAtLeast(0L)
        private set

    @Volatile
    var locked: Boolean = enabled   // a lock created enabled starts out locked
        private set

    /**
     * An invite code offered while locked. It is held here instead of being handed on, and can
     * only be taken once the app is unlocked.
     */
    var heldInvite: String? = null
        private set

    /** Where the app entered the background: elapsed time + wall-clock time. */
    private var backgroundAt: Pair<Long, Long?>? = null

    /** Last genuine interaction: elapsed time + wall-clock time. */
    private var lastActivity: Pair<Long, Long?> = now()

    private fun now(): Pair<Long, Long?> = clock() to wallClock?.invoke()

    /** The larger of the two clocks' views of "inactive for X". A missing wall-clock reading
     *  means elapsed-only. */
    private fun elapsedSince(mark: Pair<Long, Long?>): Long {
        val (m, w) = now()
        // Long.MIN_VALUE stands for "no wall-clock reading" on either side, so maxOf in the next
        // line always falls back to the elapsed difference.
        fun sub(a: Long?, b: Long?): Long = if (a != null && b != null) a - b else Long.MIN_VALUE
        // Whichever clock reports more idle time wins. With 30_000 ms elapsed but 90_000 ms of
        // wall time and a 60_000 ms timeout, this returns 90_000 and the lock engages. A wall
        // clock set backward gives a negative difference, and elapsed time still counts.
        return maxOf(m - mark.first, sub(w, mark.second))
    }

    private fun changed() {
        // This runs while the caller holds this object's monitor. A throwing listener can't abort
        // the entry point after the state has already changed.
        onChange?.let { runCatching { it() } }
    }

    /** Lock if enabled and not already locked. Only the `synchronized` public entry points call this. */
    private fun lockInternal() {
        if (enabled && !locked) {
            locked = true
            // Drop any pending baseline so it can't be measured against after a later unlock.
            backgroundAt = null
            changed()
        }
    }

    // ---- lock triggers -------------------------------------------------------------

    /** Activity/app left the foreground. With a timeout of 0 this locks right away; otherwise it
     *  records the baseline that [onForeground] measures against. */
    @Synchronized
    fun onBackground() {
        if (!enabled || locked) return
        if (timeoutMs <= 0L) {
            lockInternal()
        } else {
            backgroundAt = now()
        }
    }

    /**
     * Return to the foreground. Re-locks when the inactivity window elapsed while away; otherwise
     * leaves the lock state untouched. Either way the activity baseline is reset. Returns whether
     * the app is locked.
     *
     * This never unlocks. Unlocking goes through [unlocked] only.
     */
    @Synchronized
    fun onForeground(): Boolean {
        val leftAt = backgroundAt
        // The baseline is consumed on every return, so a second onForeground without an
        // onBackground in between never measures from a stale mark.
        backgroundAt = null
        // A null baseline means no onBackground was recorded while unlocked, so there is nothing
        // to measure. timeoutMs is read now, so a timeout changed while away applies to this
        // check.
        if (enabled && !locked && leftAt != null && elapsedSince(leftAt) >= timeoutMs) {
            lockInternal()
        }
        // Reset here so idle time from before leaving isn't counted again. Otherwise, leaving
        // after 20 s idle and returning 50 s later with a 60 s timeout would let checkIdle lock at
        // once on 70 s.
        lastActivity = now()
        return locked
    }

    /** Screen turned off. Locks **immediately regardless of [timeoutMs]**. */
    @Synchronized
    fun onScreenOff() {
        lockInternal()
    }

    // ---- idle detection (while foregrounded) ----------------------------------------

    /** Record real interaction, pushing the idle deadline out. No-op while locked. */
    @Synchronized
    fun onActivity() {
        // Input behind the lock screen must not move the idle deadline.
        if (!locked) lastActivity = now()
    }

    /**
     * Has the app sat idle for `timeoutMs` since the last activity? Locks if so, and returns
     * whether the app is locked. A timeout of 0 is treated as 1 ms here.
     */
    @Synchronized
    fun checkIdle(): Boolean {
        // A timeout of 0 would make ">= 0" true on every poll, even right after activity. Raising
        // it to 1 ms means at least some time must pass before an idle lock.
        if (enabled && !locked && elapsedSince(lastActivity) >= timeoutMs.coerceAtLeast(1L)) {
            lockInternal()
        }
        return locked
    }

    /** Lock immediately on demand. No-op while the lock is off. */
    @Synchronized
    fun lockNow() {
        lockInternal()
    }

    // ---- unlock ---------------------------------------------------------------------

    /**
     * Owner proved they're the owner (checked by the caller). Clears the lock and resets the
     * activity baseline.
     */
    @Synchronized
    fun unlocked() {
        val wasLocked = locked
        locked = false
        backgroundAt = null
        lastActivity = now()
        if (wasLocked) changed()
    }

    // ---- configuration changes ---------------------------------------------------------------

    /**
     * Turn the lock on. The app stays unlocked for now, with a fresh activity baseline.
     * No-op if already enabled.
     */
    @Synchronized
    fun enable() {
        if (enabled) return
        enabled = true
        locked = false
        backgroundAt = null
        lastActivity = now()
        changed()
    }

    val requiresOwnerCheckToChange: Boolean get() = enabled

    /**
     * Turn the lock off. While enabled this needs [ownerVerified]; without it nothing changes and
     * `false` is returned. Returns `true` when the lock is (now) off.
     */
    @Synchronized
    fun disable(ownerVerified: Boolean): Boolean {
        // Turning off an already disabled lock succeeds without owner verification.
        if (!enabled) return true
        if (!ownerVerified) return false
        enabled = false
        locked = false
        backgroundAt = null
        changed()
        return true
    }

    /**
     * Change the timeout. While the lock is enabled this needs [ownerVerified]; without it
     * nothing changes and `false` is returned. Negative values are clamped to 0.
     */
    @Synchronized
    fun setTimeout(ms: Long, ownerVerified: Boolean): Boolean {
        if (enabled && !ownerVerified) return false
        timeoutMs = ms.coerceAtLeast(0)
        // This fires even when the value didn't change.
        changed()
        return true
    }

    // ---- invites -------------------------------------------------------------------

    /**
     * An invite arrived. While locked the code is held instead. Returns the invite to proceed
     * with now, or null when it was held.
     */
    @Synchronized
    fun offerInvite(code: String): String? {
        if (enabled && locked) {
            // Only the latest invite is kept. An earlier held code is replaced.
            heldInvite = code
            changed()
            return null
        }
        return code
    }

    /** Take the held invite, if any. **Only returns it once unlocked**; while locked this
     *  returns null and keeps the code. */
    @Synchronized
    fun takeHeldInvite(): String? {
        if (enabled && locked) return null
        // Hands the code out at most once. A second call returns null.
        return heldInvite.also { heldInvite = null }
    }

    // ---- what the UI should show -------------------------------------------------------------

    /**
     * Which layer the UI should present. [callActive] is whether an urgent call is ringing or in
     * progress, the only case where anything of Tern works while locked.
     */
    fun surface(callActive: Boolean): LockSurface = when {
        // This reads the volatile fields without taking the monitor.
        !enabled || !locked -> LockSurface.APP
        callActive -> LockSurface.CALL_ONLY
        else -> LockSurface.LOCK
    }

    companion object {
        const val IMMEDIATELY = 0L
        const val ONE_MINUTE = 60_000L
        const val FIVE_MINUTES = 5 * ONE_MINUTE
        const val FIFTEEN_MINUTES = 15 * ONE_MINUTE
        const val ONE_HOUR = 60 * ONE_MINUTE

        const val DEFAULT_TIMEOUT_MS = ONE_MINUTE

        const val DESK_DEFAULT_TIMEOUT_MS = FIVE_MINUTES

        /** Phone options. */
        val PHONE_TIMEOUTS = listOf(IMMEDIATELY, ONE_MINUTE, FIFTEEN_MINUTES, ONE_HOUR)

        /** Desk options. No "Immediately"; the shortest is a minute. */
        val DESK_TIMEOUTS = listOf(ONE_MINUTE, FIVE_MINUTES, FIFTEEN_MINUTES, ONE_HOUR)

        fun label(ms: Long): String = when (ms) {
            IMMEDIATELY -> "Immediately"
            ONE_MINUTE -> "After 1 minute"
            FIVE_MINUTES -> "After 5 minutes"
            FIFTEEN_MINUTES -> "After 15 minutes"
            ONE_HOUR -> "After 1 hour"
            else -> "After ${ms / ONE_MINUTE} minutes"
        }
    }
}
