/*
 * Carries a proposed board item as a mutable value, with the same fields as BoardEntry through
 * sourceMessageId, then source author, time, evidence and capability in place of added and done
 * state.
 */
package uniffi.tern_mobile

public data class BoardSuggestion (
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
    public var `sourceAuthor`: kotlin.String, 
    public var `sourceAt`: kotlin.Long, 
    public var `evidence`: kotlin.String, 
    public var `capability`: kotlin.String
) {
    
    companion object
}
