package uniffi.tern_mobile

/** What an embedded card renders. */
enum class CardKind {
    /**
     * Declaration order fixes each ordinal(), so only appending entries keeps the existing
     * ordinals.
     */
    IDENTITY,
    ROOM_INVITE;
    companion object
}
