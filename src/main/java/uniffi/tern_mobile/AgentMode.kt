/*
 * Lists three agent modes, in declared order SUGGEST, CONFIRM, AUTOMATE.
 */
package uniffi.tern_mobile

enum class AgentMode {
    
    SUGGEST,
    CONFIRM,
    AUTOMATE;
    companion object
}
