/*
 * Compares, one export at a time, a 16-bit checksum that the loaded native library reports with a
 * constant fixed in this function. The exports covered are every ternclient method listed, the
 * ternclient constructor, the spaceobserver callback method and three free functions. The checks
 * run strictly in sequence. The first value that differs throws a RuntimeException, and the
 * exports after it are never queried. Only when every comparison matches does the function return
 * Unit, and it keeps no state, so its only effect is to let the caller go on or to stop it.
 */
package uniffi.tern_mobile

// Refuses a library whose exported signatures differ from the ones declared in UniffiLib. The
// expected values are those the native core reports for the same scheme: the low 16 bits of the
// 32-bit FNV-1a hash of the checksum function's name after `uniffi_tern_mobile_checksum_`.
internal fun uniffiCheckApiChecksums(lib: UniffiLib) {
    // Every check has the same shape: call the library's checksum export for one item, turn the
    // expected Int literal into a Short with toShort, and compare. Kotlin rejects != between an
    // Int and a Short at compile time, so each checksum export here must return Short. This first
    // check opens the ternclient methods, which then follow in alphabetical order of their names
    // up to write_room_photo.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_accept_platform_transcript() != 25411.toShort()) {
        // RuntimeException is unchecked and nothing here catches it, so it propagates out through
        // whatever called this function. The message text is identical in every branch and does
        // not name the export. The stack trace's position inside this function is therefore what
        // shows which comparison failed. The rebuild advice matches the case where the compiled
        // constants and the native binary come from different builds.
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The expected literals span 0 to 65535, but a Short holds only -32768 to 32767, so toShort
    // keeps the low 16 bits. Here 54885 becomes 54885 - 65536 = -10651. A library that returns the
    // bit pattern of 54885 as a Short returns exactly -10651, so the two still compare equal.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_act_on_report() != 54885.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Worked value: 56091.toShort() is 56091 - 65536 = -9445. Every literal from 32768 to 65535 is
    // shifted down by 65536 in this way, and every literal from 0 to 32767 is left as it is.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_active_statuses() != 56091.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 6930 is below 32767, so toShort leaves it unchanged and the library must return exactly 6930
    // for this check to pass.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_add_contact() != 6930.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Between 0 and 65535, toShort gives a different Short for each input. So two different
    // literals in this function never turn into the same expected value, and a wrong constant
    // cannot accidentally equal another export's.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_age_claim_clear() != 56728.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_age_claim_record() != 60750.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_age_status() != 22048.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_actions() != 55099.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // agent_actions and agent_actions_export are separate exports with separate constants. If one
    // signature changes, only its own constant moves, and the other check keeps passing on its
    // own.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_actions_export() != 8186.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_custody_lock() != 51939.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_custody_status() != 45782.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_custody_unlock() != 25096.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Order decides only which failure surfaces. Suppose agent_delegate and a later export both
    // differ: the throw comes from agent_delegate, and the later export's checksum function is
    // never called.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_delegate() != 47079.toShort()) {
        // The throw ends the function at once. No result is recorded and no partial state remains,
        // so calling the function again repeats every native call from the start.
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_delegations() != 29527.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_identity_card() != 61681.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Each comparison is exact equality of two 16-bit values. There is no tolerance or range, so a
    // reply that is off by one fails just like any other mismatch.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_policy() != 20314.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_present() != 10907.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_revocation_bundle() != 24777.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // agent_revoke here, mandate_revoke and revoke_all_agents further on are three distinct
    // exports, each checked against its own constant. A match for one says nothing about the
    // others.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_revoke() != 17766.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_agent_rotate() != 9775.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // ai_tier and ai_tier_label have unrelated constants, 37353 and 21048. The first turns
    // negative under toShort (37353 - 65536 = -28183), while the second stays positive.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_ai_tier() != 37353.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_ai_tier_label() != 21048.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_apple_ask_context() != 39536.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_apple_catch_up_context() != 58194.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_apple_status_note() != 33882.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // This literal sits just above the Short maximum: 32847 - 65536 = -32689, close to the minimum
    // of -32768. Constants from 32768 upward read as negative Shorts, so a negative expected value
    // is normal here.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_attachment_path_for() != 32847.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_billing_checkout_url() != 18560.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_billing_claim() != 34450.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_block_member() != 54898.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_blocked_members() != 50342.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The six board_ checks run from board_add to board_set_done. Each is its own export with its
    // own constant, so a signature change in one leaves the others' comparisons untouched.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_board_add() != 39706.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 65193 becomes 65193 - 65536 = -343. Because it lies near the top of the unsigned range, its
    // Short is a small negative number.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_board_confirm() != 65193.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_board_dismiss() != 58109.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_board_post_digest() != 61226.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_board_remove() != 47843.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_board_set_done() != 51126.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The nine call_ method checks that start here are not grouped in any way beyond their
    // position. Nothing inside this function treats them differently from the rest.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_call_apply() != 29445.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_call_diagnostics() != 38105.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 32275 is below 32767 and stays positive, while 32847 above it turned negative. The boundary
    // only changes how the constant reads as a Short. The comparison works the same on both sides
    // because both operands are Short.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_call_note() != 32275.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_call_poll() != 22962.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_call_pump() != 20385.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_call_ring() != 21221.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_call_signal() != 43187.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // call_snapshot expects 63603, which toShort turns into 63603 - 65536 = -1933. This is the
    // value the library's reply must equal as a Short.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_call_snapshot() != 63603.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_call_tick() != 61802.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // calls is a separate export from the call_ methods before it. A prefix match between names
    // plays no part here, since each if block calls exactly one checksum function.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_calls() != 24151.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Round-looking constants such as 2000 are compared like any other. The only test is equality
    // with the library's reply.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_cancel_sidecar() != 2000.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // catch_me_up, catch_me_up_in and the two neural variants are four exports with four
    // constants. A library that matches some of them still fails on the first one that differs, in
    // this order.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_catch_me_up() != 22220.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 40490.toShort() is 40490 - 65536 = -25046.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_catch_me_up_in() != 40490.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_catch_me_up_neural() != 54618.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_catch_me_up_neural_in() != 62340.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_channel_latest() != 18941.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_channel_messages() != 4082.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_channel_page() != 26685.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // channel_page and channel_page_around are checked separately, one right after the other,
    // following the name order. Neither depends on the other's result except that a throw from
    // channel_page skips channel_page_around.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_channel_page_around() != 5211.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_channels() != 35834.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_clear_my_avatar() != 43362.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_clear_recent_emoji() != 56190.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_clear_room_photo() != 7412.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_clear_space_for_me() != 32329.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // connection_state is queried like every other export: a plain call with no arguments whose
    // Short reply is compared once and then discarded.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_connection_state() != 3172.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_contacts() != 53427.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_create_channel() != 29546.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_create_space() != 37007.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // delete_message and delete_message_in differ only by a suffix but are distinct exports, each
    // compared with its own constant. The same holds for the other _in pairs below: edit_message,
    // mark_read, send_attachment, send_message and toggle_reaction.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_delete_message() != 61709.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_delete_message_in() != 38713.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Twelve desk_ checks follow, from desk_call to desk_video_frame. They run in sequence like
    // the rest, so the first mismatch among them also stops every check after the group.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_desk_call() != 58964.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_desk_calls_available() != 17605.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_desk_calls_start() != 19006.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_desk_screen_access() != 36275.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // desk_screen_access and desk_screen_access_request are two exports, expecting 36275 and
    // 39005. Both are above 32767, so they are compared as -29261 and -26531.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_desk_screen_access_request() != 39005.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_desk_screen_frame() != 5006.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_desk_screen_thumbnail() != 7567.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_desk_screens() != 62313.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_desk_share_start() != 7212.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_desk_share_state() != 5477.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_desk_share_stop() != 21000.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_desk_video_frame() != 13405.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_disappearing() != 7813.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_display_name() != 45326.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 242 is the smallest expected value in this function. Small values survive toShort unchanged
    // and compare just as they would as Int.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_edit_message() != 242.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_edit_message_in() != 49948.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_file_moderation_appeal() != 58225.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 864 is another small positive constant that passes through toShort as it is.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_forget_contact() != 864.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_forward_message() != 47727.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_hide_message() != 12846.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_household_board() != 63196.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_household_digest() != 12236.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // is_configured and is_quiesced are checked with their own constants. This function does not
    // call either method itself, only their checksum exports.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_is_configured() != 19675.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_is_quiesced() != 50524.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_join_space() != 52471.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_leave_space() != 18116.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Nine mandate_ checks follow, from mandate_check_now to mandates. Each has an independent
    // constant and can fail on its own.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_mandate_check_now() != 13394.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_mandate_checks() != 46606.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_mandate_issue() != 5110.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_mandate_preview() != 7025.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_mandate_revoke() != 45261.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_mandate_run() != 43424.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_mandate_schedule() != 20678.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // mandate_tick expects 62006, compared as 62006 - 65536 = -3530.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_mandate_tick() != 62006.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_mandates() != 35939.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // mark_read, mark_read_in and mark_unread are three exports with three separate constants.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_mark_read() != 26168.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_mark_read_in() != 59134.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_mark_unread() != 58779.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_member_list() != 32477.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_members() != 8901.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The seven memory_ checks, from memory_accept to memory_remember, all follow the same
    // pattern. None of them reads or changes any stored memory; each only asks for a checksum.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_memory_accept() != 1694.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_memory_classes() != 7270.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_memory_confirm() != 33310.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_memory_export() != 16756.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_memory_forget() != 50711.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_memory_items() != 47418.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_memory_remember() != 61313.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // messages is checked on its own, separately from the channel_ and thread_ paging exports
    // above and below it.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_messages() != 14230.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_moderation_ai_note() != 8214.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_moderation_cases() != 17784.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_moderation_log() != 24567.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_moderation_queue() != 62686.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_my_identity_card() != 25614.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_my_moderation() != 26385.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_my_role() != 12109.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // neural_engine_available, neural_model_present, prewarm_neural_model and unload_neural_model
    // are spread through the list by name order. Each is still verified individually.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_neural_engine_available() != 25812.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_neural_model_present() != 22735.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_note_replace() != 42293.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_note_text() != 27212.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_notify_typing() != 18555.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_open_view_once() != 4610.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // page_size and thread_page_size are distinct exports with constants 10499 and 9228. Both are
    // under 32767, so both stay positive.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_page_size() != 10499.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_pin_message() != 23969.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_pinned_messages() != 64785.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_plan() != 19681.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_post_media_status() != 6506.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 377 stays positive under toShort and must be matched exactly.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_post_text_status() != 377.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_presence_beat() != 53812.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_presence_leave() != 37183.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_preview_card() != 45693.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_prewarm_neural_model() != 41902.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The eight purchase_ checks, from purchase_availability to purchase_sandbox_provision, verify
    // exports only. None of them triggers a purchase action, because only the checksum functions
    // are called.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_purchase_availability() != 62781.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_purchase_cancel() != 20376.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_purchase_confirm() != 9986.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_purchase_dispute_export() != 37197.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_purchase_quote() != 55622.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_purchase_receipts() != 57587.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 25001 is below 32767 and is compared unchanged.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_purchase_register_confirmation_key() != 25001.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_purchase_sandbox_provision() != 63961.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_quiesce() != 4715.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_recent_emoji() != 25476.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_reconnect_now() != 62436.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_record_emoji_use() != 52338.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // reflect_now expects 32648, just under the Short maximum of 32767, so it is compared as a
    // positive value.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_reflect_now() != 32648.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_remove_member() != 23345.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_rename_channel() != 4072.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_rename_contact() != 21063.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_report_message() != 21260.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_reset_room_keys() != 13114.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_resolve_moderation_appeal() != 31399.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_restore_agents() != 61767.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_reverse_moderation_decision() != 49296.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // revoke_all_agents has its own constant, apart from agent_revoke. Passing one of them does
    // not imply the other passes.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_revoke_all_agents() != 14971.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_room_identities() != 29180.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_room_invite_card() != 22698.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_room_photo_gate() != 8120.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_room_standing() != 48778.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_saved_messages() != 26430.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_seal_attachment() != 48693.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_search() != 13938.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_search_is_semantic() != 8352.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // send_attachment, send_attachment_in and send_captioned_attachment_in are three exports and
    // three checks. Their order here follows the names, not any order in which they might be
    // called elsewhere.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_send_attachment() != 15144.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_send_attachment_in() != 7918.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_send_captioned_attachment_in() != 37098.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_send_file_in() != 2251.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_send_media() != 43203.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_send_media_captioned() != 31063.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 32932 lies just over the boundary: 32932 - 65536 = -32604.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_send_message() != 32932.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_send_message_in() != 47874.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_send_reply_in() != 4999.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 470 is compared as is. send_thread_reply and send_reply_in are separate exports.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_send_thread_reply() != 470.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_send_view_once_in() != 44290.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Fourteen set_ checks follow, from set_agent_limits to set_voip_token. Each queries a
    // checksum function only, so no setting is changed while they run.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_agent_limits() != 25513.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_agent_mode() != 47294.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_disappearing() != 1120.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_invite_rules() != 35830.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_member_role() != 54702.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_muted() != 29430.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_my_avatar() != 22807.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_my_space_profile() != 12278.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // set_push_token and set_voip_token are verified separately, with constants 3017 and 11155.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_push_token() != 3017.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_room_photo() != 57667.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_space_pinned() != 47630.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_starred() != 11170.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_vaulted() != 30784.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_set_voip_token() != 11155.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // setup is a ternclient method and is checked apart from the ternclient constructor, whose
    // constant comes after the last method.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_setup() != 17975.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_sidecar_ask() != 53227.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_space_home() != 17682.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_space_profiles() != 6435.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_spaces() != 9701.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // spaces and spaces_impl are different exports with constants 9701 and 444. The match is by
    // export, not by name prefix.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_spaces_impl() != 444.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_start_sync() != 40896.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_subscribe() != 14518.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // suggest_replies expects 62919, compared as 62919 - 65536 = -2617. vaulted_spaces below
    // expects the very same literal.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_suggest_replies() != 62919.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_thread_latest() != 6752.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_thread_marks() != 7471.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_thread_page() != 29576.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // thread_page_size is checked independently of page_size, with its own constant 9228.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_thread_page_size() != 9228.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_thread_root_of() != 45649.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_toggle_reaction() != 26692.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_toggle_reaction_in() != 53346.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // transcribe_voice_note, transcript_for and the three transcription_ exports each carry their
    // own constant. unload_speech_model further down is checked separately as well.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_transcribe_voice_note() != 61413.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_transcript_for() != 53184.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_transcription_engine_label() != 25196.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_transcription_model_path() != 16942.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_transcription_status() != 9397.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_transparency_export() != 47851.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_typing_users() != 53022.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_unblock_member() != 43857.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_unload_neural_model() != 3871.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_unload_speech_model() != 33430.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_unloaded_channel_files() != 50344.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 340 is compared as it is, like the other constants under 32767.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_unpin_message() != 340.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // This constant equals suggest_replies' 62919. Two exports may share an expected value,
    // because each check compares only its own export's reply, so the sharing has no effect on
    // either result.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_vaulted_spaces() != 62919.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_verify_apple_answer() != 57291.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_verify_apple_catch_up() != 14696.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_verify_apple_reply() != 34627.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_view_status() != 54478.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_voice_announce() != 16222.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_voice_heartbeat_secs() != 37102.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 65483 is the largest literal here, so its Short is the negative value closest to zero: 65483
    // - 65536 = -53.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_voice_room_create() != 65483.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_voice_rooms() != 16527.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_who_is_around() != 27289.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_write_avatar() != 31327.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // write_room_photo is the last ternclient method check. Reaching its closing brace means every
    // listed method matched.
    if (lib.uniffi_tern_mobile_checksum_method_ternclient_write_room_photo() != 55286.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The constructor has its own checksum export, distinct from every method's. 64313 is compared
    // as 64313 - 65536 = -1223.
    if (lib.uniffi_tern_mobile_checksum_constructor_ternclient_new() != 64313.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // This check covers the spaceobserver callback method, whose native-facing callback signature
    // is declared in UniffiCallbackInterfaceSpaceObserverMethod0. The Kotlin side there takes, in
    // this order, a handle, the space id as a RustBuffer, the return slot and the call status.
    if (lib.uniffi_tern_mobile_checksum_method_spaceobserver_on_space_changed() != 16039.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // This guards the free function called through uniffi_tern_mobile_fn_func_call_room_id, which
    // callRoomId uses. That wrapper lifts the reply as an optional string.
    if (lib.uniffi_tern_mobile_checksum_func_call_room_id() != 16738.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // This guards the export that callTargetMember calls,
    // uniffi_tern_mobile_fn_func_call_target_member. 24611 stays positive under toShort.
    if (lib.uniffi_tern_mobile_checksum_func_call_target_member() != 24611.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // This is the last check and guards the export behind sfuCallCap. 40026 is compared as 40026 -
    // 65536 = -25510.
    if (lib.uniffi_tern_mobile_checksum_func_sfu_call_cap() != 40026.toShort()) {
        // If this comparison also matches, control falls out of the if block and the function
        // returns normally, with every listed export confirmed.
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
}
