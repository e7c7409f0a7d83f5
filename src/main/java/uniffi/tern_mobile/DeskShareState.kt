package uniffi.tern_mobile

/**
 * Desk-share state: whether the local desk is being shared and from which source,
 * the most recent desk-share error, and which participants are currently sharing
 * their desk.
 */
data class DeskShareState(
    var `sharing`: kotlin.Boolean,
    var `sourceName`: kotlin.String,
    var `error`: kotlin.String,
    var `sharers`: List<DeskSharer>,
) {
    /**
     * Generated equals compares sharers by content, since List equality is element-wise.
     */
    companion object
}
