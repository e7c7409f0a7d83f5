package uniffi.tern_mobile

/**
 * The voice room a call id belongs to, or null when the call is not a room call.
 */
fun `callRoomId`(`callId`: kotlin.String): kotlin.String? {
    return FfiConverterOptionalString.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_func_call_room_id(
        FfiConverterString.lower(`callId`),_status)
}
    )
}
