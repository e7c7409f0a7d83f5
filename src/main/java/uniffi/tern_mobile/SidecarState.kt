package uniffi.tern_mobile

/**
 * A new state breaks every exhaustive `when` over this type at compile time, which forces each
 * caller to decide how to show it.
 */
public enum class SidecarState {
    /** The sidecar answered. Read `fullySupported` before trusting it. */
    ANSWERED,
    /** Nothing was retrieved, so there is nothing to answer from. Saying so is the
     *  feature working, not failing. */
    WITHHELD,
    /** No chat model is installed. Retrieval still ran; the answer withgrounding says
     *  so and offers to install one. */
    MODEL_NOT_INSTALLED,
    /** No grounding engine is available at all, local or paid. Retrieval still ran. */
    ENGINE_UNAVAILABLE,
    /** The ask timed out or was cancelled — retrieval ran, the model did not finish. */
    CANCELLED,
    /** Silence was the right answer: a `@tern.sidecar` mention with no ask attached.
     *  Only the interactive mention path produces this; agents never trigger the sidecar
     *  at all, so it is not bound by the never-silent rule. */
    NOTHING_TO_REPLY_TO,
    /** The answer never came back: the grounding engine failed outright, or came back
     *  as neither a usable answer nor a clean withholding. The sidecar never stays mute
     *  about its own failure; the reason is carried in the answer text. */
    FAILED,
    /**
     * Kotlin requires this semicolon because members follow the constants; without it the
     * companion object fails to parse.
     */
    ;

    public companion object
}
