package uniffi.tern_mobile

/**
 * One member of a society, for the members view.
 */
public data class MemberView (
    /**
     * The member's display name.
     */
    var `name`: kotlin.String, 
    /**
     * The member's role ([`MemberRole`]).
     */
    var `role`: MemberRole, 
    /**
     * Whether this member is the viewer.
     */
    var `isMe`: kotlin.Boolean
) {
    /**
     * Empty, so extension functions can be declared on MemberView.Companion.
     */
    companion object
}
