package uniffi.tern_mobile

/** How a call ended. */
enum class CallOutcome {
    COMPLETED,
    NO_ANSWER,
    CANCELLED,
    DECLINED,
    BUSY,
    FAILED;

    /**
     * Empty, but gives CallOutcome a Companion for extension functions.
     */
    companion object
}
