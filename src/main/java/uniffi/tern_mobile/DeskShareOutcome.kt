package uniffi.tern_mobile

/** Outcome of starting a desk share. */
sealed class DeskShareOutcome {
    /** Started capturing the chosen source. */
    object Started : DeskShareOutcome()
    /** Not in a call. */
    object NotInCall : DeskShareOutcome()
    /** A permission is needed before the share can start. */
    object PermissionNeeded : DeskShareOutcome()
    /** The chosen source's id didn't match any known source. */
    object UnknownSource : DeskShareOutcome()
    /** The capture couldn't start; `reason` says why. */
    data class Unavailable(
        val `reason`: kotlin.String,
    ) : DeskShareOutcome() {
        /**
         * Empty companion allows extensions on Unavailable.Companion; the other outcomes are
         * singletons, matched with is.
         */
        companion object
    }
}
