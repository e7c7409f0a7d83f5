package uniffi.tern_mobile

/** A contact surfaced to clients. */
data class ContactView(
    var `petname`: kotlin.String, 
    /** Name the peer claimed. */
    var `claimedName`: kotlin.String, 
    var `fingerprint`: kotlin.String, 
    var `addedAt`: kotlin.Long
) {
    /**
     * Empty, but it allows extension functions callable as ContactView.name() without an instance.
     */
    companion object
}
