package uniffi.tern_mobile

/**
 * One member's age-assurance standing in a space.
 */
public data class AgeMemberView(
    public var `member`: kotlin.String,
    public var `signal`: kotlin.String,
    public var `detail`: kotlin.String,
) {
    public companion object
}
