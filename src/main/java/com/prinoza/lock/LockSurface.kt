package com.prinoza.lock

/** The layer Tern should present given the current lock + call state. */
enum class LockSurface {
    /** Not locked: normal app. */
    APP,

    /** Locked, nobody calling: the lock screen. */
    LOCK,

    /** Locked, an urgent call is ringing/in progress: only the call surface. */
    CALL_ONLY,
}
