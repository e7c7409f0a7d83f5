//! Shared ground of the members, contacts, presence/voice, moderation, statuses and board areas: their records and enums (as the Kotlin converters read them), their per-device (`Local::social`) and per-room (`Room::social`) state, and small helpers.

use std::collections::{HashMap, HashSet};
use std::path::Path;

use crate::ffi::{Res, TernError};
use crate::rooms::current_plan;
use crate::state::*;
use crate::types::MemberRole;

flat_enum! { pub enum ContactTrust { Me, Verified, KeyChanged, Unknown } }
flat_enum! { pub enum CardKind { Identity, RoomInvite } }
flat_enum! { pub enum ModStatus { Open, Removed, Dismissed, Restored } }
flat_enum! { pub enum ModAppealStatus { None, Filed, Upheld, Granted } }
flat_enum! { pub enum ModGround { Illegal, Terms } }
flat_enum! { pub enum ModOutcome { Remove, Dismiss } }
flat_enum! { pub enum BoardKind { Task, Subscription, Trip, Shopping } }

record! { pub struct MemberView { name: String, role: MemberRole, is_me: bool } }
record! {
    pub struct RoomIdentity {
        device_id: String,
        claimed_name: String,
        fingerprint: String,
        trust: ContactTrust,
        contact_name: String,
        is_agent: bool,
        agent_owner_code: String,
        agent_verified: bool,
        agent_expires_ms: i64,
    }
}
record! { pub struct SpaceProfile { member: String, nickname: Option<String>, status_note: Option<String>, avatar_ref: Option<String> } }
record! { pub struct IdentityCard { card: String, fingerprint: String, display_name: String } }
record! {
    pub struct ScannedCard {
        kind: CardKind,
        name: String,
        fingerprint: String,
        invite_code: String,
        known: bool,
        key_changed: bool,
        existing_fingerprint: String,
    }
}
record! { pub struct ContactView { petname: String, claimed_name: String, fingerprint: String, added_at: i64 } }
record! { pub struct ModStatementLine { label: String, value: String } }
record! {
    pub struct ModCase {
        report_id: String,
        channel_id: String,
        channel_name: String,
        message_id: String,
        author: String,
        reporter: String,
        excerpt: String,
        reason_text: String,
        queue: String,
        priority: String,
        matched_rule: String,
        filed_at: i64,
        status: ModStatus,
        appeal_status: ModAppealStatus,
        statement: Vec<ModStatementLine>,
        decided_by: String,
        decided_at: i64,
        superseded: u32,
        appeal_note: String,
        appeal_by: String,
        reviewed_by_same_person: bool,
        i_can_act: bool,
        i_can_appeal: bool,
        about_me: bool,
        mine_to_report: bool,
    }
}
record! { pub struct ModLogEntry { id: String, kind: String, at: i64, by: String, report_id: String, summary: String } }
record! {
    pub struct StatusView {
        id: String,
        author: String,
        is_mine: bool,
        created_at: i64,
        expires_at: i64,
        is_text: bool,
        text: String,
        background: String,
        font: String,
        attachment_path: String,
        caption: String,
        viewers: Vec<String>,
        seen_by_me: bool,
    }
}
record! {
    pub struct BoardEntry {
        id: String,
        kind: BoardKind,
        text: String,
        detail: String,
        when_text: String,
        amount_minor: i64,
        currency: String,
        cadence: String,
        source_channel: String,
        source_message_id: String,
        added_by: String,
        added_at: i64,
        via_agent: bool,
        done: bool,
        done_by: Vec<String>,
    }
}
record! {
    pub struct BoardSuggestion {
        id: String,
        kind: BoardKind,
        text: String,
        detail: String,
        when_text: String,
        amount_minor: i64,
        currency: String,
        cadence: String,
        source_channel: String,
        source_message_id: String,
        source_author: String,
        source_at: i64,
        evidence: String,
        capability: String,
    }
}
record! {
    pub struct HouseholdBoard {
        space_id: String,
        tasks: Vec<BoardEntry>,
        subscriptions: Vec<BoardEntry>,
        trip: Vec<BoardEntry>,
        shopping: Vec<BoardEntry>,
        suggestions: Vec<BoardSuggestion>,
        generated_by: String,
    }
}
record! {
    pub struct WeeklyDigest {
        space_id: String,
        headline: String,
        period_start: i64,
        period_end: i64,
        message_count: u32,
        active_people: Vec<String>,
        decisions: Vec<String>,
        open_questions: Vec<String>,
        action_items: Vec<String>,
        open_tasks: Vec<String>,
        subscriptions: Vec<String>,
        trip: Vec<String>,
        shopping_open: Vec<String>,
        as_text: String,
        generated_by: String,
    }
}
/// Board decisions share the agents area's record (and its action log).
pub use crate::agents::AgentDecisionView;

// ---------------------------------------------------------------------------
// State
// ---------------------------------------------------------------------------

/// This device's address book entry, made from someone's identity card.
pub struct Contact {
    pub account: String,
    pub claimed_name: String,
    pub fingerprint: String,
    pub petname: String,
    pub added_at: i64,
}

/// Per-device state of these areas (`Local::social`).
#[derive(Default)]
pub struct DeviceSocial {
    pub contacts: Vec<Contact>,
    /// space id -> (member id, member name) this device blocked there.
    pub blocked: HashMap<String, Vec<(String, String)>>,
}

/// Shared per-room state of these areas (`Room::social`).
#[derive(Default)]
pub struct RoomSocial {
    /// Bumped by resetRoomKeys and removeMember (the room is re-keyed).
    pub key_epoch: u32,
    /// Attachment id of the room picture.
    pub photo: Option<String>,
    /// member id -> room profile.
    pub profiles: HashMap<String, crate::members::Profile>,
    /// member id -> presence lease end (ms).
    pub presence: HashMap<String, i64>,
    pub voice: Vec<crate::presence::VoiceRoom>,
    pub note: String,
    pub cases: Vec<crate::moderation::Case>,
    pub log: Vec<ModLogEntry>,
    pub board: Vec<crate::board::Entry>,
    /// Board suggestion ids already confirmed or dismissed.
    pub handled: HashSet<String>,
    /// status message id -> (background, font) of a text status.
    pub status_style: HashMap<String, (String, String)>,
}

// ---------------------------------------------------------------------------
// Helpers
// ---------------------------------------------------------------------------

fn fnv64(s: &str) -> u64 {
    s.bytes().fold(0xcbf29ce484222325u64, |h, b| (h ^ b as u64).wrapping_mul(0x100000001b3))
}

/// The public-key fingerprint this stand-in gives an identity: derived from its id, so it
/// travels with the identity (a handover keeps it), grouped for reading aloud.
pub fn fingerprint(account: &str) -> String {
    let h = format!("{:016X}", fnv64(&format!("tern-identity-key:{account}")));
    h.as_bytes().chunks(4).map(|c| std::str::from_utf8(c).unwrap()).collect::<Vec<_>>().join(" ")
}

/// A short, stable device id for a device key (data dir), never the path itself.
pub fn device_id(device: &str) -> String {
    format!("d{:012x}", fnv64(device) >> 16)
}

/// Fingerprints compare without spaces or dashes, case-insensitively.
pub fn same_fp(a: &str, b: &str) -> bool {
    normalize_code(a) == normalize_code(b)
}

/// Saves bytes (a picture, a status) as an attachment of this device; returns its id.
pub fn store_blob(w: &mut World, dir: &str, bytes: &[u8]) -> Res<String> {
    if bytes.is_empty() {
        return Err(TernError::Core("Nothing to upload: the data is empty".into()));
    }
    let max = current_plan().upload_max_bytes;
    if bytes.len() as i64 > max {
        return Err(TernError::Core(format!("That is larger than the {} MB upload limit", max >> 20)));
    }
    let id = new_id("a");
    let folder = attachments_dir(Path::new(dir));
    let path = folder.join(&id);
    std::fs::create_dir_all(&folder)
        .and_then(|_| std::fs::write(&path, bytes))
        .map_err(|e| TernError::Core(format!("Could not store the upload: {e}")))?;
    w.relay.attachments.insert(id.clone(), Attachment { src: path });
    Ok(id)
}

/// A system notice in the room's default channel, from the acting member.
pub fn notice(w: &mut World, dir: &str, space: &str, body: String) -> Res<()> {
    crate::messages::post(w, dir, space, DEFAULT_CHANNEL, |m| {
        m.body = body;
        m.system = true;
    })
    .map(|_| ())
}

/// As `moderator_in`, admins only.
pub fn admin_in(w: &World, dir: &str, space: &str, what: &str) -> Res<Member> {
    let me = w.member_in(dir, space)?;
    if me.role != MemberRole::Admin {
        return Err(TernError::NotAllowed(format!("Only admins can {what}")));
    }
    Ok(me)
}

pub fn no_member(name: &str) -> TernError {
    TernError::Core(format!("{name} isn't a member of this room"))
}

/// The trimmed text, or a Core error saying what is missing.
pub fn required(text: &str, what: &str) -> Res<String> {
    match text.trim() {
        "" => Err(TernError::Core(format!("{what} is empty"))),
        t => Ok(t.to_string()),
    }
}

/// At most `n` characters of a one-line excerpt.
pub fn clip(text: &str, n: usize) -> String {
    let one: String = text.split_whitespace().collect::<Vec<_>>().join(" ");
    if one.chars().count() <= n { one } else { format!("{}…", one.chars().take(n - 1).collect::<String>()) }
}

/// `2024-05-01 14:03 UTC` for epoch milliseconds (agents.rs has it).
pub use crate::agents::utc;
