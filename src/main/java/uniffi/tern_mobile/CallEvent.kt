package uniffi.tern_mobile

/**
 * One call signal as the foreign shell sees it.
 *
 * `payload` is the kind-specific body; `sdpMid` / `sdpMlineIndex` carry the routing half
 * of an ICE candidate.
 */
data class CallEvent(
    var callId: kotlin.String, 
    var kind: CallSignalKind, 
    var fromDevice: kotlin.String, 
    var fromName: kotlin.String, 
    var to: kotlin.String, 
    var payload: kotlin.String, 
    var sdpMid: kotlin.String, 
    var sdpMlineIndex: kotlin.Int, 
    var sentAt: kotlin.Long
) {
    /**
     * Empty, but gives CallEvent a Companion object that extension functions can be declared on.
     */
    companion object
}
