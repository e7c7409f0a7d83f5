package uniffi.tern_mobile

/** The outcome of `ask`. The UI must show the source snippets beneath the answer —
 *  that is how a human checks for the overstated claim the system cannot catch. */
public data class SidecarAnswer(
    /** The question as it was actually asked — after any `@tern.sidecar` prefix was
     *  stripped — so the panel reads as an answer to a question, not mention syntax. */
    public var `question`: kotlin.String,
    /** What the model said. Empty whenever the guard withheld it. */
    public var `answer`: kotlin.String,
    /** True only when the guard accepted every claim AND the engine confirmed it.
     *  False on retrieval-only answers: unchecked is not confirmed. */
    public var `fullySupported`: kotlin.Boolean,
    /** Claims that carried no citation, or cited a message that was not in the
     *  context. `fullySupported` is derived from this; the UI badges instead. */
    public var `unsupported`: List<kotlin.String>,
    /** Whatever the engine had to say about its own support check, whichever way it
     *  went: the verdict's explanation, or its failure reason when the verdict could
     *  not be produced. Surfaced so a user can tell *why* an answer was only
     *  partially grounded. Empty when the engine offered nothing (retrieval-only
     *  answers, checking skipped). */
    public var `note`: kotlin.String,
    public var `state`: SidecarState,
    /** True when this answer was grounded by the local chat model; false when it is
     *  the honest retrieval-only fallback. The UI should be labelled from this, not
     *  guessed from the text. */
    public var `usedModel`: kotlin.Boolean,
    /** Derived from elapsed wall time and a rough ~4 chars/token estimate, so it is an
     *  approximation, not a measurement from the model itself. */
    public var `tokensPerSecond`: kotlin.Double,
    /** Human-readable name of the engine that produced (or grounded) this answer --
     *  e.g. "llama.cpp (local, GPU)" or "retrieval only". Surfaced so the answer can
     *  say what it ran on, rather than the UI inventing a label. */
    public var `generatedBy`: kotlin.String,
) {
    /**
     * Empty, but callers can hang `SidecarAnswer.Companion` extension functions here without
     * touching this file. As a data class with `var` fields, equality and hashing cover all nine
     * fields, so changing a field after the instance goes into a hashed set or map key can leave
     * it unfindable there.
     */
    public companion object
}
