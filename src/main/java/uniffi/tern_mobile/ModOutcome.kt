package uniffi.tern_mobile

/**
 * The moderator's verdict on a report: Remove or Dismiss.
 */
enum class ModOutcome {
    
    REMOVE,
    DISMISS;
    /**
     * The empty companion lets other code attach extension functions to ModOutcome.
     */
    companion object
}
