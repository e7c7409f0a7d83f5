/*
 * Holds one board item as a mutable value: its BoardKind and texts, an amount with currency and
 * cadence, its source, who added it and when, and its done state.
 */
package uniffi.tern_mobile

public data class BoardEntry (
    public var `id`: kotlin.String, 
    public var `kind`: BoardKind, 
    public var `text`: kotlin.String, 
    public var `detail`: kotlin.String, 
    public var `whenText`: kotlin.String, 
    public var `amountMinor`: kotlin.Long, 
    public var `currency`: kotlin.String, 
    public var `cadence`: kotlin.String, 
    public var `sourceChannel`: kotlin.String, 
    public var `sourceMessageId`: kotlin.String, 
    public var `addedBy`: kotlin.String, 
    public var `addedAt`: kotlin.Long, 
    public var `viaAgent`: kotlin.Boolean, 
    public var `done`: kotlin.Boolean, 
    public var `doneBy`: List<kotlin.String>
) {
    
    /**
     * The empty companion lets extension functions attach to BoardEntry itself.
     */
    companion object
}
