package uniffi.tern_mobile

/**
 * Whether on-device transcription can run: engine, model file and the languages it covers.
 */
public data class TranscriptionStatus(
    public var `engineCompiled`: kotlin.Boolean,
    public var `modelPresent`: kotlin.Boolean,
    public var `modelBytes`: kotlin.Long,
    public var `modelFile`: kotlin.String,
    public var `modelPath`: kotlin.String,
    public var `languages`: List<kotlin.String>,
    public var `engineId`: kotlin.String,
    public var `generatedBy`: kotlin.String,
) {
    public companion object
}
