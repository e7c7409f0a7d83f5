/*
 * Groups a case's identifiers, text fields, status values, statement lines and per-viewer boolean
 * flags into one mutable value.
 */
package uniffi.tern_mobile

/**
 * As a data class, equals, hashCode and copy cover every property; all are var, so changing a case
 * breaks hashed lookups.
 */
public data class ModCase(
    var reportId: String,
    var channelId: String,
    var channelName: String,
    var messageId: String,
    var `author`: String,
    var reporter: String,
    var excerpt: String,
    var reasonText: String,
    var queue: String,
    var priority: String,
    var matchedRule: String,
    var filedAt: kotlin.Long,
    var status: ModStatus,
    var appealStatus: ModAppealStatus,
    var statement: List<ModStatementLine>,
    var decidedBy: String,
    var decidedAt: kotlin.Long,
    var superseded: kotlin.UInt,
    var appealNote: String,
    var appealBy: String,
    var reviewedBySamePerson: kotlin.Boolean,
    var iCanAct: kotlin.Boolean,
    var iCanAppeal: kotlin.Boolean,
    var aboutMe: kotlin.Boolean,
    var mineToReport: kotlin.Boolean,
) {
    /**
     * The empty companion lets extension functions be written as ModCase members.
     */
    public companion object
}
