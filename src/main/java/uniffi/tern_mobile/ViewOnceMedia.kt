/*
 * Holds view-once media's raw bytes, message kind and duration in milliseconds.
 */
package uniffi.tern_mobile

/**
 * View-once media.
 */
public data class ViewOnceMedia(
    public var bytes: kotlin.ByteArray, 
    public var kind: MessageKind, 
    public var durationMs: kotlin.Long
) {
    public companion object
}
