//! Members and roles: member list, roles (admins set them), removal (the room is re-keyed and the removed member's standing becomes REMOVED), per-device blocking, room identities with this device's trust, room keys, room profiles, avatars and the room picture.

use crate::ffi::TernError;
use crate::social::*;
use crate::state::*;
use crate::types::MemberRole;

/// A member's profile in one room.
#[derive(Default, Clone)]
pub struct Profile {
    pub nickname: Option<String>,
    pub status_note: Option<String>,
    pub avatar: Option<String>,
}

fn role_label(r: MemberRole) -> &'static str {
    match r {
        MemberRole::Admin => "an admin",
        MemberRole::Moderator => "a moderator",
        MemberRole::Member => "a member",
    }
}

/// Whether an attachment id is a picture of this room (its photo or a member's avatar).
pub fn room_picture(room: &Room, att: &str) -> bool {
    room.social.photo.as_deref() == Some(att) || room.social.profiles.values().any(|p| p.avatar.as_deref() == Some(att))
}

/// `Some("")` clears, `None` leaves as is, anything else is set (trimmed, at most `max` chars).
fn edit(field: &mut Option<String>, v: Option<String>, max: usize, what: &str) -> Result<(), TernError> {
    if let Some(v) = v {
        let v = v.trim();
        if v.chars().count() > max {
            return Err(TernError::Core(format!("The {what} can be at most {max} characters")));
        }
        *field = (!v.is_empty()).then(|| v.to_string());
    }
    Ok(())
}

/// An attachment id given as a picture reference must be one the relay holds.
fn known_ref(w: &World, r: Option<String>) -> Result<Option<String>, TernError> {
    match r.filter(|r| !r.trim().is_empty()) {
        Some(r) if !w.relay.attachments.contains_key(&r) => Err(TernError::Core(format!("There's no picture {r}"))),
        r => Ok(r),
    }
}

fn set_profile(c: &Client, space: &str, f: impl FnOnce(&mut World, &Member) -> Result<Profile, TernError>) -> Result<(), TernError> {
    c.with(|w| {
        let me = w.member_in(&c.dir, space)?;
        let p = f(w, &me)?;
        w.room_mut(space)?.social.profiles.insert(me.id, p);
        w.changed(space);
        Ok(())
    })
}

fn set_photo(c: &Client, space: &str, pick: impl FnOnce(&mut World) -> Result<Option<String>, TernError>) -> Result<(), TernError> {
    c.with(|w| {
        w.moderator_in(&c.dir, space, "change the room picture")?;
        let id = pick(w)?;
        w.room_mut(space)?.social.photo = id;
        w.changed(space);
        Ok(())
    })
}

methods! {
    fn member_list(c, space_id: String) -> Vec<MemberView> {
        c.with(|w| {
            let v = w.view(&c.dir, &space_id)?;
            Ok(v.room.members.iter().map(|m| MemberView { name: m.name.clone(), role: m.role, is_me: m.id == v.me.id }).collect())
        })
    }

    fn my_role(c, space_id: String) -> MemberRole {
        c.with(|w| {
            let me = w.reader_in(&c.dir, &space_id)?;
            w.room(&space_id)?.member(&me.id).map(|m| m.role).ok_or_else(|| not_allowed("You're no longer a member of this room"))
        })
    }

    fn set_member_role(c, space_id: String, member: String, role: MemberRole) -> () {
        c.with(|w| {
            let me = admin_in(w, &c.dir, &space_id, "change roles")?;
            let room = w.room_mut(&space_id)?;
            let admins = room.members.iter().filter(|m| m.role == MemberRole::Admin).count();
            let target = room.members.iter_mut().find(|m| m.name == member).ok_or_else(|| no_member(&member))?;
            if target.role == role {
                return Ok(());
            }
            if target.role == MemberRole::Admin && admins == 1 {
                return Err(not_allowed("A room needs an admin: make someone else admin first"));
            }
            target.role = role;
            let who = if target.id == me.id { "themselves".to_string() } else { target.name.clone() };
            notice(w, &c.dir, &space_id, format!("{} made {who} {}", me.name, role_label(role)))?;
            w.changed(&space_id);
            Ok(())
        })
    }

    fn remove_member(c, space_id: String, member: String) -> () {
        c.with(|w| {
            let me = admin_in(w, &c.dir, &space_id, "remove members")?;
            let room = w.room_mut(&space_id)?;
            let target = room.member_named(&member).cloned().ok_or_else(|| no_member(&member))?;
            if target.id == me.id {
                return Err(not_allowed("You can't remove yourself; leave the room instead"));
            }
            room.members.retain(|m| m.id != target.id);
            room.typing.remove(&target.id);
            room.social.presence.remove(&target.id);
            room.social.voice.iter_mut().for_each(|v| v.occupants.retain(|(id, _)| *id != target.id));
            room.social.key_epoch += 1; // the removed member can't read what comes next
            notice(w, &c.dir, &space_id, format!("{} removed {}", me.name, target.name))?;
            w.changed(&space_id);
            w.changed_for(&target.device, &space_id);
            Ok(())
        })
    }

    fn block_member(c, space_id: String, member: String) -> () {
        c.with(|w| {
            let me = w.reader_in(&c.dir, &space_id)?;
            w.writer(&c.dir)?;
            let target = w.room(&space_id)?.member_named(&member).cloned().ok_or_else(|| no_member(&member))?;
            if target.id == me.id {
                return Err(not_allowed("You can't block yourself"));
            }
            let list = w.local_mut(&c.dir).social.blocked.entry(space_id.clone()).or_default();
            if !list.iter().any(|(id, _)| *id == target.id) {
                list.push((target.id, target.name));
            }
            w.changed_for(&c.dir, &space_id);
            Ok(())
        })
    }

    fn unblock_member(c, space_id: String, member: String) -> () {
        c.with(|w| {
            w.reader_in(&c.dir, &space_id)?;
            let id = w.room(&space_id)?.member_named(&member).map(|m| m.id.clone());
            let list = w.local_mut(&c.dir).social.blocked.entry(space_id.clone()).or_default();
            list.retain(|(i, n)| Some(i) != id.as_ref() && *n != member);
            w.changed_for(&c.dir, &space_id);
            Ok(())
        })
    }

    fn blocked_members(c, space_id: String) -> Vec<String> {
        c.with(|w| {
            let v = w.view(&c.dir, &space_id)?;
            let list = w.local(&c.dir).social.blocked.get(&space_id);
            Ok(list.into_iter().flatten().map(|(id, name)| v.room.member(id).map(|m| m.name.clone()).unwrap_or_else(|| name.clone())).collect())
        })
    }

    fn room_identities(c, space_id: String) -> Vec<RoomIdentity> {
        c.with(|w| {
            let v = w.view(&c.dir, &space_id)?;
            let contacts = &w.local(&c.dir).social.contacts;
            Ok(v.room
                .members
                .iter()
                .map(|m| {
                    let fp = fingerprint(&m.id);
                    let contact = contacts.iter().find(|k| k.account == m.id);
                    let trust = match contact {
                        _ if m.id == v.me.id => ContactTrust::Me,
                        Some(k) if same_fp(&k.fingerprint, &fp) => ContactTrust::Verified,
                        Some(_) => ContactTrust::KeyChanged,
                        None => ContactTrust::Unknown,
                    };
                    RoomIdentity {
                        device_id: device_id(&m.device),
                        claimed_name: m.name.clone(),
                        fingerprint: fp,
                        trust,
                        contact_name: contact.map(|k| k.petname.clone()).unwrap_or_default(),
                        is_agent: false,
                        agent_owner_code: String::new(),
                        agent_verified: false,
                        agent_expires_ms: 0,
                    }
                })
                .collect())
        })
    }

    fn reset_room_keys(c, space_id: String) -> () {
        c.with(|w| {
            let me = w.member_in(&c.dir, &space_id)?;
            w.room_mut(&space_id)?.social.key_epoch += 1;
            notice(w, &c.dir, &space_id, format!("{} reset the room keys", me.name))?;
            w.changed(&space_id);
            Ok(())
        })
    }

    fn set_my_space_profile(c, space_id: String, nickname: Option<String>, status_note: Option<String>) -> () {
        set_profile(&c, &space_id, |w, me| {
            let mut p = w.room(&space_id)?.social.profiles.get(&me.id).cloned().unwrap_or_default();
            edit(&mut p.nickname, nickname, 40, "nickname")?;
            edit(&mut p.status_note, status_note, 140, "status note")?;
            Ok(p)
        })
    }

    fn space_profiles(c, space_id: String) -> Vec<SpaceProfile> {
        c.with(|w| {
            let v = w.view(&c.dir, &space_id)?;
            Ok(v.room
                .members
                .iter()
                .map(|m| {
                    let p = v.room.social.profiles.get(&m.id).cloned().unwrap_or_default();
                    SpaceProfile { member: m.name.clone(), nickname: p.nickname, status_note: p.status_note, avatar_ref: p.avatar }
                })
                .collect())
        })
    }

    fn set_my_avatar(c, space_id: String, jpeg: Vec<u8>) -> () {
        set_profile(&c, &space_id, |w, me| {
            let id = store_blob(w, &c.dir, &jpeg)?;
            let mut p = w.room(&space_id)?.social.profiles.get(&me.id).cloned().unwrap_or_default();
            p.avatar = Some(id);
            Ok(p)
        })
    }

    fn clear_my_avatar(c, space_id: String) -> () {
        set_profile(&c, &space_id, |w, me| {
            let mut p = w.room(&space_id)?.social.profiles.get(&me.id).cloned().unwrap_or_default();
            p.avatar = None;
            Ok(p)
        })
    }

    fn write_avatar(c, space_id: String, avatar: Option<String>) -> () {
        set_profile(&c, &space_id, |w, me| {
            let mut p = w.room(&space_id)?.social.profiles.get(&me.id).cloned().unwrap_or_default();
            p.avatar = known_ref(w, avatar)?;
            Ok(p)
        })
    }

    fn set_room_photo(c, space_id: String, jpeg: Vec<u8>) -> () {
        set_photo(&c, &space_id, |w| store_blob(w, &c.dir, &jpeg).map(Some))
    }

    fn clear_room_photo(c, space_id: String) -> () {
        set_photo(&c, &space_id, |_| Ok(None))
    }

    fn write_room_photo(c, space_id: String, photo: Option<String>) -> () {
        set_photo(&c, &space_id, |w| known_ref(w, photo))
    }

    fn room_photo_gate(c, space_id: String) -> () {
        c.with(|w| w.moderator_in(&c.dir, &space_id, "change the room picture").map(|_| ()))
    }
}
