/*
 * Five fixed outcome values; declaration order sets each constant's ordinal.
 */
package uniffi.tern_mobile

enum class EndReason {
    UNANSWERED,
    REMOTE_ENDED,
    ANSWERED_ELSEWHERE,
    DECLINED_ELSEWHERE,
    FAILED;
    companion object
}
