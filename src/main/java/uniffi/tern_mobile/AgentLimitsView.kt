/*
 * Holds an agent's spending limits in a mutable data class, so equality and copy() cover every
 * field, including both allowlists, the caps and the quiet-hour minutes.
 */
package uniffi.tern_mobile

data class AgentLimitsView (
    var `currency`: kotlin.String, 
    var `perActionCapMinor`: kotlin.Long, 
    var `dailyCapMinor`: kotlin.Long, 
    var `merchantAllowlist`: List<kotlin.String>, 
    var `recipientAllowlist`: List<kotlin.String>, 
    var `velocityMax`: kotlin.UInt, 
    var `velocityWindowMinutes`: kotlin.UInt, 
    var `coolingOffSeconds`: kotlin.UInt, 
    var `quietStartMinute`: kotlin.Int, 
    var `quietEndMinute`: kotlin.Int, 
    var `utcOffsetMinutes`: kotlin.Int
) {
    companion object
}
