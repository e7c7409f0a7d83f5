package uniffi.tern_mobile

/**
 * Age assurance in a space: my own standing, the other members' and the state of the lane.
 */
public data class AgeStatusView(
    public var `me`: AgeMemberView,
    public var `others`: List<AgeMemberView>,
    public var `laneOpen`: kotlin.Boolean,
    public var `lane`: kotlin.String,
    public var `restricted`: kotlin.Boolean,
    public var `why`: kotlin.String,
) {
    public companion object
}
