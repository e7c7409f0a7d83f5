/*
 * Lists exactly two grounds; ordinals follow declaration order, ILLEGAL first.
 */
package uniffi.tern_mobile

public enum class ModGround {
    ILLEGAL,
    TERMS;

    public companion object
}
