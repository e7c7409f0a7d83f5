package uniffi.tern_mobile

/** A short, one-shot reason the last call ended. */
enum class CallNotice {
    /**
     * NONE means there is nothing to show; every other entry names a reason.
     */
    NONE,
    /** We (the caller) dialed a contact who was on a call. */
    THEY_WERE_BUSY,
    /** We (the caller) rang with no answer. */
    NO_ANSWER,
    /** We (the callee) were on a call and missed another incoming call. */
    MISSED_WHILE_BUSY,
    /** We (the callee) missed a call. */
    MISSED;

    companion object
}
