package uniffi.tern_mobile

/**
 * A member's role in a society.
 */
public enum class MemberRole {
    /**
     * Ordinals follow declaration order (ADMIN is 0), so reordering changes them.
     */
    ADMIN,MODERATOR,MEMBER;

    companion object
}
