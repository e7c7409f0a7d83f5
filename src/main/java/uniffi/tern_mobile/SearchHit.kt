package uniffi.tern_mobile

/** A search result: enough to open the thread the match lives in. */
public data class SearchHit(
    public var `messageId`: kotlin.String,
    public var `spaceId`: kotlin.String,
    public var `spaceName`: kotlin.String,
    public var `channelId`: kotlin.String,
    public var `channelName`: kotlin.String,
    public var `author`: kotlin.String,
    public var `body`: kotlin.String,
    public var `sentAt`: kotlin.Long,
    public var `score`: kotlin.Float,
) {
    /**
     * Empty on purpose: callers can still attach `SearchHit.Companion` extension functions without
     * editing this file.
     */
    public companion object
}
