/*
 * Mutable record summarising messages: a headline, four string lists, a media note, an unsigned
 * message count and a generator label.
 */
package uniffi.tern_mobile

data class Digest (
    var headline: kotlin.String, 
    var highlights: List<kotlin.String>, 
    var decisions: List<kotlin.String>, 
    var openQuestions: List<kotlin.String>, 
    var actionItems: List<kotlin.String>, 
    var mediaNote: kotlin.String, 
    var messageCount: kotlin.UInt, 
    var generatedBy: kotlin.String
) {
    companion object
}
