/*
 * Mutable record summarizing one space's activity between periodStart and periodEnd: a message
 * count, lists of people, decisions, questions, tasks and other items as strings, plus a prebuilt
 * text form and a generatedBy label.
 */
package uniffi.tern_mobile

/**
 * Digest rollup for a space over a time period.
 */
public data class WeeklyDigest (
    var `spaceId`: kotlin.String,
    var `headline`: kotlin.String,
    var `periodStart`: kotlin.Long,
    var `periodEnd`: kotlin.Long,
    var `messageCount`: kotlin.UInt,
    var `activePeople`: kotlin.collections.List<kotlin.String>,
    var `decisions`: kotlin.collections.List<kotlin.String>,
    var `openQuestions`: kotlin.collections.List<kotlin.String>,
    var `actionItems`: kotlin.collections.List<kotlin.String>,
    var `openTasks`: kotlin.collections.List<kotlin.String>,
    var `subscriptions`: kotlin.collections.List<kotlin.String>,
    var `trip`: kotlin.collections.List<kotlin.String>,
    var `shoppingOpen`: kotlin.collections.List<kotlin.String>,
    var `asText`: kotlin.String,
    var `generatedBy`: kotlin.String
) {
    /**
     * The empty companion lets extensions be declared on WeeklyDigest.Companion.
     */
    public companion object
}
