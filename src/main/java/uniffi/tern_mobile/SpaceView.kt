package uniffi.tern_mobile

/**
 * Equality, hashCode and copy() cover every field, and every field is a mutable var, so changing
 * one on an instance stored in a HashSet or used as a map key makes it unfindable. The counts are
 * UInt, so they range from 0 to 4294967295 and are never negative.
 */
public data class SpaceView (
    var `id`: kotlin.String, 
    var `name`: kotlin.String, 
    var `messageCount`: kotlin.UInt, 
    var `preview`: kotlin.String, 
    var `latestAt`: kotlin.Long, 
    var `online`: kotlin.Boolean, 
    var `inviteCode`: kotlin.String, 
    /**
     * Member count.
     */
    var `memberCount`: kotlin.UInt, 
    /**
     * The avatar reference, if any.
     */
    var `avatarRef`: kotlin.String?, 
    /**
     * The space photo reference, if set.
     */
    var `photoRef`: kotlin.String?, 
    /**
     * Unread message count.
     */
    var `unread`: kotlin.UInt, 
    var `awaiting`: kotlin.Boolean, 
    /**
     * Whether this space uses MLS.
     */
    var `mls`: kotlin.Boolean, 
    /**
     * Number of channels.
     */
    var `channelCount`: kotlin.UInt, 
    /**
     * This device's own role in the space.
     */
    var `myRole`: MemberRole, 
    /**
     * Whether the space is muted.
     */
    var `muted`: kotlin.Boolean, 
    /**
     * Whether the space is pinned.
     */
    var `pinned`: kotlin.Boolean, 
    /**
     * Whether the space is marked unread.
     */
    var `markedUnread`: kotlin.Boolean, 
    /**
     * Whether the space is vaulted.
     */
    var `vaulted`: kotlin.Boolean, 
    /**
     * Invite link expiry.
     */
    var `inviteExpiresAt`: kotlin.Long, 
    /**
     * Whether the invite link is one-use.
     */
    var `inviteOneUse`: kotlin.Boolean, 
    /**
     * Whether a one-use invite link has been redeemed.
     */
    var `inviteSpent`: kotlin.Boolean
) {
    /**
     * The empty companion object lets extension functions be declared on it and called on the type
     * itself, as in SpaceView.helper().
     */
    public companion object
}
