//! Calls: the call state machine (CallInput → the CallEffects CallManager executes), ringing through the in-process relay, call history, diagnostics, and the call-id functions.
//!
//! Shared state is `Room::calls` (every call placed in the room: who was rung, who joined,
//! who declined, its SFU key); each device keeps its own session, notice, history and
//! notes in `Local::call`. Any change to a room call flags the room, so every member's
//! observer fires and `CallManager.pump` → `callPump` reconciles that device:
//! - IDLE and rung in a live call        → RINGING  [StartRingtone]
//! - DIALING and someone accepted        → ACTIVE   [StopRinging, JoinSfuRoom, SetMicEnabled]
//! - call ended (hang-up/decline/timeout) → IDLE    [StopRinging, LeaveSfuRoom, ReleaseAudioSession, RecordCall]
//! The acting device gets its own effects straight from `callApply` (PlaceCall → DIALING
//! [TakeAudioSession, StartRingback]; Accept → ACTIVE [.., JoinSfuRoom]; HangUp/Decline).
//! A call nobody answers ends as NO_ANSWER after `RING_MS` (checked on every apply/pump/tick).
//! Every member who was rung gets the call in their history when it ends, missed if they
//! never answered or declined. Call ids: `dm:<nonce>:<space>:<member>` (one member),
//! `all:<nonce>:<space>` (ring everyone), `room:<nonce>:<space>:<voice room>`.

use std::collections::HashMap;

use crate::crypto::b64_encode;
use crate::ffi::*;
use crate::state::*;

flat_enum! { pub enum CallPhase { Idle, Ringing, Dialing, Connecting, Active } }
flat_enum! { pub enum CallNotice { None, TheyWereBusy, NoAnswer, MissedWhileBusy, Missed } }
flat_enum! { pub enum CallOutcome { Completed, NoAnswer, Cancelled, Declined, Busy, Failed } }
flat_enum! { pub enum PeerVideo { Live, CameraOff, Paused, Stalled } }
flat_enum! { pub enum AudioRoute { Earpiece, Speaker, Bluetooth } }
flat_enum! { pub enum AudioMode { Voice, Video } }
flat_enum! { pub enum EndReason { Unanswered, RemoteEnded, AnsweredElsewhere, DeclinedElsewhere, Failed } }
flat_enum! {
    pub enum CallSignalKind {
        Offer, Answer, Ice, Hangup, Ringing, Media, MediaPaused, MeshOffer, MeshAnswer, MeshIce, Invite,
        AnsweredElsewhere, SfuOffer, SfuInvite, SfuKey, SfuKeyRequest,
    }
}

record! {
    pub struct Participant {
        leg: String,
        device: String,
        name: String,
        connected: bool,
        inviting: bool,
        video: PeerVideo,
        speaking: bool,
        mic_muted: bool,
    }
}

record! { pub struct OngoingCall { space_id: String, call_id: String, video: bool, participants: Vec<String>, since_ms: i64 } }

record! {
    pub struct CallSnapshot {
        phase: CallPhase,
        call_id: String,
        space_id: String,
        peer_name: String,
        is_video: bool,
        remote_ringing: bool,
        muted: bool,
        speaker_on: bool,
        camera_on: bool,
        mic_denied: bool,
        camera_denied: bool,
        started_at_ms: i64,
        minimized: bool,
        is_room: bool,
        peer_camera_on: bool,
        peer_video: PeerVideo,
        participants: Vec<Participant>,
        notice: CallNotice,
        notice_peer: String,
        held: bool,
        sfu: bool,
        key_epoch: u32,
        ongoing: Vec<OngoingCall>,
        audio_route: AudioRoute,
        bluetooth_available: bool,
        key_mls_epoch: u64,
        system_ringing: bool,
    }
}

record! {
    pub struct CallView {
        id: String,
        call_id: String,
        space_id: String,
        space_name: String,
        peer: String,
        ring_everyone: bool,
        avatar_ref: Option<String>,
        outgoing: bool,
        missed: bool,
        video: bool,
        outcome: CallOutcome,
        at_ms: i64,
        duration_secs: i64,
    }
}

record! {
    pub struct CallEvent {
        call_id: String,
        kind: CallSignalKind,
        from_device: String,
        from_name: String,
        to: String,
        payload: String,
        sdp_mid: String,
        sdp_mline_index: i32,
        sent_at: i64,
    }
}

/// An enum with fields: `i32 tag` (the converter's numbers) then the fields in order.
macro_rules! tagged_enum {
    (pub enum $name:ident { $($tag:literal => $v:ident $({ $($f:ident : $t:ty),* })?),* $(,)? }) => {
        #[derive(Debug, Clone, PartialEq)]
        pub enum $name { $($v $({ $($f: $t),* })?),* }
        impl Wire for $name {
            fn write(&self, w: &mut Writer) {
                match self { $( $name::$v $({ $($f),* })? => { w.put(&($tag as i32)); $($( w.put($f); )*)? } )* }
            }
            fn read(r: &mut Reader) -> Res<Self> {
                Ok(match r.get::<i32>()? {
                    $( $tag => $name::$v $({ $($f: r.get::<$t>()?),* })?, )*
                    t => return Err(TernError::Internal(format!("bad {} tag {t}", stringify!($name)))),
                })
            }
        }
        buffer_abi!($name);
    };
}

tagged_enum! {
    pub enum CallInput {
        1 => PlaceCall { space_id: String, target: Option<String>, video: bool },
        2 => JoinRoomAudio { space_id: String, room_id: String },
        3 => Accept, 4 => Decline, 5 => HangUp, 6 => ToggleMute, 7 => ToggleSpeaker,
        8 => ToggleCamera, 9 => FlipCamera, 10 => SwitchToVideo,
        11 => AddPerson { member: String },
        12 => SetMinimized { minimized: bool },
        13 => RejoinCall { space_id: String },
        14 => SetAudioRoute { route: AudioRoute },
        15 => AudioDevicesChanged { bluetooth: bool },
        16 => SetRoomPresence { room_id: String, inside: bool },
        17 => Signal { space_id: String, event: CallEvent },
        18 => LocalDescriptionReady { leg: String, sdp: String, is_offer: bool },
        19 => RemoteDescriptionApplied { leg: String },
        20 => LocalIceCandidate { leg: String, candidate: String, sdp_mid: String, sdp_mline_index: i32 },
        21 => IceConnected { leg: String },
        22 => IceFailed { leg: String },
        23 => NegotiationFailed { leg: String },
        24 => MicPermission { granted: bool },
        25 => CameraPermission { granted: bool },
        26 => SystemCallReported { report_id: String },
        27 => SystemAnswer, 28 => SystemEnd, 29 => SystemAudioActivated, 30 => SystemAudioDeactivated, 31 => SystemReset,
        32 => SystemHold { on_hold: bool },
        33 => SystemStartFailed, 34 => AudioInterruptionEnded,
        35 => IceDisconnected { leg: String },
        36 => NetworkChanged, 37 => SfuConnected,
        38 => SfuDisconnected { reason: String },
        39 => SfuParticipantJoined { identity: String, name: String },
        40 => SfuParticipantLeft { identity: String },
        41 => SfuRemoteVideo { identity: String, on: bool },
        42 => SfuKeyMissing,
        43 => SfuActiveSpeakers { identities: Vec<String> },
        44 => SfuRemoteAudio { identity: String, muted: bool },
        45 => AppDidEnterBackground, 46 => AppDidBecomeActive, 47 => DismissNotice,
        48 => RemoteVideoFrames { leg: String, total: u64 },
        49 => Tick,
    }
}

tagged_enum! {
    pub enum CallEffect {
        1 => CreatePeerConnection { leg: String, space_id: String, video: bool },
        2 => CreateOffer { leg: String, receive_video: bool },
        3 => RestartIce { leg: String, receive_video: bool },
        4 => CreateAnswer { leg: String },
        5 => SetRemoteDescription { leg: String, sdp: String, is_offer: bool },
        6 => AddIceCandidate { leg: String, candidate: String, sdp_mid: String, sdp_mline_index: i32 },
        7 => ClosePeerConnection { leg: String },
        8 => AddLocalVideoTrack { leg: String },
        9 => SetMicEnabled { enabled: bool },
        10 => SetCameraEnabled { enabled: bool },
        11 => StartCapture, 12 => StopCapture, 13 => FlipCamera,
        14 => JoinSfuRoom { room: String, key: String, epoch: u32, video: bool, identity: String, display_name: String },
        15 => LeaveSfuRoom,
        16 => RatchetSfuKey { epoch: u32 },
        17 => PauseRemoteVideo { paused: bool },
        18 => SetAudioRoute { route: AudioRoute },
        19 => RekeySfu { key: String, epoch: u32 },
        20 => SendSignal { space_id: String, to: String, call_id: String, kind: CallSignalKind, payload: String, sdp_mid: String, sdp_mline_index: i32 },
        21 => RequestRingPush { space_id: String, target: String },
        22 => TakeAudioSession { mode: AudioMode, start_unit: bool },
        23 => AdoptSystemAudioSession { mode: AudioMode, start_unit: bool },
        24 => ReleaseAudioSession,
        25 => SetSpeaker { on: bool },
        26 => UpdateSystemCall { report_id: String, caller_name: String, has_video: bool },
        27 => EndSystemCall { report_id: String, reason: EndReason },
        28 => StartSystemCall { report_id: String, callee_name: String, has_video: bool },
        29 => SystemCallConnected { report_id: String },
        30 => StartRingtone { incoming: bool },
        31 => StartRingback, 32 => StopRinging, 33 => RequestMicPermission, 34 => RequestCameraPermission,
        35 => Log { line: String },
        36 => RecordCall { space_id: String, call_id: String, video: bool, outcome: CallOutcome, placed_at: i64, connected_at: i64, ended_at: i64, target: String, peers: String },
    }
}

use CallEffect as E;

/// A call that nobody answers ends after this long.
pub const RING_MS: i64 = 45_000;
const MAX_NOTES: usize = 500;

#[derive(Clone, Debug, PartialEq)]
pub enum Kind {
    /// Rings one member (by name).
    Direct(String),
    /// Rings everyone else in the room.
    All,
    /// Audio of a voice room (by id): joined, never rung.
    Room(String),
}

/// A call placed in a room (`Room::calls`); member ids throughout.
#[derive(Clone, Debug)]
pub struct RoomCall {
    pub id: String,
    pub kind: Kind,
    pub video: bool,
    pub caller: String,
    pub invited: Vec<String>,
    /// Invited members whose device is ringing now.
    pub ringing: Vec<String>,
    pub joined: Vec<String>,
    /// Everyone who was ever in the call (caller included).
    pub ever: Vec<String>,
    pub declined: Vec<String>,
    /// Invited while already in another call.
    pub busy: Vec<String>,
    pub placed_at: i64,
    pub connected_at: i64,
    pub ended_at: i64,
    pub outcome: CallOutcome,
    /// The SFU end-to-end key (32 bytes, base64url), renewed whenever someone leaves.
    pub key: String,
    pub epoch: u32,
}

impl RoomCall {
    fn live(&self) -> bool {
        self.ended_at == 0
    }
    /// Invited, and not yet answered, declined or busy.
    fn pending(&self, m: &str) -> bool {
        self.invited.iter().any(|x| x == m) && !self.ever.iter().any(|x| x == m) && !self.declined.iter().any(|x| x == m) && !self.busy.iter().any(|x| x == m)
    }
}

/// This device's part in a call.
#[derive(Clone, Debug)]
pub struct Session {
    pub call_id: String,
    pub space: String,
    pub phase: CallPhase,
    pub peer: String,
    pub video: bool,
    pub muted: bool,
    pub speaker: bool,
    pub camera_on: bool,
    pub minimized: bool,
    pub held: bool,
    pub started_at: i64,
    pub sfu: bool,
    pub key_epoch: u32,
    pub route: AudioRoute,
    /// SFU identity -> camera on.
    pub peer_video: HashMap<String, bool>,
    pub speaking: Vec<String>,
    pub mic_muted: Vec<String>,
}

/// This device's call state (`Local::call`).
#[derive(Default)]
pub struct DeviceCall {
    pub s: Option<Session>,
    pub bluetooth: bool,
    pub mic_denied: bool,
    pub camera_denied: bool,
    pub background: bool,
    pub notice: Option<(CallNotice, String)>,
    /// Newest last.
    pub history: Vec<CallView>,
    pub notes: Vec<String>,
    /// Voice rooms this device says it is inside (SetRoomPresence).
    pub presence: Vec<String>,
}

/// The most participants a call through the SFU may have: the plan's voice-room size.
pub fn sfu_cap() -> u32 {
    crate::rooms::current_plan().voice_room_max
}

fn new_key() -> String {
    let bytes: Vec<u8> = (0..4).flat_map(|_| random_u64().to_be_bytes()).collect();
    b64_encode(&bytes, true)
}

fn new_call_id(kind: &Kind, space: &str) -> String {
    let nonce = format!("{:012x}", random_u64() >> 16);
    match kind {
        Kind::Direct(t) => format!("dm:{nonce}:{space}:{t}"),
        Kind::All => format!("all:{nonce}:{space}"),
        Kind::Room(r) => format!("room:{nonce}:{space}:{r}"),
    }
}

/// (kind prefix, space, rest) of a call id.
fn parse_id(id: &str) -> Option<(&str, &str, &str)> {
    let mut p = id.splitn(4, ':');
    let (kind, _nonce, space) = (p.next()?, p.next()?, p.next()?);
    Some((kind, space, p.next().unwrap_or("")))
}

fn name_of(w: &World, space: &str, id: &str) -> String {
    w.relay.rooms.get(space).and_then(|r| r.member(id)).map(|m| m.name.clone()).unwrap_or_default()
}

fn names(w: &World, space: &str, ids: &[String], except: &str) -> String {
    ids.iter().filter(|x| *x != except).map(|x| name_of(w, space, x)).collect::<Vec<_>>().join(", ")
}

fn find<'a>(w: &'a mut World, space: &str, id: &str) -> Option<&'a mut RoomCall> {
    w.relay.rooms.get_mut(space)?.calls.iter_mut().find(|c| c.id == id)
}

fn find_ref<'a>(w: &'a World, space: &str, id: &str) -> Option<&'a RoomCall> {
    w.relay.rooms.get(space)?.calls.iter().find(|c| c.id == id)
}

fn note(w: &mut World, dir: &str, line: &str) {
    let notes = &mut w.local_mut(dir).call.notes;
    notes.push(format!("{} {line}", crate::agents::utc(now_ms())));
    if notes.len() > MAX_NOTES {
        notes.remove(0);
    }
}

fn logfx(w: &mut World, dir: &str, fx: &mut Vec<CallEffect>, line: String) {
    note(w, dir, &line);
    fx.push(E::Log { line });
}

/// One member's outcome and whether they missed it.
fn outcome_for(call: &RoomCall, m: &str) -> (CallOutcome, bool) {
    let has = |v: &Vec<String>| v.iter().any(|x| x == m);
    if has(&call.declined) {
        (CallOutcome::Declined, false)
    } else if has(&call.busy) {
        (CallOutcome::Busy, true)
    } else if call.caller == m || has(&call.ever) {
        (call.outcome, false)
    } else {
        (call.outcome, true)
    }
}

fn record_effect(w: &World, space: &str, call: &RoomCall, me: &str) -> CallEffect {
    E::RecordCall {
        space_id: space.into(),
        call_id: call.id.clone(),
        video: call.video,
        outcome: outcome_for(call, me).0,
        placed_at: call.placed_at,
        connected_at: call.connected_at,
        ended_at: call.ended_at,
        target: match &call.kind {
            Kind::Direct(t) => t.clone(),
            _ => String::new(),
        },
        peers: names(w, space, &call.ever, me),
    }
}

/// Ends a live call for everyone and writes it into the history of every member it rang.
fn end_call(w: &mut World, space: &str, id: &str, outcome: CallOutcome) {
    let now = now_ms();
    let Some(call) = find(w, space, id).filter(|c| c.live()) else { return };
    call.ended_at = now;
    call.outcome = outcome;
    call.ringing.clear();
    call.joined.clear();
    let call = call.clone();
    w.changed(space);
    if matches!(call.kind, Kind::Room(_)) {
        return; // voice-room audio is presence, not a call to remember
    }
    let members = w.room(space).map(|r| r.members.clone()).unwrap_or_default();
    for m in members.iter().filter(|m| m.id == call.caller || call.invited.contains(&m.id) || call.ever.contains(&m.id)) {
        let (outcome, missed) = outcome_for(&call, &m.id);
        let outgoing = m.id == call.caller;
        let peer = match (&call.kind, outgoing) {
            (_, false) => name_of(w, space, &call.caller),
            (Kind::Direct(t), true) => t.clone(),
            // A call that rang the room is labelled with the room's name (the Calls tab calls the room back).
            _ => w.locals.get(&m.device).and_then(|l| l.room(space)).map(|r| r.name.clone()).unwrap_or_default(),
        };
        let answered = outgoing || call.ever.contains(&m.id);
        let Some(local) = w.locals.get_mut(&m.device) else { continue };
        let space_name = local.room(space).map(|r| r.name.clone()).unwrap_or_default();
        local.call.history.push(CallView {
            id: new_id("cv"),
            call_id: call.id.clone(),
            space_id: space.into(),
            space_name,
            peer,
            ring_everyone: call.kind == Kind::All,
            avatar_ref: None,
            outgoing,
            missed,
            video: call.video,
            outcome,
            at_ms: call.placed_at,
            duration_secs: if answered && call.connected_at > 0 { (now - call.connected_at) / 1000 } else { 0 },
        });
    }
}

/// Ends this device's session (its call ended, or it left): the effects that undo it.
fn finish(w: &mut World, dir: &str, me: &str) -> Vec<CallEffect> {
    let Some(s) = w.local_mut(dir).call.s.take() else { return Vec::new() };
    let mut fx = vec![E::StopRinging];
    if s.sfu {
        fx.push(E::LeaveSfuRoom);
    }
    if s.phase != CallPhase::Ringing {
        fx.push(E::ReleaseAudioSession);
    }
    if let Some(call) = find_ref(w, &s.space, &s.call_id).filter(|c| !c.live()).cloned() {
        if !matches!(call.kind, Kind::Room(_)) {
            fx.push(record_effect(w, &s.space, &call, me));
        }
        let caller = name_of(w, &s.space, &call.caller);
        let notice = match (call.caller == me, call.outcome, s.phase) {
            (true, CallOutcome::NoAnswer, _) => Some((CallNotice::NoAnswer, s.peer.clone())),
            (true, CallOutcome::Busy, _) => Some((CallNotice::TheyWereBusy, s.peer.clone())),
            (false, _, CallPhase::Ringing) if outcome_for(&call, me).1 => Some((CallNotice::Missed, caller)),
            _ => None,
        };
        if notice.is_some() {
            w.local_mut(dir).call.notice = notice;
        }
    }
    let line = format!("call {} ended for this device", s.call_id);
    logfx(w, dir, &mut fx, line);
    fx
}

/// Calls rung too long without an answer end as NO_ANSWER.
fn expire(w: &mut World) {
    let now = now_ms();
    let stale: Vec<(String, String)> = w
        .relay
        .rooms
        .values()
        .flat_map(|r| r.calls.iter().filter(|c| c.live() && c.connected_at == 0 && now - c.placed_at > RING_MS).map(|c| (r.id.clone(), c.id.clone())))
        .collect();
    for (space, id) in stale {
        end_call(w, &space, &id, CallOutcome::NoAnswer);
    }
}

/// Brings this device in line with the rooms' calls; the effects that takes.
fn reconcile(w: &mut World, dir: &str) -> Vec<CallEffect> {
    expire(w);
    let Ok(me) = w.identity(dir) else { return Vec::new() };
    let mut fx = Vec::new();
    let spaces: Vec<String> = w.local(dir).rooms.iter().map(|r| r.id.clone()).collect();
    if let Some(s) = w.local(dir).call.s.clone() {
        match find_ref(w, &s.space, &s.call_id).filter(|c| c.live()).cloned() {
            None => return finish(w, dir, &me.id),
            Some(call) => {
                let sess = w.local_mut(dir).call.s.as_mut().unwrap();
                if sess.phase == CallPhase::Dialing && call.connected_at > 0 {
                    sess.phase = CallPhase::Active;
                    sess.started_at = call.connected_at;
                    fx.push(E::StopRinging);
                    fx.extend(join_effects(sess, &call, &me));
                } else if sess.sfu && sess.key_epoch != call.epoch {
                    sess.key_epoch = call.epoch;
                    fx.push(E::RekeySfu { key: call.key.clone(), epoch: call.epoch });
                }
            }
        }
        // Rung while in this call: busy.
        for space in &spaces {
            let Some(room) = w.relay.rooms.get(space) else { continue };
            let rung: Vec<RoomCall> = room.calls.iter().filter(|c| c.live() && c.id != s.call_id && c.pending(&me.id)).cloned().collect();
            for c in rung {
                let call = find(w, space, &c.id).unwrap();
                call.busy.push(me.id.clone());
                let all_out = call.invited.iter().all(|m| !call.pending(m)) && call.ever.len() == 1;
                let outcome = if call.busy.len() == call.invited.len() { CallOutcome::Busy } else { CallOutcome::Declined };
                w.changed(space);
                let caller = name_of(w, space, &c.caller);
                w.local_mut(dir).call.notice = Some((CallNotice::MissedWhileBusy, caller));
                logfx(w, dir, &mut fx, format!("busy: not ringing for {}", c.id));
                if all_out {
                    end_call(w, space, &c.id, outcome);
                }
            }
        }
        return fx;
    }
    // Idle: ring for the first live call that rings this member.
    let rung = spaces.iter().find_map(|sp| w.relay.rooms.get(sp)?.calls.iter().find(|c| c.live() && c.pending(&me.id)).map(|c| (sp.clone(), c.clone())));
    if let Some((space, call)) = rung {
        let peer = name_of(w, &space, &call.caller);
        find(w, &space, &call.id).unwrap().ringing.push(me.id.clone());
        w.local_mut(dir).call.s = Some(session(&call, &space, CallPhase::Ringing, peer.clone()));
        w.changed(&space);
        fx.push(E::StartRingtone { incoming: true });
        logfx(w, dir, &mut fx, format!("ringing: {} from {peer}", call.id));
    }
    fx
}

fn session(call: &RoomCall, space: &str, phase: CallPhase, peer: String) -> Session {
    Session {
        call_id: call.id.clone(),
        space: space.into(),
        phase,
        peer,
        video: call.video,
        muted: false,
        speaker: call.video,
        camera_on: call.video,
        minimized: false,
        held: false,
        started_at: if phase == CallPhase::Active { call.connected_at } else { 0 },
        sfu: false,
        key_epoch: 0,
        route: if call.video { AudioRoute::Speaker } else { AudioRoute::Earpiece },
        peer_video: HashMap::new(),
        speaking: Vec::new(),
        mic_muted: Vec::new(),
    }
}

/// Joining the media: the SFU room of the call, with its key, and the mic/camera state.
fn join_effects(s: &mut Session, call: &RoomCall, me: &Identity) -> Vec<CallEffect> {
    s.sfu = true;
    s.key_epoch = call.epoch;
    let mut fx = vec![
        E::JoinSfuRoom { room: call.id.clone(), key: call.key.clone(), epoch: call.epoch, video: s.video, identity: me.id.clone(), display_name: me.name.clone() },
        E::SetMicEnabled { enabled: !s.muted && !s.held },
    ];
    if s.video {
        fx.push(E::SetCameraEnabled { enabled: s.camera_on });
    }
    fx
}

/// This device joins a live call now (accept, rejoin, voice-room audio).
fn join(w: &mut World, dir: &str, space: &str, id: &str, peer: String, me: &Identity) -> Vec<CallEffect> {
    let now = now_ms();
    let call = find(w, space, id).expect("live call");
    call.ringing.retain(|x| *x != me.id);
    if !call.joined.contains(&me.id) {
        call.joined.push(me.id.clone());
    }
    if !call.ever.contains(&me.id) {
        call.ever.push(me.id.clone());
    }
    if call.connected_at == 0 {
        call.connected_at = now;
    }
    let call = call.clone();
    w.changed(space);
    let mut s = w.local_mut(dir).call.s.take().unwrap_or_else(|| session(&call, space, CallPhase::Active, peer));
    s.phase = CallPhase::Active;
    s.started_at = call.connected_at;
    let mode = if s.video { AudioMode::Video } else { AudioMode::Voice };
    let mut fx = vec![E::StopRinging, E::TakeAudioSession { mode, start_unit: true }];
    fx.extend(join_effects(&mut s, &call, me));
    w.local_mut(dir).call.s = Some(s);
    fx
}

/// This device leaves its call: it ends for everyone when fewer than two remain
/// (a voice room when nobody remains); otherwise the key is renewed for those who stay.
fn leave(w: &mut World, dir: &str, me: &str) -> Vec<CallEffect> {
    let Some(s) = w.local(dir).call.s.clone() else { return Vec::new() };
    if let Some(call) = find(w, &s.space, &s.call_id).filter(|c| c.live()) {
        call.joined.retain(|x| x != me);
        call.ringing.retain(|x| x != me);
        let over = match call.kind {
            Kind::Room(_) => call.joined.is_empty(),
            _ => call.joined.len() < 2,
        };
        let outcome = if call.connected_at > 0 { CallOutcome::Completed } else { CallOutcome::Cancelled };
        if over {
            end_call(w, &s.space, &s.call_id, outcome);
        } else {
            call.epoch += 1;
            call.key = new_key();
            w.changed(&s.space);
        }
    }
    finish(w, dir, me)
}

fn decline(w: &mut World, dir: &str, me: &str) -> Vec<CallEffect> {
    let Some(s) = w.local(dir).call.s.clone() else { return Vec::new() };
    if let Some(call) = find(w, &s.space, &s.call_id).filter(|c| c.live()) {
        call.ringing.retain(|x| x != me);
        call.declined.push(me.to_string());
        let nobody_left = call.invited.iter().all(|m| !call.pending(m)) && call.ever.len() == 1;
        w.changed(&s.space);
        if nobody_left {
            end_call(w, &s.space, &s.call_id, CallOutcome::Declined);
        }
    }
    finish(w, dir, me)
}

fn why(e: TernError) -> String {
    use TernError::*;
    match e {
        UnknownSpace(m) | NotConfigured(m) | BadInviteCode(m) | AlreadyJoined(m) | UnknownChannel(m) | NotAllowed(m) | Core(m) | Internal(m) => m,
    }
}

fn place(w: &mut World, dir: &str, space: &str, target: Option<String>, video: bool, fx: &mut Vec<CallEffect>) -> Result<(), String> {
    let me = w.member_in(dir, space).map_err(why)?;
    let room = w.room(space).map_err(why)?;
    let (kind, invited) = match &target {
        Some(t) => match room.member_named(t).filter(|m| m.id != me.id) {
            Some(m) => (Kind::Direct(m.name.clone()), vec![m.id.clone()]),
            None => return Err(format!("nobody named {t} to call in this room")),
        },
        None => (Kind::All, room.members.iter().filter(|m| m.id != me.id).map(|m| m.id.clone()).collect::<Vec<_>>()),
    };
    if invited.is_empty() {
        return Err("nobody else is in this room".into());
    }
    let id = new_call_id(&kind, space);
    let peer = match &kind {
        Kind::Direct(t) => t.clone(),
        _ => w.local(dir).room(space).map(|r| r.name.clone()).unwrap_or_default(),
    };
    let call = RoomCall {
        id: id.clone(),
        kind,
        video,
        caller: me.id.clone(),
        invited,
        ringing: Vec::new(),
        joined: vec![me.id.clone()],
        ever: vec![me.id.clone()],
        declined: Vec::new(),
        busy: Vec::new(),
        placed_at: now_ms(),
        connected_at: 0,
        ended_at: 0,
        outcome: CallOutcome::Completed,
        key: new_key(),
        epoch: 1,
    };
    w.local_mut(dir).call.s = Some(session(&call, space, CallPhase::Dialing, peer));
    w.room_mut(space).map_err(why)?.calls.push(call);
    w.changed(space);
    fx.push(E::TakeAudioSession { mode: if video { AudioMode::Video } else { AudioMode::Voice }, start_unit: false });
    fx.push(E::StartRingback);
    if video {
        fx.push(E::RequestCameraPermission);
    }
    logfx(w, dir, fx, format!("placed call {id}"));
    Ok(())
}

/// One input on this device: its effects, then whatever reconciling adds.
fn apply(w: &mut World, dir: &str, input: CallInput) -> Vec<CallEffect> {
    use CallInput as I;
    let mut fx = Vec::new();
    let Ok(me) = w.identity(dir) else {
        logfx(w, dir, &mut fx, "call input ignored: this device isn't set up".into());
        return fx;
    };
    expire(w);
    let dc = &mut w.local_mut(dir).call;
    let phase = dc.s.as_ref().map(|s| s.phase).unwrap_or(CallPhase::Idle);
    let ignored = |what: &str| format!("{what} ignored in phase {phase:?}");
    let mut line: Option<String> = None;
    match input {
        I::PlaceCall { space_id, target, video } => {
            if phase != CallPhase::Idle {
                line = Some(ignored("PlaceCall: already in a call;"));
            } else if let Err(why) = place(w, dir, &space_id, target, video, &mut fx) {
                line = Some(format!("PlaceCall refused: {why}"));
            }
        }
        I::JoinRoomAudio { space_id, room_id } => {
            if phase != CallPhase::Idle {
                line = Some(ignored("JoinRoomAudio"));
            } else if w.member_in(dir, &space_id).is_ok() {
                let live = w.relay.rooms[&space_id].calls.iter().find(|c| c.live() && c.kind == Kind::Room(room_id.clone())).map(|c| c.id.clone());
                let id = live.unwrap_or_else(|| {
                    let id = new_call_id(&Kind::Room(room_id.clone()), &space_id);
                    let now = now_ms();
                    let call = RoomCall {
                        id: id.clone(),
                        kind: Kind::Room(room_id.clone()),
                        video: false,
                        caller: me.id.clone(),
                        invited: Vec::new(),
                        ringing: Vec::new(),
                        joined: Vec::new(),
                        ever: Vec::new(),
                        declined: Vec::new(),
                        busy: Vec::new(),
                        placed_at: now,
                        connected_at: now,
                        ended_at: 0,
                        outcome: CallOutcome::Completed,
                        key: new_key(),
                        epoch: 1,
                    };
                    w.relay.rooms.get_mut(&space_id).unwrap().calls.push(call);
                    id
                });
                let peer = w.local(dir).room(&space_id).map(|r| r.name.clone()).unwrap_or_default();
                fx.extend(join(w, dir, &space_id, &id, peer, &me));
            } else {
                line = Some(format!("JoinRoomAudio refused: not a member of {space_id}"));
            }
        }
        I::Accept | I::SystemAnswer => match dc.s.clone() {
            Some(s) if s.phase == CallPhase::Ringing && find_ref(w, &s.space, &s.call_id).is_some_and(|c| c.live()) => {
                fx.extend(join(w, dir, &s.space, &s.call_id, s.peer.clone(), &me));
            }
            _ => line = Some(ignored("Accept")),
        },
        I::Decline => match phase {
            CallPhase::Ringing => fx.extend(decline(w, dir, &me.id)),
            _ => line = Some(ignored("Decline")),
        },
        I::HangUp | I::SystemEnd => match phase {
            CallPhase::Ringing => fx.extend(decline(w, dir, &me.id)),
            CallPhase::Idle => line = Some(ignored("HangUp")),
            _ => fx.extend(leave(w, dir, &me.id)),
        },
        I::AddPerson { member } => match dc.s.clone() {
            Some(s) if s.phase != CallPhase::Ringing => {
                let who = w.room(&s.space).ok().and_then(|r| r.member_named(&member)).cloned();
                let call = find(w, &s.space, &s.call_id).filter(|c| c.live());
                match (who, call) {
                    (Some(m), Some(call)) if !call.ever.contains(&m.id) && !call.pending(&m.id) => {
                        if call.joined.len() + call.invited.iter().filter(|x| call.pending(x)).count() >= sfu_cap() as usize {
                            line = Some(format!("AddPerson refused: a call holds at most {}", sfu_cap()));
                        } else {
                            call.invited.push(m.id.clone());
                            call.declined.retain(|x| *x != m.id);
                            call.busy.retain(|x| *x != m.id);
                            w.changed(&s.space);
                            line = Some(format!("invited {member} to {}", s.call_id));
                        }
                    }
                    _ => line = Some(format!("AddPerson refused: {member} can't be invited to this call")),
                }
            }
            _ => line = Some(ignored("AddPerson")),
        },
        I::RejoinCall { space_id } => {
            let found = w.room(&space_id).ok().and_then(|r| {
                r.calls.iter().find(|c| c.live() && c.connected_at > 0 && !c.joined.contains(&me.id) && (!matches!(c.kind, Kind::Direct(_)) || c.ever.contains(&me.id))).map(|c| c.id.clone())
            });
            match (phase, found) {
                (CallPhase::Idle, Some(id)) if w.member_in(dir, &space_id).is_ok() => {
                    let peer = w.local(dir).room(&space_id).map(|r| r.name.clone()).unwrap_or_default();
                    fx.extend(join(w, dir, &space_id, &id, peer, &me));
                }
                _ => line = Some(ignored("RejoinCall: no call to rejoin or")),
            }
        }
        I::SetRoomPresence { room_id, inside } => {
            dc.presence.retain(|r| *r != room_id);
            if inside {
                dc.presence.push(room_id.clone());
            }
            line = Some(format!("voice room {room_id}: {}", if inside { "inside" } else { "left" }));
        }
        I::MicPermission { granted } => {
            dc.mic_denied = !granted;
            if let Some(s) = dc.s.as_mut() {
                if !granted {
                    s.muted = true;
                }
                fx.push(E::SetMicEnabled { enabled: !s.muted && !s.held });
            }
        }
        I::CameraPermission { granted } => {
            dc.camera_denied = !granted;
            if let Some(s) = dc.s.as_mut().filter(|s| s.video) {
                s.camera_on = granted;
                fx.push(E::SetCameraEnabled { enabled: granted });
            }
        }
        I::AudioDevicesChanged { bluetooth } => {
            dc.bluetooth = bluetooth;
            if let Some(s) = dc.s.as_mut() {
                let route = match (bluetooth, s.route) {
                    (true, r) if r != AudioRoute::Bluetooth => Some(AudioRoute::Bluetooth),
                    (false, AudioRoute::Bluetooth) => Some(if s.speaker { AudioRoute::Speaker } else { AudioRoute::Earpiece }),
                    _ => None,
                };
                if let Some(r) = route {
                    s.route = r;
                    fx.push(E::SetAudioRoute { route: r });
                }
            }
        }
        I::DismissNotice => dc.notice = None,
        ev @ (I::AppDidEnterBackground | I::AppDidBecomeActive) => {
            let bg = ev == I::AppDidEnterBackground;
            dc.background = bg;
            if dc.s.as_ref().is_some_and(|s| s.phase == CallPhase::Active && s.video) {
                fx.push(E::PauseRemoteVideo { paused: bg });
            }
        }
        I::Tick | I::RemoteVideoFrames { .. } => {}
        other => match dc.s.as_mut() {
            None => line = Some(format!("{} ignored: no call", variant(&other))),
            Some(s) => match other {
                I::ToggleMute => {
                    s.muted = !s.muted;
                    fx.push(E::SetMicEnabled { enabled: !s.muted && !s.held });
                }
                I::ToggleSpeaker => {
                    s.speaker = !s.speaker;
                    s.route = if s.speaker { AudioRoute::Speaker } else { AudioRoute::Earpiece };
                    fx.push(E::SetSpeaker { on: s.speaker });
                }
                I::SetAudioRoute { route } if route == AudioRoute::Bluetooth && !dc.bluetooth => line = Some("no Bluetooth device to route to".into()),
                I::SetAudioRoute { route } => {
                    s.route = route;
                    s.speaker = route == AudioRoute::Speaker;
                    fx.push(E::SetAudioRoute { route });
                }
                I::ToggleCamera if dc.camera_denied && !s.camera_on => fx.push(E::RequestCameraPermission),
                I::ToggleCamera => {
                    s.camera_on = !s.camera_on;
                    s.video |= s.camera_on;
                    fx.push(E::SetCameraEnabled { enabled: s.camera_on });
                }
                I::FlipCamera if s.camera_on => fx.push(E::FlipCamera),
                I::SwitchToVideo if !s.video => {
                    s.video = true;
                    fx.push(E::RequestCameraPermission);
                }
                I::SetMinimized { minimized } => s.minimized = minimized,
                I::SystemHold { on_hold } => {
                    s.held = on_hold;
                    fx.push(E::SetMicEnabled { enabled: !s.muted && !on_hold });
                }
                I::SfuRemoteVideo { identity, on } => {
                    s.peer_video.insert(identity, on);
                }
                I::SfuRemoteAudio { identity, muted } => {
                    s.mic_muted.retain(|x| *x != identity);
                    if muted {
                        s.mic_muted.push(identity);
                    }
                }
                I::SfuActiveSpeakers { identities } => s.speaking = identities,
                I::SfuKeyMissing => {
                    let (space, id) = (s.space.clone(), s.call_id.clone());
                    if let Some(c) = find_ref(w, &space, &id).filter(|c| c.live()) {
                        fx.push(E::RekeySfu { key: c.key.clone(), epoch: c.epoch });
                    }
                }
                other => line = Some(format!("{} noted: {other:?}", variant(&other))),
            },
        },
    }
    if let Some(l) = line {
        logfx(w, dir, &mut fx, l);
    }
    fx.extend(reconcile(w, dir));
    fx
}

fn variant(i: &CallInput) -> String {
    format!("{i:?}").split([' ', '{', '(']).next().unwrap_or("").to_string()
}

fn snapshot(w: &World, dir: &str) -> CallSnapshot {
    let local = w.local(dir);
    let dc = &local.call;
    let me = local.identity.as_ref().map(|i| i.id.clone()).unwrap_or_default();
    let ongoing = local
        .rooms
        .iter()
        .filter_map(|lr| w.relay.rooms.get(&lr.id))
        .flat_map(|r| r.calls.iter().map(move |c| (r, c)))
        .filter(|(_, c)| c.live() && c.connected_at > 0 && !c.joined.contains(&me) && !matches!(c.kind, Kind::Direct(_)) && !c.joined.is_empty())
        .map(|(r, c)| OngoingCall {
            space_id: r.id.clone(),
            call_id: c.id.clone(),
            video: c.video,
            participants: c.joined.iter().map(|x| r.member(x).map(|m| m.name.clone()).unwrap_or_default()).collect(),
            since_ms: c.connected_at,
        })
        .collect();
    let (notice, notice_peer) = dc.notice.clone().unwrap_or((CallNotice::None, String::new()));
    let s = dc.s.clone();
    let call = s.as_ref().and_then(|s| find_ref(w, &s.space, &s.call_id));
    let participants: Vec<Participant> = match (&s, call) {
        (Some(s), Some(c)) => c
            .joined
            .iter()
            .map(|x| (x, true))
            .chain(c.invited.iter().filter(|x| c.pending(x)).map(|x| (x, false)))
            .filter(|(x, _)| **x != me)
            .map(|(x, connected)| Participant {
                leg: x.clone(),
                device: x.clone(),
                name: name_of(w, &s.space, x),
                connected,
                inviting: !connected,
                video: match s.peer_video.get(x) {
                    Some(true) => PeerVideo::Live,
                    Some(false) => PeerVideo::CameraOff,
                    None if c.video && connected => PeerVideo::Live,
                    None => PeerVideo::CameraOff,
                },
                speaking: s.speaking.contains(x),
                mic_muted: s.mic_muted.contains(x),
            })
            .collect(),
        _ => Vec::new(),
    };
    let peer_video = participants.iter().find(|p| p.connected).map(|p| p.video).unwrap_or(PeerVideo::CameraOff);
    CallSnapshot {
        phase: s.as_ref().map(|s| s.phase).unwrap_or(CallPhase::Idle),
        call_id: s.as_ref().map(|s| s.call_id.clone()).unwrap_or_default(),
        space_id: s.as_ref().map(|s| s.space.clone()).unwrap_or_default(),
        peer_name: s.as_ref().map(|s| s.peer.clone()).unwrap_or_default(),
        is_video: s.as_ref().is_some_and(|s| s.video),
        remote_ringing: s.as_ref().is_some_and(|s| s.phase == CallPhase::Dialing) && call.is_some_and(|c| !c.ringing.is_empty()),
        muted: s.as_ref().is_some_and(|s| s.muted),
        speaker_on: s.as_ref().is_some_and(|s| s.speaker),
        camera_on: s.as_ref().is_some_and(|s| s.camera_on),
        mic_denied: dc.mic_denied,
        camera_denied: dc.camera_denied,
        started_at_ms: s.as_ref().map(|s| s.started_at).unwrap_or(0),
        minimized: s.as_ref().is_some_and(|s| s.minimized),
        is_room: call.is_some_and(|c| matches!(c.kind, Kind::Room(_))),
        peer_camera_on: peer_video == PeerVideo::Live,
        peer_video,
        participants,
        notice,
        notice_peer,
        held: s.as_ref().is_some_and(|s| s.held),
        sfu: s.as_ref().is_some_and(|s| s.sfu),
        key_epoch: s.as_ref().map(|s| s.key_epoch).unwrap_or(0),
        ongoing,
        audio_route: s.as_ref().map(|s| s.route).unwrap_or(AudioRoute::Earpiece),
        bluetooth_available: dc.bluetooth,
        key_mls_epoch: 0,
        system_ringing: false,
    }
}

pub(crate) mod exports {
    use super::*;

    methods! {
        fn call_apply(c, input: CallInput) -> Vec<CallEffect> {
            let placing = matches!(input, CallInput::PlaceCall { .. });
            let fx = c.with(|w| Ok(apply(w, &c.dir, input)))?;
            if placing {
                // The app may not tick: at the ring deadline, end unanswered calls ourselves,
                // which flags the room so every member's observer pumps.
                let c = c.clone();
                std::thread::spawn(move || {
                    std::thread::sleep(std::time::Duration::from_millis(RING_MS as u64 + 250));
                    let _ = c.with(|w| {
                        expire(w);
                        Ok(())
                    });
                });
            }
            Ok(fx)
        }

        fn call_pump(c, space_id: String) -> Vec<CallEffect> {
            // Reconciles the whole device: a change in `space_id` can end or connect its call.
            let _ = space_id;
            c.with(|w| Ok(reconcile(w, &c.dir)))
        }

        fn call_tick(c) -> Vec<CallEffect> {
            c.with(|w| Ok(reconcile(w, &c.dir)))
        }

        fn call_snapshot(c) -> CallSnapshot {
            c.with(|w| Ok(snapshot(w, &c.dir)))
        }

        fn calls(c) -> Vec<CallView> {
            c.with(|w| Ok(w.local(&c.dir).call.history.iter().rev().cloned().collect()))
        }

        fn call_note(c, line: String) -> () {
            c.with(|w| {
                note(w, &c.dir, line.trim_end());
                Ok(())
            })
        }

        fn call_diagnostics(c) -> Vec<String> {
            c.with(|w| Ok(w.local(&c.dir).call.notes.clone()))
        }
    }
}

#[no_mangle]
pub extern "C" fn uniffi_tern_mobile_fn_func_call_room_id(call_id: RustBuffer, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || {
        let id = String::lift(call_id)?;
        Ok(parse_id(&id).filter(|p| p.0 == "room" && !p.2.is_empty()).map(|p| p.2.to_string()))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_tern_mobile_fn_func_call_target_member(call_id: RustBuffer, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || {
        let id = String::lift(call_id)?;
        Ok(parse_id(&id).filter(|p| p.0 == "dm" && !p.2.is_empty()).map(|p| p.2.to_string()))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_tern_mobile_fn_func_sfu_call_cap(status: *mut RustCallStatus) -> i32 {
    call(status, || Ok(sfu_cap() as i32))
}
