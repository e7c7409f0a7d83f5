//! A stand-in for the app's native core (`libtern_mobile`), for running the app and its
//! tests on the JVM. It is not the real core: it speaks the same C ABI as the uniffi 0.28
//! Kotlin bindings in `uniffi/tern_mobile` (contract version 26) and answers only from
//! what it was given: its state and the call's inputs. No network, no crypto, no AI.
//!
//! Layout
//! - `ffi`        buffers, call status, errors, the big-endian wire format, `Arg`/`Ret`,
//!                and the `record!` / `flat_enum!` / `methods!` macros.
//! - `checksums`  all `uniffi_tern_mobile_checksum_*` (FNV-1a of the name, low 16 bits).
//! - `state`      the one lock: per-device `Local` state keyed by data dir, the in-process
//!                `Relay` (rooms by id and invite code, attachments), the `Client` object.
//! - `observer`   SpaceObserver vtable, `subscribe`, and the delivery thread.
//! - `view`       how one device sees a room (MessageView/ChannelView/SpaceView builders).
//! - `types`      records and enums, as the Kotlin converters read them.
//! - areas: `identity`, `rooms`, `channels`, `messages`, `threads`, `attachments`.
//!
//! Extending with a new area (members, statuses, calls, ...)
//! 1. Add its records/enums to `types.rs` with `record!` / `flat_enum!` (field order =
//!    the FfiConverterType*.kt read order; enums with fields: implement `Wire` by hand
//!    and call `buffer_abi!`).
//! 2. Add `src/<area>.rs` with a `methods! { fn snake_name(c, arg: Type, ...) -> Ret { ... } }`
//!    block (types follow the Kotlin converters: `String` raw, `Option<String>` for
//!    `String?`, `Vec<u8>` for ByteArray, `u32` for UInt, `bool`, `i64`; wrap the block
//!    in a `mod exports` if a method name clashes with a helper) and `mod <area>;` below.
//! 3. Inside, use `c.with(|w| ...)`: guards `w.identity/writer/reader_in/member_in/
//!    moderator_in`, data in `w.local_mut(&c.dir)` (this device) and `w.room_mut(id)`
//!    (shared), views via `w.view(&c.dir, space)`, posting via `messages::post`, and
//!    `w.changed(space)` / `w.changed_for(&c.dir, space)` after a change. Per-area state
//!    goes in new fields of `Local` (device) or `Room` (shared).
//! Symbols are bound lazily by JNA, so methods of areas not written yet are simply absent.

#[macro_use]
pub mod ffi;
pub mod checksums;
pub mod state;
pub mod observer;
pub mod types;
pub mod view;

pub mod identity;
pub mod rooms;
pub mod channels;
pub mod messages;
pub mod threads;
pub mod attachments;

// Part 2: members, contacts, presence and voice rooms, moderation, statuses, note and board.
pub mod social;
pub mod members;
pub mod contacts;
pub mod presence;
pub mod moderation;
pub mod statuses;
pub mod board;

// Part 3: agents, memory and mandates, purchases, on-device AI and speech, calls.
pub mod crypto;
pub mod agents;
pub mod memory;
pub mod purchases;
pub mod ai;
pub mod calls;

#[cfg(test)]
mod tests {
    use crate::ffi::*;
    use crate::types::*;
    use std::ffi::c_void;

    fn status() -> RustCallStatus {
        RustCallStatus::zeroed()
    }

    fn s(v: &str) -> RustBuffer {
        RustBuffer::from_vec(v.as_bytes())
    }

    /// Decodes an error status into (tag, message).
    fn err(st: RustCallStatus) -> (i32, String) {
        assert_eq!(st.code, 1);
        let bytes = unsafe { st.error_buf.take() };
        let mut r = Reader::new(&bytes);
        (r.get::<i32>().unwrap(), r.get::<String>().unwrap())
    }

    fn client(tag: &str) -> *const c_void {
        let dir = std::env::temp_dir().join(format!("tern-standin-test-{tag}-{}", std::process::id()));
        let _ = std::fs::remove_dir_all(&dir);
        let mut st = status();
        let c = crate::state::uniffi_tern_mobile_fn_constructor_ternclient_new(s(dir.to_str().unwrap()), &mut st);
        assert_eq!(st.code, 0);
        c
    }

    /// Kotlin hands every method a fresh clone of the pointer.
    fn cl(c: *const c_void) -> *const c_void {
        crate::state::uniffi_tern_mobile_fn_clone_ternclient(c, &mut status())
    }

    fn setup(c: *const c_void, name: &str) {
        let mut st = status();
        crate::identity::setup(cl(c), s(name), &mut st);
        assert_eq!(st.code, 0);
    }

    #[test]
    fn record_round_trip() {
        let v = SpaceView {
            id: "r1".into(),
            name: "Kitchen ✨".into(),
            message_count: 3,
            preview: "hi".into(),
            latest_at: 1_700_000_000_000,
            online: true,
            invite_code: "ABCDEFGH23".into(),
            member_count: 2,
            avatar_ref: None,
            photo_ref: Some("a1".into()),
            unread: 1,
            awaiting: false,
            mls: false,
            channel_count: 1,
            my_role: MemberRole::Moderator,
            muted: true,
            pinned: false,
            marked_unread: false,
            vaulted: false,
            invite_expires_at: -1,
            invite_one_use: true,
            invite_spent: false,
        };
        let rb = to_buf(&v);
        // Spot-check the layout: i32 big-endian length prefix, then UTF-8.
        let raw = unsafe { std::slice::from_raw_parts(rb.data, rb.len as usize) };
        assert_eq!(&raw[..6], &[0, 0, 0, 2, b'r', b'1']);
        assert_eq!(from_buf::<SpaceView>(rb).unwrap(), v);
        assert_eq!(crate::checksums::checksum("a"), (0xe40c292cu32 & 0xffff) as u16 as i16);
    }

    #[test]
    fn create_and_join_across_two_clients() {
        use crate::messages::exports as msg;
        use crate::rooms;
        let (a, b) = (client("a"), client("b"));
        setup(a, "Ana");
        setup(b, "Ben");

        let mut st = status();
        let created: SpaceCreated = from_buf(rooms::create_space(cl(a), s("Flat"), &mut st)).unwrap();
        assert_eq!(st.code, 0);
        let code = created.invite_code.to_lowercase(); // codes are matched case-insensitively
        let joined = rooms::join_space(cl(b), s("Our flat"), s(&code), &mut st);
        assert_eq!(st.code, 0);
        assert_eq!(unsafe { joined.take() }, created.space_id.as_bytes());

        let sent: MessageView = from_buf(msg::send_message_in(
            cl(b), s(&created.space_id), s("general"), s("hello Ana"), &mut st,
        ))
        .unwrap();
        assert!(sent.mine && sent.author == "Ben");

        let seen: Vec<MessageView> = from_buf(msg::messages(cl(a), s(&created.space_id), &mut st)).unwrap();
        assert_eq!(seen.len(), 1);
        assert_eq!((seen[0].body.as_str(), seen[0].mine), ("hello Ana", false));

        let spaces: Vec<SpaceView> = from_buf(rooms::spaces(cl(a), &mut st)).unwrap();
        assert_eq!((spaces[0].name.as_str(), spaces[0].member_count, spaces[0].unread), ("Flat", 2, 1));
        let spaces: Vec<SpaceView> = from_buf(rooms::spaces(cl(b), &mut st)).unwrap();
        assert_eq!((spaces[0].name.as_str(), spaces[0].my_role, spaces[0].unread), ("Our flat", MemberRole::Member, 0));

        // Joining again is refused; a plain member may not pin.
        rooms::join_space(cl(b), s("x"), s(&code), &mut st);
        assert_eq!(err(st).0, 4);
        let mut st = status();
        msg::pin_message(cl(b), s(&created.space_id), s("general"), s(&sent.id), &mut st);
        assert_eq!(err(st).0, 6);
    }

    #[test]
    fn unknown_invite_code_and_not_configured() {
        use crate::rooms;
        let c = client("c");
        let mut st = status();
        rooms::join_space(cl(c), s("x"), s("NOPE1234"), &mut st);
        assert_eq!(err(st).0, 2); // before setup
        setup(c, "Cy");
        let mut st = status();
        rooms::join_space(cl(c), s("x"), s("NOPE1234"), &mut st);
        let (tag, msg) = err(st);
        assert_eq!(tag, 3);
        assert!(msg.contains("code doesn't match"), "{msg}");
    }
}
