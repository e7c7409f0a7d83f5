package uniffi.tern_mobile

/**
 * @suppress
 * A file attachment's name, size and content type (`mime`).
 */
data class FileView (
    var `name`: kotlin.String, 
    var `size`: kotlin.Long, 
    var `mime`: kotlin.String
) {
    /**
     * An empty companion lets extension functions be declared on FileView itself.
     */
    companion object
}
