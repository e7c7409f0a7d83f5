package com.prinoza

import io.livekit.android.room.track.Track

/**
 * The pure half of screen sharing — decisions, rules, names. No Android, no
 * hardware, no LiveKit object.
 *
 * A screen share arrives as a *second tile* for its peer, keyed by that peer's
 * identity, and is pinned when it starts.
 *
 * `Stage` holds KEYS, never track sids for screens: a screen key is a pure
 * function of who the tile belongs to.
 */
object ScreenShare {

    /** What a video track is to us. */
    enum class VideoKind { CAMERA, SCREEN, IGNORE }

    /**
     * Maps a track source to the kind of tile it feeds. Audio sources belong
     * to no video tile and are ignored.
     */
    fun videoKindOf(source: Track.Source?): VideoKind = when (source) {
        // Every non-screen video source feeds the camera tile.
        null -> VideoKind.CAMERA      // an unset source is treated as a camera
        Track.Source.CAMERA -> VideoKind.CAMERA
        Track.Source.UNKNOWN -> VideoKind.CAMERA
        Track.Source.SCREEN_SHARE -> VideoKind.SCREEN
        Track.Source.MICROPHONE, Track.Source.SCREEN_SHARE_AUDIO -> VideoKind.IGNORE
    }

    const val KEY_PREFIX = "screen:"

    /** The `Stage` key of one peer's screen-share tile. */
    fun tileKey(identity: String): String = KEY_PREFIX + identity

    /**
     * A null or camera key is never a screen key.
     */
    fun isScreenKey(key: String?): Boolean = key != null && key.startsWith(KEY_PREFIX)

    /** Null for a camera tile — the camera key is not an identity. */
    fun identityOf(key: String): String? =
        if (isScreenKey(key)) key.removePrefix(KEY_PREFIX) else null

    /**
     * A blank or whitespace-only name gives "Someone's screen".
     */
    fun label(name: String): String = "${name.trim().ifEmpty { "Someone" }}'s screen"

    /**
     * What to do with the stage when the set of shared screens changes — a
     * share starting, or one being taken back.
     *
     * `restore` is the user's own tile, captured the FIRST time a screen
     * appears and held until no screen remains:
     *
     *  - someone begins to share: their screen is pinned;
     *  - a pinned share ends: another screen still shared is pinned, or else
     *    the user's own tile comes back;
     *  - several people share in turn: each newcomer takes the stage.
     */
    data class Stage(val pinned: String?, val restore: String?)

    fun onScreensChanged(
        stage: Stage,
        before: Set<String>,
        after: Set<String>,
    ): Stage {
        var pinned = stage.pinned
        var restore = stage.restore
        /**
         * These are sets of identities, not stage keys.
         */
        val started = after - before
        val stopped = before - after

        // A share ends; anything pinned that is now gone falls back to a
        // screen still being shared, and only then to the user's own tile.
        if (pinned != null && isScreenKey(pinned) && identityOf(pinned) in stopped) {
            // Newly started identities are skipped here because they are pinned just below. For
            // example, with before {a}, after {b} and screen:a pinned, there is no candidate, so
            // restore is used and then screen:b is pinned.
            pinned = after.firstOrNull { it !in started }?.let(::tileKey) ?: restore
        }

        if (started.isNotEmpty()) {
            // The user's own tile is captured only when the first screen appears and only if it is
            // not itself a screen, so later shares never overwrite it.
            if (before.isEmpty() && !isScreenKey(pinned)) restore = pinned
            // Pin deterministically, by identity.
            pinned = tileKey(started.sorted().last())
        }

        /**
         * Restore is dropped once no screen remains, so the next first share captures the pinned
         * tile afresh.
         */
        return Stage(pinned, if (after.isEmpty()) null else restore)
    }
}
