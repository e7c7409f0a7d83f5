package uniffi.tern_mobile

/**
 * A mandate as shown by the front-end: its identity, budget, ledger
 * totals and, for a standing mandate, its watch state.
 */
public data class MandateView (
    /**
     * This mandate's id.
     */
    var `id`: kotlin.String, 
    /**
     * What the agent is to accomplish.
     */
    var `goal`: kotlin.String, 
    /**
     * The provider behind this mandate.
     */
    var `provider`: kotlin.String, 
    /**
     * The model id for this mandate.
     */
    var `modelId`: kotlin.String, 
    /**
     * Creation timestamp (wall-clock ms).
     */
    var `createdMs`: kotlin.Long, 
    /**
     * The wall-clock expiry (ms).
     */
    var `expiresMs`: kotlin.Long, 
    /**
     * The token ceiling.
     */
    var `tokenCeiling`: kotlin.ULong, 
    /**
     * The tokens already spent against the ceiling.
     */
    var `tokensUsed`: kotlin.ULong, 
    /**
     * Whether this is a standing mandate.
     */
    var `standing`: kotlin.Boolean, 
    /**
     * The pack digest the mandate is bound to.
     */
    var `packDigest`: kotlin.String, 
    /**
     * Model calls made.
     */
    var `modelCalls`: kotlin.UInt, 
    /**
     * Tokens the agent consumed.
     */
    var `tokensIn`: kotlin.ULong, 
    /**
     * Tokens the agent produced.
     */
    var `tokensOut`: kotlin.ULong, 
    /**
     * Tokens spent by the verifier.
     */
    var `verifierTokens`: kotlin.ULong, 
    /**
     * Tool calls made.
     */
    var `toolCalls`: kotlin.UInt, 
    /**
     * Total elapsed milliseconds.
     */
    var `elapsedMs`: kotlin.ULong, 
    /**
     * The cost breakdown line.
     */
    var `costLine`: kotlin.String, 
    /**
     * The mandate's status.
     */
    var `status`: kotlin.String, 
    /**
     * The closing result text.
     */
    var `result`: kotlin.String, 
    /**
     * Recurrence interval (ms) between checks.
     */
    var `everyMs`: kotlin.Long, 
    /**
     * Wall-clock timestamp (ms) of the next scheduled check.
     */
    var `nextCheckMs`: kotlin.Long, 
    /**
     * Wall-clock timestamp (ms) of the most recent check.
     */
    var `lastCheckMs`: kotlin.Long, 
    /**
     * Number of checks run so far.
     */
    var `checkCount`: kotlin.UInt, 
    /**
     * Outcome of the last check.
     */
    var `lastCheckOk`: kotlin.Boolean, 
    /**
     * Short summary of the last check.
     */
    var `lastCheckSummary`: kotlin.String
) {
    /**
     * Left empty so that extension functions can be declared on MandateView.Companion. Since this
     * is a data class with var fields, equals and hashCode cover every field, so changing one
     * while the view is held in a hash-based set or as a map key makes it unfindable. Token counts
     * are ULong: tokenCeiling - tokensUsed wraps to a huge value rather than going negative once
     * usage passes the ceiling.
     */
    companion object
}
