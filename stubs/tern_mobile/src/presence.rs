//! Presence ("around now") and voice rooms: both are leases in the room that a member renews by heartbeat (presenceBeat, voiceAnnounce) and that lapse after a few missed beats; a voice room holds at most the plan's voiceRoomMax others.

use crate::ffi::TernError;
use crate::rooms::current_plan;
use crate::social::*;
use crate::state::*;
use crate::types::{Occupant, VoiceRoomView};
use crate::view::View;

/// The heartbeat cadence this stand-in asks for.
pub const HEARTBEAT_SECS: u32 = 10;
/// A lease lasts three heartbeats.
const LEASE_MS: i64 = 3 * HEARTBEAT_SECS as i64 * 1000;

pub struct VoiceRoom {
    pub id: String,
    pub name: String,
    /// (member id, lease end) in order of arrival.
    pub occupants: Vec<(String, i64)>,
}

fn occupant(v: &View, member_id: &str) -> Option<Occupant> {
    let m = v.room.member(member_id)?;
    Some(Occupant { device: device_id(&m.device), name: m.name.clone(), is_me: m.id == v.me.id })
}

/// Names of the other members around now (SpaceHome.aroundNow).
pub fn around_now(v: &View) -> Vec<String> {
    v.room.members.iter().filter(|m| m.id != v.me.id && v.room.social.presence.get(&m.id).is_some_and(|t| *t > v.now)).map(|m| m.name.clone()).collect()
}

/// Voice rooms with their live occupants (SpaceHome.voiceRooms).
pub fn voice_rooms_of(v: &View) -> Vec<VoiceRoomView> {
    v.room
        .social
        .voice
        .iter()
        .map(|r| VoiceRoomView {
            id: r.id.clone(),
            name: r.name.clone(),
            occupants: r.occupants.iter().filter(|(_, t)| *t > v.now).filter_map(|(id, _)| occupant(v, id)).collect(),
        })
        .collect()
}

methods! {
    fn presence_beat(c, space_id: String) -> () {
        c.with(|w| {
            let me = w.member_in(&c.dir, &space_id)?;
            let now = now_ms();
            if !w.room_mut(&space_id)?.social.presence.insert(me.id, now + LEASE_MS).is_some_and(|t| t > now) {
                w.changed(&space_id);
            }
            Ok(())
        })
    }

    fn presence_leave(c, space_id: String) -> () {
        c.with(|w| {
            let me = w.reader_in(&c.dir, &space_id)?;
            if w.room_mut(&space_id)?.social.presence.remove(&me.id).is_some_and(|t| t > now_ms()) {
                w.changed(&space_id);
            }
            Ok(())
        })
    }

    fn who_is_around(c, space_id: String) -> Vec<Occupant> {
        c.with(|w| {
            let v = w.view(&c.dir, &space_id)?;
            let p = &v.room.social.presence;
            Ok(v.room.members.iter().filter(|m| p.get(&m.id).is_some_and(|t| *t > v.now)).filter_map(|m| occupant(&v, &m.id)).collect())
        })
    }

    fn voice_rooms(c, space_id: String) -> Vec<VoiceRoomView> {
        c.with(|w| Ok(voice_rooms_of(&w.view(&c.dir, &space_id)?)))
    }

    fn voice_room_create(c, space_id: String, name: String) -> String {
        c.with(|w| {
            w.moderator_in(&c.dir, &space_id, "create voice rooms")?;
            let name = required(&name, "The voice room's name")?;
            let room = w.room_mut(&space_id)?;
            let base: String = name.to_lowercase().chars().map(|ch| if ch.is_alphanumeric() { ch } else { '-' }).collect();
            let base = format!("voice-{}", base.split('-').filter(|p| !p.is_empty()).collect::<Vec<_>>().join("-"));
            let mut id = base.clone();
            let mut n = 1;
            while room.social.voice.iter().any(|v| v.id == id) || room.channels.iter().any(|ch| ch.id == id) {
                n += 1;
                id = format!("{base}-{n}");
            }
            room.social.voice.push(VoiceRoom { id: id.clone(), name, occupants: Vec::new() });
            w.changed(&space_id);
            Ok(id)
        })
    }

    fn voice_announce(c, space_id: String, room_id: String, leaving: bool) -> () {
        c.with(|w| {
            let me = w.member_in(&c.dir, &space_id)?;
            let now = now_ms();
            let max = current_plan().voice_room_max as usize;
            let rooms = &mut w.room_mut(&space_id)?.social.voice;
            let target = rooms.iter().position(|r| r.id == room_id).ok_or_else(|| TernError::Core(format!("There's no voice room {room_id}")))?;
            rooms.iter_mut().for_each(|r| r.occupants.retain(|(_, t)| *t > now));
            let was_in = rooms[target].occupants.iter().any(|(id, _)| *id == me.id);
            if leaving {
                rooms[target].occupants.retain(|(id, _)| *id != me.id);
            } else if was_in {
                rooms[target].occupants.iter_mut().filter(|(id, _)| *id == me.id).for_each(|o| o.1 = now + LEASE_MS);
            } else {
                let r = &rooms[target];
                if r.occupants.len() >= max {
                    return Err(TernError::NotAllowed(format!("{} is full: {max} people is the most this plan allows", r.name)));
                }
                // One voice room at a time.
                rooms.iter_mut().for_each(|r| r.occupants.retain(|(id, _)| *id != me.id));
                rooms[target].occupants.push((me.id, now + LEASE_MS));
            }
            if was_in == leaving {
                w.changed(&space_id);
            }
            Ok(())
        })
    }

    fn voice_heartbeat_secs(c) -> u32 {
        Ok(HEARTBEAT_SECS)
    }
}
