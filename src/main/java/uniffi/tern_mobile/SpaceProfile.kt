/*
 * Mutable data holder for a member string with an optional nickname, status note and avatar
 * reference.
 */
package uniffi.tern_mobile

public data class SpaceProfile (
    var `member`: kotlin.String, 
    var `nickname`: kotlin.String?, 
    var `statusNote`: kotlin.String?, 
    var `avatarRef`: kotlin.String?
) {
    
    companion object
}
