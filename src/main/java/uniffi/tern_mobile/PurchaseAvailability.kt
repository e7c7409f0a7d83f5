package uniffi.tern_mobile

/**
 * The purchase render state for one channel.
 *
 * The host checks `available` to decide whether a purchase control is shown
 * at all; `reason` explains why it is not. All money is integer minor units.
 */
data class PurchaseAvailability(
    /** Whether this channel may show a purchase control at all. */
    var available: kotlin.Boolean,
    /** Whether the environment is sandbox/test. */
    var sandbox: kotlin.Boolean,
    /** Display-only refusal `reason` when unavailable. */
    var reason: kotlin.String,
    /** Display-only settlement-partner name. */
    var partner: kotlin.String,
    /** Display-only credential hint. */
    var credentialHint: kotlin.String,
    /** Currency shown on the credit surface. */
    var currency: kotlin.String,
    /** Ceiling in minor units. */
    var ceilingMinor: kotlin.Long,
    /** Remaining amount in minor units. */
    var remainingMinor: kotlin.Long,
    /** Expiry in milliseconds. */
    var expiresMs: kotlin.Long,
    /** Display-only partner kill-switch text. */
    var partnerKillSwitch: kotlin.String
) {
    /**
     * Kept empty so callers can declare extension functions and properties on
     * PurchaseAvailability.Companion. Removing it breaks every such extension, even though nothing
     * inside the body uses it.
     */
    companion object
}
