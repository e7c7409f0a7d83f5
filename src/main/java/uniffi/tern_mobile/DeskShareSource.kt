package uniffi.tern_mobile

/**
 * A capturable screen or window, for a share-source picker. `id` identifies the
 * source; `name` is the human label to show.
 */
data class DeskShareSource(
    var `id`: kotlin.String,
    var `kind`: DeskShareKind,
    var `name`: kotlin.String,
) {
    /**
     * Fields are var, so a held source can change after it is listed.
     */
    companion object
}
