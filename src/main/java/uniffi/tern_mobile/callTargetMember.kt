package uniffi.tern_mobile

/**
 * The member a one-to-one call id is addressed to, or null when it names no single member.
 */
fun `callTargetMember`(`callId`: kotlin.String): kotlin.String? {
    return FfiConverterOptionalString.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_func_call_target_member(
        FfiConverterString.lower(`callId`),_status)
}
    )
}
