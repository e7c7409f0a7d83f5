package uniffi.tern_mobile

/**
 * The transcript of a voice note and the engine that produced it.
 */
public data class TranscriptView(
    public var `text`: kotlin.String,
    public var `language`: kotlin.String,
    public var `confidence`: kotlin.Float,
    public var `engineId`: kotlin.String,
    public var `generatedBy`: kotlin.String,
) {
    public companion object
}
