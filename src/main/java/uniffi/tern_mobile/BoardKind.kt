/*
 * Lists the four kinds that a board item or suggestion can take.
 */
package uniffi.tern_mobile

public enum class BoardKind {
    
    TASK,
    SUBSCRIPTION,
    TRIP,
    SHOPPING;
    
    companion object
}
