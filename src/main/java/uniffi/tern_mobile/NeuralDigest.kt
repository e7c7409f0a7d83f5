/*
 * Wraps a Digest with summary text and generation details; all eight fields are mutable and decide
 * equality.
 */
package uniffi.tern_mobile

data class NeuralDigest (
    var digest: Digest, 
    var summary: String, 
    var fullySupported: Boolean, 
    var unsupported: List<String>, 
    var note: String, 
    var usedModel: Boolean, 
    var tokensPerSecond: Double, 
    var generatedBy: String
) {
    companion object
}
