package uniffi.tern_mobile

/**
 * A voice room and its current occupants.
 */
public data class VoiceRoomView(
    public var id: kotlin.String, 
    public var name: kotlin.String, 
    public var occupants: List<Occupant>
) {
    /**
     * An empty companion, so extension functions can be declared on the type name.
     */
    public companion object
}
