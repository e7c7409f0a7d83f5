package uniffi.tern_mobile

// One row of the call log.
data class CallView(
    var `id`: kotlin.String, 
    var `callId`: kotlin.String, 
    /// Space identity.
    var `spaceId`: kotlin.String, 
    var `spaceName`: kotlin.String, 
    var `peer`: kotlin.String, 
    /// Ring everyone.
    var ringEveryone: kotlin.Boolean, 
    var `avatarRef`: kotlin.String?, 
    /// We placed the call.
    var `outgoing`: kotlin.Boolean, 
    var `missed`: kotlin.Boolean, 
    var `video`: kotlin.Boolean, 
    /// How it ended.
    var `outcome`: uniffi.tern_mobile.CallOutcome, 
    /// Unix milliseconds — when the call happened.
    var `atMs`: kotlin.Long, 
    /// Talk length in whole seconds.
    var `durationSecs`: kotlin.Long
) {
    /**
     * Empty, yet it lets other files declare extensions called as CallView.name(); generated
     * equals and hashCode compare all thirteen fields.
     */
    companion object
}
