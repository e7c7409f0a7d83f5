package uniffi.tern_mobile

/** The confirmation payload algorithm. */
enum class ConfirmAlg {
    /**
     * Declaration order fixes each ordinal(), so only appending entries keeps the existing
     * ordinals.
     */
    ECDSA_P256_SHA256,
    ED25519;
    companion object
}
