package uniffi.tern_mobile

/** What `create_space` hands back. The code is the only way anyone else finds this
 *  space: if the recipient can't paste it, the space is unreachable. */
public data class SpaceCreated(
    public var `spaceId`: kotlin.String,
    public var `inviteCode`: kotlin.String,
) {
    /**
     * Left empty so extension functions can attach to `SpaceCreated.Companion`.
     */
    public companion object
}
