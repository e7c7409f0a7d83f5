package uniffi.tern_mobile

/**
 * Where a report sits after review.
 */
enum class ModStatus {
    
    OPEN,
    REMOVED,
    DISMISSED,
    RESTORED;
    /**
     * The empty companion gives ModStatus a target for companion extension functions.
     */
    companion object
}
