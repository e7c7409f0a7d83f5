package uniffi.tern_mobile

/** Where a call is in its lifecycle. */
enum class CallPhase {
    /** No call in progress. */
    IDLE,
    /** An incoming call is being offered; the user has not answered yet. */
    RINGING,
    /** We started an outgoing call and are waiting for the callee to answer. */
    DIALING,
    /** Both sides are agreed; media is being established. */
    CONNECTING,
    /** Media is flowing. */
    ACTIVE;

    /**
     * Empty, but gives CallPhase a Companion that extension functions can be declared on.
     */
    companion object
}
