/*
 * Carries triage output for one report, keyed by reportId; generated equality and copy cover all
 * eleven fields.
 */
package uniffi.tern_mobile

data class ModTriageHint (
    var reportId: String, 
    var note: String, 
    var caveat: String, 
    var generatedBy: String, 
    var fullySupported: Boolean, 
    var unsupported: List<String>, 
    var usedModel: Boolean, 
    var state: SidecarState, 
    var queue: String, 
    var priority: String, 
    var matchedRule: String
) {
    companion object
}
