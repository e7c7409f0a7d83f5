/*
 * Pairs a label with a value; two lines are equal only when both strings match.
 */
package uniffi.tern_mobile

data class ModStatementLine (
    var label: String, 
    var value: String
) {
    companion object
}
