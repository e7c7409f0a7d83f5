//! A stand-in for the app's native core (`libtern_mobile`), for running the app and its
//! tests on the JVM. It is not the real core: it speaks the same C ABI as the uniffi 0.28
//! Kotlin bindings in `uniffi/tern_mobile` (contract version 26) and answers only from
//! what it was given: its state and the call's inputs. No network; its only crypto is SHA-256 and
//! an ECDSA P-256 check, and its AI is the plain engines of `ai`.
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
//! Extending with a new area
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
//! Symbols are bound lazily by JNA, so methods this stand-in does not implement are simply absent.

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

// Members, contacts, presence and voice rooms, moderation, statuses, note and board.
pub mod social;
pub mod members;
pub mod contacts;
pub mod presence;
pub mod moderation;
pub mod statuses;
pub mod board;

// Agents, memory and mandates, purchases, on-device AI and speech, calls.
pub mod crypto;
pub mod agents;
pub mod memory;
pub mod purchases;
pub mod ai;
pub mod calls;
