package uniffi.tern_mobile

/**
 * A participant currently sharing their desk: `identity` plus the display `name`.
 */
data class DeskSharer(
    var `identity`: kotlin.String,
    var `name`: kotlin.String,
) {
    /**
     * Empty companion lets extension members be declared on DeskSharer.Companion.
     */
    companion object
}
