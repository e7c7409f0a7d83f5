//! Rooms ("spaces"): create/join by invite code, the room list and this device's flags
//! (muted, pinned, vaulted, marked unread, cleared), members, home, standing, invites, plan.

use crate::ffi::TernError;
use crate::state::*;
use crate::types::*;

/// The limits this stand-in enforces (uploads, message length, rooms per device).
pub fn current_plan() -> Plan {
    Plan {
        id: "standin".into(),
        upload_max_bytes: 64 << 20,
        message_max_chars: 4000,
        video_max_seconds: 180,
        spaces_max: 100,
        video_max_height: 720,
        voice_room_max: 8,
    }
}

fn check_room_limit(w: &World, dir: &str) -> Result<(), TernError> {
    let max = current_plan().spaces_max;
    if w.local(dir).rooms.len() as u32 >= max {
        return Err(TernError::NotAllowed(format!("You're already in {max} rooms, the most this plan allows")));
    }
    Ok(())
}

/// `name`, or `name (2)`, `name (3)` ... if another member of the room already uses it.
fn unique_name(room: &Room, name: &str) -> String {
    let mut n = 1;
    let mut candidate = name.to_string();
    while room.member_named(&candidate).is_some() {
        n += 1;
        candidate = format!("{name} ({n})");
    }
    candidate
}

/// The app's poll and event markers in message bodies (ui/PollMarker, ui/PollUi): a prefix, then
/// fields split by SEP; a vote or RSVP is a reaction of its marker followed by the option index.
const POLL: &str = "\u{1F4CA}";
const EVENT: &str = "\u{1F4C5}";
const VOTE: &str = "\u{1F5F3}";
const RSVP: &str = "\u{1F64B}";
const SEP: char = '\u{241F}';

/// How many members reacted with `marker` + `i` on `m`.
fn answers(m: &Msg, marker: &str, i: usize) -> u32 {
    m.reactions.iter().filter(|r| r.0.strip_prefix(marker).and_then(|n| n.parse().ok()) == Some(i)).map(|r| r.1.len() as u32).sum()
}

/// A poll message as its tile: the question, the votes cast and the option that leads (none on a tie).
fn poll_tile(ch: &Channel, m: &Msg) -> Option<PollTile> {
    let parts: Vec<&str> = m.body.strip_prefix(POLL)?.split(SEP).collect();
    if parts.len() < 3 {
        return None;
    }
    let counts: Vec<u32> = (0..parts.len() - 1).map(|i| answers(m, VOTE, i)).collect();
    let top = counts.iter().copied().max().unwrap_or(0);
    let leads: Vec<usize> = (0..counts.len()).filter(|&i| top > 0 && counts[i] == top).collect();
    Some(PollTile {
        message_id: m.id.clone(),
        channel_id: ch.id.clone(),
        question: parts[0].into(),
        total_votes: counts.iter().sum(),
        leader: if leads.len() == 1 { parts[leads[0] + 1].into() } else { String::new() },
        sent_at: m.sent_at,
    })
}

/// An event message as its tile: the title, its time text and how many are going (RSVP 0).
fn event_tile(ch: &Channel, m: &Msg) -> Option<EventTile> {
    let parts: Vec<&str> = m.body.strip_prefix(EVENT)?.split(SEP).collect();
    if parts.len() < 2 {
        return None;
    }
    Some(EventTile { message_id: m.id.clone(), channel_id: ch.id.clone(), title: parts[0].into(), when_text: parts[1].into(), going: answers(m, RSVP, 0), sent_at: m.sent_at })
}

fn space_list(w: &World, dir: &str, vaulted: bool) -> Vec<SpaceView> {
    let local = w.local(dir);
    let online = local.conn == ConnState::Online;
    let mut out: Vec<SpaceView> = local
        .rooms
        .iter()
        .filter(|r| r.vaulted == vaulted)
        .filter_map(|r| w.view(dir, &r.id).ok().map(|v| v.space(online)))
        .collect();
    out.sort_by(|a, b| b.pinned.cmp(&a.pinned).then(b.latest_at.cmp(&a.latest_at)));
    out
}

/// Changes one of this device's own flags on a room it lists.
fn set_flag(c: &Client, space: &str, f: impl FnOnce(&mut LocalRoom)) -> Result<(), TernError> {
    c.with(|w| {
        w.reader_in(&c.dir, space)?;
        f(w.local_mut(&c.dir).room_mut(space)?);
        w.changed_for(&c.dir, space);
        Ok(())
    })
}

methods! {
    fn create_space(c, name: String) -> SpaceCreated {
        c.with(|w| {
            let me = w.writer(&c.dir)?;
            let name = name.trim();
            if name.is_empty() {
                return Err(TernError::Core("A room needs a name".into()));
            }
            check_room_limit(w, &c.dir)?;
            let id = new_id("r");
            let code = w.relay.fresh_code();
            let creator = Member { id: me.id, name: me.name, role: MemberRole::Admin, device: c.dir.clone(), joined_at: now_ms() };
            w.relay.rooms.insert(id.clone(), Room::new(&id, name, &code, creator));
            w.relay.codes.insert(code.clone(), id.clone());
            w.local_mut(&c.dir).rooms.push(LocalRoom::new(&id, name));
            w.changed(&id);
            Ok(SpaceCreated { space_id: id, invite_code: code })
        })
    }

    fn join_space(c, name: String, code: String) -> String {
        c.with(|w| {
            let me = w.writer(&c.dir)?;
            let bad = |why: &str| TernError::BadInviteCode(why.to_string());
            let id = w.relay.codes.get(&normalize_code(&code)).cloned().ok_or_else(|| bad("That code doesn't match any room"))?;
            let room = w.room(&id)?;
            if room.member(&me.id).is_some() {
                return Err(TernError::AlreadyJoined("You already joined this room".into()));
            }
            if w.local(&c.dir).room(&id).is_some() {
                return Err(not_allowed("You were removed from this room; leave it before joining again"));
            }
            if room.invite_expires_at > 0 && now_ms() >= room.invite_expires_at {
                return Err(bad("That code has expired"));
            }
            if room.invite_one_use && room.invite_spent {
                return Err(bad("That code was already used"));
            }
            check_room_limit(w, &c.dir)?;
            let room = w.room_mut(&id)?;
            let member_name = unique_name(room, &me.name);
            room.members.push(Member { id: me.id, name: member_name, role: MemberRole::Member, device: c.dir.clone(), joined_at: now_ms() });
            room.invite_spent |= room.invite_one_use;
            let local_name = match name.trim() { "" => room.name.clone(), n => n.to_string() };
            w.local_mut(&c.dir).rooms.push(LocalRoom::new(&id, &local_name));
            w.changed(&id);
            Ok(id)
        })
    }

    fn spaces(c) -> Vec<SpaceView> {
        c.with(|w| Ok(space_list(w, &c.dir, false)))
    }

    fn vaulted_spaces(c) -> Vec<SpaceView> {
        c.with(|w| Ok(space_list(w, &c.dir, true)))
    }

    fn set_vaulted(c, space_id: String, vaulted: bool) -> () {
        set_flag(&c, &space_id, |r| r.vaulted = vaulted)
    }

    fn set_muted(c, space_id: String, muted: bool) -> () {
        set_flag(&c, &space_id, |r| r.muted = muted)
    }

    fn set_space_pinned(c, space_id: String, pinned: bool) -> () {
        set_flag(&c, &space_id, |r| r.pinned = pinned)
    }

    fn mark_unread(c, space_id: String) -> () {
        set_flag(&c, &space_id, |r| r.marked_unread = true)
    }

    fn clear_space_for_me(c, space_id: String) -> u32 {
        c.with(|w| {
            let view = w.view(&c.dir, &space_id)?;
            let cleared = view.room.channels.iter().flat_map(|ch| &ch.messages).filter(|m| view.sees(m)).count() as u32;
            let last = view.room.next_seq - 1;
            w.local_mut(&c.dir).room_mut(&space_id)?.cleared_seq = last;
            w.changed_for(&c.dir, &space_id);
            Ok(cleared)
        })
    }

    fn leave_space(c, space_id: String) -> () {
        c.with(|w| {
            let me = w.reader_in(&c.dir, &space_id)?;
            let room = w.room_mut(&space_id)?;
            room.members.retain(|m| m.id != me.id);
            room.typing.remove(&me.id);
            if !room.members.is_empty() && room.members.iter().all(|m| m.role != MemberRole::Admin) {
                room.members[0].role = MemberRole::Admin; // the longest-standing member takes over
            }
            w.local_mut(&c.dir).rooms.retain(|r| r.id != space_id);
            w.changed(&space_id);
            w.changed_for(&c.dir, &space_id);
            Ok(())
        })
    }

    fn members(c, space_id: String) -> Vec<String> {
        c.with(|w| Ok(w.view(&c.dir, &space_id)?.room.members.iter().map(|m| m.name.clone()).collect()))
    }

    fn space_home(c, space_id: String) -> SpaceHome {
        c.with(|w| {
            let v = w.view(&c.dir, &space_id)?;
            let media: Vec<&Msg> = v
                .listed_channels()
                .flat_map(|ch| &ch.messages)
                .filter(|m| v.sees(m) && !m.deleted && !m.expired(v.now) && m.attachment.is_some())
                .collect();
            let count = |k: MessageKind| media.iter().filter(|m| m.kind == k).count() as u32;
            // The newest poll and event the room's members see, across its listed channels.
            let mut posts: Vec<(&Channel, &Msg)> = v
                .listed_channels()
                .flat_map(|ch| ch.messages.iter().map(move |m| (ch, m)))
                .filter(|(_, m)| v.sees(m) && !m.deleted && !m.expired(v.now))
                .collect();
            posts.sort_by_key(|(_, m)| std::cmp::Reverse(m.seq));
            Ok(SpaceHome {
                channels: v.listed_channels().map(|ch| v.channel(ch)).collect(),
                voice_rooms: crate::presence::voice_rooms_of(&v),
                latest_poll: posts.iter().find_map(|(ch, m)| poll_tile(ch, m)),
                latest_event: posts.iter().find_map(|(ch, m)| event_tile(ch, m)),
                photo_count: count(MessageKind::Photo),
                video_count: count(MessageKind::Video),
                voice_note_count: count(MessageKind::Voice),
                member_count: v.room.members.len() as u32,
                around_now: crate::presence::around_now(&v),
            })
        })
    }

    fn room_standing(c, space_id: String) -> RoomStanding {
        c.with(|w| {
            let me = w.reader_in(&c.dir, &space_id)?;
            Ok(if w.room(&space_id)?.member(&me.id).is_some() { RoomStanding::Member } else { RoomStanding::Removed })
        })
    }

    fn room_invite_card(c, space_id: String) -> String {
        c.with(|w| {
            let me = w.member_in(&c.dir, &space_id)?;
            let room = w.room(&space_id)?;
            Ok(format!("TERN ROOM CARD 1\nname: {}\ncode: {}\nroom: {}\nfrom: {} {}\n", room.name, room.code, room.id, me.name, me.id))
        })
    }

    fn set_invite_rules(c, space_id: String, ttl_ms: i64, one_use: bool) -> () {
        c.with(|w| {
            w.moderator_in(&c.dir, &space_id, "change the invite rules")?;
            let spent = w.room(&space_id)?.invite_spent;
            if spent {
                // A used one-use code stays dead: the new rules come with a new code.
                let code = w.relay.fresh_code();
                let room = w.room_mut(&space_id)?;
                let old = std::mem::replace(&mut room.code, code.clone());
                w.relay.codes.remove(&old);
                w.relay.codes.insert(code, space_id.clone());
            }
            let room = w.room_mut(&space_id)?;
            room.invite_expires_at = if ttl_ms > 0 { now_ms() + ttl_ms } else { 0 };
            room.invite_one_use = one_use;
            room.invite_spent = false;
            w.changed(&space_id);
            Ok(())
        })
    }

    fn plan(c) -> Plan {
        Ok(current_plan())
    }
}
