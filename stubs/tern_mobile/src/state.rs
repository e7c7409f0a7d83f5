//! Everything the stand-in knows, behind ONE process-wide lock (`World`):
//! - `locals`: per-device state keyed by the client's data dir (identity, the rooms this
//!   device has joined with their local flags, recent emoji). The identity is also saved
//!   to `<dataDir>/identity`; the rest lives for the process.
//! - `relay`: the in-process relay every client shares: rooms by id, invite codes,
//!   attachment sources. Two clients (two data dirs) in one JVM meet here.
//! - `observers`: SpaceObserver handles per client object.
//!
//! Area code runs inside `Client::with(|w| ...)`, calls `w.changed(space)` (everyone in
//! the room) or `w.changed_for(dir, space)` (this device only) after a change, and the
//! notices are handed to the observer thread when the lock is released.

use std::collections::{HashMap, HashSet};
use std::ffi::c_void;
use std::hash::{BuildHasher, Hasher};
use std::path::{Path, PathBuf};
use std::sync::atomic::{AtomicU64, Ordering};
use std::sync::{Arc, LazyLock, Mutex, MutexGuard};

use crate::ffi::{call, Arg, Res, Ret, RustBuffer, RustCallStatus, TernError};
use crate::observer;
use crate::types::{ConnState, EmojiUse, FileView, MemberRole, MessageKind};

// ---------------------------------------------------------------------------
// Small helpers: time, ids, codes, errors
// ---------------------------------------------------------------------------

pub fn now_ms() -> i64 {
    std::time::SystemTime::now().duration_since(std::time::UNIX_EPOCH).map(|d| d.as_millis() as i64).unwrap_or(0)
}

pub fn random_u64() -> u64 {
    static COUNTER: AtomicU64 = AtomicU64::new(0);
    let mut h = std::collections::hash_map::RandomState::new().build_hasher();
    h.write_u64(COUNTER.fetch_add(1, Ordering::Relaxed));
    h.write_i64(now_ms());
    h.finish()
}

/// A fresh opaque id such as `m3f9c0a1b2c3d4e5f`.
pub fn new_id(prefix: &str) -> String {
    format!("{prefix}{:016x}", random_u64())
}

const CODE_ALPHABET: &[u8] = b"ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

/// A 10-character invite code (the app wants at least 8).
pub fn new_invite_code() -> String {
    let mut bits = random_u64();
    (0..10)
        .map(|_| {
            let c = CODE_ALPHABET[(bits % 32) as usize] as char;
            bits /= 32;
            c
        })
        .collect()
}

/// What a typed or pasted code is compared as: no spaces or dashes, upper case.
pub fn normalize_code(code: &str) -> String {
    code.chars().filter(|c| !c.is_whitespace() && *c != '-').flat_map(char::to_uppercase).collect()
}

pub fn unknown_space(space: &str) -> TernError {
    TernError::UnknownSpace(format!("You're not in a room with id {space}"))
}

pub fn not_allowed(why: &str) -> TernError {
    TernError::NotAllowed(why.to_string())
}

// ---------------------------------------------------------------------------
// Per-device state
// ---------------------------------------------------------------------------

#[derive(Clone, Debug, PartialEq)]
pub struct Identity {
    pub id: String,
    pub name: String,
}

pub struct Local {
    pub dir: PathBuf,
    pub identity: Option<Identity>,
    pub conn: ConnState,
    pub relay_url: Option<String>,
    pub quiesced: bool,
    pub rooms: Vec<LocalRoom>,
    pub emoji: Vec<EmojiUse>,
    /// Agents, memory, mandates, purchases (agents.rs); on-device AI (ai.rs); calls (calls.rs).
    pub agents: crate::agents::DeviceAgents,
    pub ai: crate::ai::DeviceAi,
    pub call: crate::calls::DeviceCall,
    /// Contacts and blocks (social.rs).
    pub social: crate::social::DeviceSocial,
}

/// This device's view of one room it joined: the name it gave it and its own flags.
pub struct LocalRoom {
    pub id: String,
    pub name: String,
    pub joined_at: i64,
    pub muted: bool,
    pub pinned: bool,
    pub vaulted: bool,
    pub marked_unread: bool,
    /// Messages with seq <= this were cleared from this device.
    pub cleared_seq: u64,
    pub hidden: HashSet<String>,
    pub starred: Vec<String>,
}

impl LocalRoom {
    pub fn new(id: &str, name: &str) -> Self {
        LocalRoom {
            id: id.into(),
            name: name.into(),
            joined_at: now_ms(),
            muted: false,
            pinned: false,
            vaulted: false,
            marked_unread: false,
            cleared_seq: 0,
            hidden: HashSet::new(),
            starred: Vec::new(),
        }
    }

    pub fn sees(&self, m: &Msg) -> bool {
        m.seq > self.cleared_seq && !self.hidden.contains(&m.id)
    }
}

impl Local {
    fn load(dir: PathBuf) -> Self {
        let identity = std::fs::read_to_string(dir.join("identity")).ok().and_then(|s| {
            let (id, name) = s.split_once('\n')?;
            Some(Identity { id: id.to_string(), name: name.trim_end_matches('\n').to_string() })
        });
        Local { dir, identity, conn: ConnState::Idle, relay_url: None, quiesced: false, rooms: Vec::new(), emoji: Vec::new(), agents: Default::default(), ai: Default::default(), call: Default::default(), social: Default::default() }
    }

    pub fn save_identity(&self) -> Res<()> {
        let id = self.identity.as_ref().ok_or_else(|| TernError::Internal("no identity".into()))?;
        std::fs::write(self.dir.join("identity"), format!("{}\n{}\n", id.id, id.name))
            .map_err(|e| TernError::Core(format!("Could not save the identity: {e}")))
    }

    pub fn room(&self, space: &str) -> Option<&LocalRoom> {
        self.rooms.iter().find(|r| r.id == space)
    }

    pub fn room_mut(&mut self, space: &str) -> Res<&mut LocalRoom> {
        self.rooms.iter_mut().find(|r| r.id == space).ok_or_else(|| unknown_space(space))
    }
}

// ---------------------------------------------------------------------------
// The relay: shared rooms
// ---------------------------------------------------------------------------

#[derive(Clone, Debug)]
pub struct Member {
    pub id: String,
    /// Unique within the room; the API addresses members by this name.
    pub name: String,
    pub role: MemberRole,
    /// Key (data dir) of the device this member uses, for notifications.
    pub device: String,
    pub joined_at: i64,
}

pub struct Room {
    pub id: String,
    pub name: String,
    pub created_at: i64,
    pub code: String,
    pub invite_expires_at: i64,
    pub invite_one_use: bool,
    pub invite_spent: bool,
    pub members: Vec<Member>,
    pub channels: Vec<Channel>,
    pub next_seq: u64,
    /// Read cursors: (member id, channel id) -> highest seq read.
    pub reads: HashMap<(String, String), u64>,
    /// member id -> when they last said they were typing.
    pub typing: HashMap<String, i64>,
    /// Calls placed in this room (calls.rs) and its members' agent delegations (agents.rs).
    pub calls: Vec<crate::calls::RoomCall>,
    pub agents: Vec<crate::agents::Delegation>,
    /// Profiles, presence, voice rooms, note, moderation, board, statuses (social.rs).
    pub social: crate::social::RoomSocial,
}

pub struct Channel {
    pub id: String,
    pub name: String,
    pub is_default: bool,
    /// False for internal channels (e.g. a statuses channel) that `channels()` leaves out.
    pub listed: bool,
    pub messages: Vec<Msg>,
    pub pins: Vec<String>,
    pub disappearing: Disappearing,
}

#[derive(Default, Clone)]
pub struct Disappearing {
    pub ttl_ms: i64,
    pub by: String,
    pub at: i64,
}

#[derive(Clone, Debug)]
pub struct Msg {
    pub id: String,
    /// Room-wide order of arrival (read cursors and "clear for me" compare it).
    pub seq: u64,
    pub author_id: String,
    pub author: String,
    pub body: String,
    pub sent_at: i64,
    pub kind: MessageKind,
    pub attachment: Option<String>,
    pub duration_ms: i64,
    pub file: Option<FileView>,
    pub reply_to: Option<String>,
    pub thread_root: Option<String>,
    pub forwarded_from: Option<String>,
    pub edited: bool,
    pub deleted: bool,
    /// emoji -> member ids, in first-use order.
    pub reactions: Vec<(String, Vec<String>)>,
    pub expires_at: i64,
    pub view_once: bool,
    /// Member ids that opened a view-once message.
    pub viewers: Vec<String>,
    pub system: bool,
}

impl Msg {
    pub fn new(seq: u64, author: &Member, now: i64) -> Self {
        Msg {
            id: new_id("m"),
            seq,
            author_id: author.id.clone(),
            author: author.name.clone(),
            body: String::new(),
            sent_at: now,
            kind: MessageKind::Text,
            attachment: None,
            duration_ms: 0,
            file: None,
            reply_to: None,
            thread_root: None,
            forwarded_from: None,
            edited: false,
            deleted: false,
            reactions: Vec::new(),
            expires_at: 0,
            view_once: false,
            viewers: Vec::new(),
            system: false,
        }
    }

    pub fn expired(&self, now: i64) -> bool {
        self.expires_at > 0 && now >= self.expires_at
    }
}

pub const DEFAULT_CHANNEL: &str = "general";

impl Channel {
    pub fn new(id: &str, name: &str, is_default: bool) -> Self {
        Channel {
            id: id.into(),
            name: name.into(),
            is_default,
            listed: true,
            messages: Vec::new(),
            pins: Vec::new(),
            disappearing: Disappearing::default(),
        }
    }
}

impl Room {
    pub fn new(id: &str, name: &str, code: &str, creator: Member) -> Self {
        Room {
            id: id.into(),
            name: name.into(),
            created_at: now_ms(),
            code: code.into(),
            invite_expires_at: 0,
            invite_one_use: false,
            invite_spent: false,
            members: vec![creator],
            channels: vec![Channel::new(DEFAULT_CHANNEL, DEFAULT_CHANNEL, true)],
            next_seq: 1,
            reads: HashMap::new(),
            typing: HashMap::new(),
            calls: Vec::new(),
            agents: Vec::new(),
            social: Default::default(),
        }
    }

    pub fn member(&self, id: &str) -> Option<&Member> {
        self.members.iter().find(|m| m.id == id)
    }

    pub fn member_named(&self, name: &str) -> Option<&Member> {
        self.members.iter().find(|m| m.name == name)
    }

    pub fn bump_seq(&mut self) -> u64 {
        self.next_seq += 1;
        self.next_seq - 1
    }

    pub fn channel(&self, id: &str) -> Res<&Channel> {
        self.channels.iter().find(|c| c.id == id).ok_or_else(|| unknown_channel(id))
    }

    pub fn channel_mut(&mut self, id: &str) -> Res<&mut Channel> {
        self.channels.iter_mut().find(|c| c.id == id).ok_or_else(|| unknown_channel(id))
    }

    /// A message by id in any channel.
    pub fn find(&self, msg: &str) -> Option<(&Channel, &Msg)> {
        self.channels.iter().find_map(|c| c.messages.iter().find(|m| m.id == msg).map(|m| (c, m)))
    }

    pub fn find_mut(&mut self, msg: &str) -> Option<&mut Msg> {
        self.channels.iter_mut().find_map(|c| c.messages.iter_mut().find(|m| m.id == msg))
    }

    pub fn read_cursor(&self, member: &str, channel: &str) -> u64 {
        self.reads.get(&(member.to_string(), channel.to_string())).copied().unwrap_or(0)
    }
}

pub fn unknown_channel(id: &str) -> TernError {
    TernError::UnknownChannel(format!("There is no channel {id} in this room"))
}

pub fn no_message() -> TernError {
    TernError::Core("That message isn't in this room".into())
}

/// Bytes of one attachment, kept in the sender's data dir; readers copy them into theirs.
pub struct Attachment {
    pub src: PathBuf,
}

#[derive(Default)]
pub struct Relay {
    pub rooms: HashMap<String, Room>,
    /// Normalized invite code -> room id.
    pub codes: HashMap<String, String>,
    pub attachments: HashMap<String, Attachment>,
}

impl Relay {
    pub fn fresh_code(&self) -> String {
        loop {
            let code = new_invite_code();
            if !self.codes.contains_key(&code) {
                return code;
            }
        }
    }
}

// ---------------------------------------------------------------------------
// The world and its lock
// ---------------------------------------------------------------------------

pub enum Notice {
    /// Everyone in the room (and devices that still list it).
    Room(String),
    /// One device only: (device key, space id).
    Device(String, String),
}

pub struct Observer {
    pub client: u64,
    pub device: String,
    pub handle: u64,
}

#[derive(Default)]
pub struct World {
    pub locals: HashMap<String, Local>,
    pub relay: Relay,
    pub observers: Vec<Observer>,
    pub notices: Vec<Notice>,
}

static WORLD: LazyLock<Mutex<World>> = LazyLock::new(Default::default);

/// The one lock. Never call back into Kotlin while holding it.
pub fn world() -> MutexGuard<'static, World> {
    WORLD.lock().unwrap_or_else(|e| e.into_inner())
}

impl World {
    pub fn local(&self, dir: &str) -> &Local {
        &self.locals[dir]
    }

    pub fn local_mut(&mut self, dir: &str) -> &mut Local {
        self.locals.get_mut(dir).expect("client without local state")
    }

    /// This device's identity, or NotConfigured before setup.
    pub fn identity(&self, dir: &str) -> Res<Identity> {
        self.local(dir).identity.clone().ok_or_else(|| TernError::NotConfigured("Set up this device first".into()))
    }

    /// Identity of a device that may change things (set up, not quiesced).
    pub fn writer(&self, dir: &str) -> Res<Identity> {
        let me = self.identity(dir)?;
        if self.local(dir).quiesced {
            return Err(not_allowed("This device has stopped syncing; its data is moving to another app"));
        }
        Ok(me)
    }

    /// For reads: the device is set up and lists the room (members and removed members alike).
    pub fn reader_in(&self, dir: &str, space: &str) -> Res<Identity> {
        let me = self.identity(dir)?;
        match (self.local(dir).room(space), self.relay.rooms.contains_key(space)) {
            (Some(_), true) => Ok(me),
            _ => Err(unknown_space(space)),
        }
    }

    /// For acts in a room: the caller's membership (with its role).
    pub fn member_in(&self, dir: &str, space: &str) -> Res<Member> {
        self.reader_in(dir, space)?;
        let me = self.writer(dir)?;
        self.relay.rooms[space].member(&me.id).cloned().ok_or_else(|| not_allowed("You're no longer a member of this room"))
    }

    /// As `member_in`, refusing plain members.
    pub fn moderator_in(&self, dir: &str, space: &str, what: &str) -> Res<Member> {
        let me = self.member_in(dir, space)?;
        if me.role == MemberRole::Member {
            return Err(TernError::NotAllowed(format!("Only admins and moderators can {what}")));
        }
        Ok(me)
    }

    pub fn room(&self, space: &str) -> Res<&Room> {
        self.relay.rooms.get(space).ok_or_else(|| unknown_space(space))
    }

    pub fn room_mut(&mut self, space: &str) -> Res<&mut Room> {
        self.relay.rooms.get_mut(space).ok_or_else(|| unknown_space(space))
    }

    /// Tell everyone in the room that it changed.
    pub fn changed(&mut self, space: &str) {
        self.notices.push(Notice::Room(space.into()));
    }

    /// Tell only this device (a change to its own flags).
    pub fn changed_for(&mut self, dir: &str, space: &str) {
        self.notices.push(Notice::Device(dir.into(), space.into()));
    }

    /// Turns notices into (observer handle, space) pairs and queues them for delivery.
    fn flush_notices(&mut self) {
        let mut out: Vec<(u64, String)> = Vec::new();
        for n in std::mem::take(&mut self.notices) {
            let (space, devices) = match n {
                Notice::Device(d, s) => (s, vec![d]),
                Notice::Room(s) => {
                    let mut d: Vec<String> =
                        self.relay.rooms.get(&s).map(|r| r.members.iter().map(|m| m.device.clone()).collect()).unwrap_or_default();
                    d.extend(self.locals.iter().filter(|(_, l)| l.room(&s).is_some()).map(|(k, _)| k.clone()));
                    (s, d)
                }
            };
            for o in self.observers.iter().filter(|o| devices.contains(&o.device)) {
                if !out.iter().any(|(h, s)| *h == o.handle && *s == space) {
                    out.push((o.handle, space.clone()));
                }
            }
        }
        for (h, s) in out {
            observer::post(h, s);
        }
    }
}

// ---------------------------------------------------------------------------
// The TernClient object
// ---------------------------------------------------------------------------

/// What Kotlin's TernClient pointer points at (an `Arc<Client>`).
pub struct Client {
    /// Distinguishes client objects (observers belong to one object).
    pub key: u64,
    /// Canonical data dir: the key of this device's `Local`.
    pub dir: String,
}

impl Client {
    fn open(data_dir: &str) -> Res<Client> {
        std::fs::create_dir_all(data_dir).map_err(|e| TernError::Core(format!("Could not open {data_dir}: {e}")))?;
        let path = std::fs::canonicalize(data_dir).unwrap_or_else(|_| PathBuf::from(data_dir));
        let dir = path.to_string_lossy().into_owned();
        world().locals.entry(dir.clone()).or_insert_with(|| Local::load(path));
        static NEXT: AtomicU64 = AtomicU64::new(1);
        Ok(Client { key: NEXT.fetch_add(1, Ordering::Relaxed), dir })
    }

    /// # Safety
    /// `ptr` is a clone handed over by Kotlin: this takes ownership of that reference.
    pub unsafe fn from_clone(ptr: *const c_void) -> Arc<Client> {
        Arc::from_raw(ptr as *const Client)
    }

    /// Runs `f` under the world lock; queues the change notices it left when done.
    pub fn with<R>(&self, f: impl FnOnce(&mut World) -> Res<R>) -> Res<R> {
        let mut w = world();
        let out = f(&mut w);
        w.flush_notices();
        out
    }

    pub fn data_dir(&self) -> PathBuf {
        PathBuf::from(&self.dir)
    }
}

impl Drop for Client {
    fn drop(&mut self) {
        let handles: Vec<u64> = {
            let mut w = world();
            let (mine, rest) = std::mem::take(&mut w.observers).into_iter().partition(|o| o.client == self.key);
            w.observers = rest;
            mine.into_iter().map(|o: Observer| o.handle).collect()
        };
        for h in handles {
            observer::release(h);
        }
    }
}

pub fn attachments_dir(dir: &Path) -> PathBuf {
    dir.join("attachments")
}

struct ClientPtr(*const c_void);
impl Ret for ClientPtr {
    type Abi = *const c_void;
    fn into_abi(self) -> *const c_void {
        self.0
    }
}

#[no_mangle]
pub extern "C" fn uniffi_tern_mobile_fn_constructor_ternclient_new(data_dir: RustBuffer, status: *mut RustCallStatus) -> *const c_void {
    call(status, || {
        let client = Client::open(&String::lift(data_dir)?)?;
        Ok(ClientPtr(Arc::into_raw(Arc::new(client)) as *const c_void))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_tern_mobile_fn_clone_ternclient(ptr: *const c_void, status: *mut RustCallStatus) -> *const c_void {
    call(status, || {
        unsafe { Arc::increment_strong_count(ptr as *const Client) };
        Ok(ClientPtr(ptr))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_tern_mobile_fn_free_ternclient(ptr: *const c_void, status: *mut RustCallStatus) {
    call(status, || {
        if !ptr.is_null() {
            drop(unsafe { Client::from_clone(ptr) });
        }
        Ok(())
    })
}
