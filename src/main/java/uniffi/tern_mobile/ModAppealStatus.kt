/*
 * Enumerates the four states an appeal can take.
 */
package uniffi.tern_mobile

enum class ModAppealStatus {
    
    NONE,
    FILED,
    UPHELD,
    GRANTED;
    
    companion object
}
