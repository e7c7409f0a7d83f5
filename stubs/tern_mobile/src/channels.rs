//! Channels of a room: list, create, rename, a channel's timeline, and its
//! disappearing-message timer. Every room starts with the default channel "general".

use crate::ffi::TernError;
use crate::state::*;
use crate::types::*;

/// A readable channel id from its name: lower-case letters, digits and dashes.
fn slug(name: &str) -> String {
    let s: String = name.to_lowercase().chars().map(|c| if c.is_alphanumeric() { c } else { '-' }).collect();
    let s = s.split('-').filter(|p| !p.is_empty()).collect::<Vec<_>>().join("-");
    if s.is_empty() { "channel".into() } else { s }
}

/// "Off", "30 seconds", "1 hour", "7 days" ...
pub fn ttl_label(ttl_ms: i64) -> String {
    if ttl_ms <= 0 {
        return "Off".into();
    }
    let units = [(86_400_000, "day"), (3_600_000, "hour"), (60_000, "minute"), (1_000, "second")];
    let (n, unit) = units
        .iter()
        .find(|(ms, _)| ttl_ms % ms == 0)
        .map(|(ms, u)| (ttl_ms / ms, *u))
        .unwrap_or((ttl_ms, "millisecond"));
    format!("{n} {unit}{}", if n == 1 { "" } else { "s" })
}

fn clean_name(name: &str) -> Result<&str, TernError> {
    match name.trim() {
        "" => Err(TernError::Core("A channel needs a name".into())),
        n => Ok(n),
    }
}

methods! {
    fn channels(c, space_id: String) -> Vec<ChannelView> {
        c.with(|w| {
            let v = w.view(&c.dir, &space_id)?;
            Ok(v.listed_channels().map(|ch| v.channel(ch)).collect())
        })
    }

    fn create_channel(c, space_id: String, name: String) -> String {
        c.with(|w| {
            w.moderator_in(&c.dir, &space_id, "create channels")?;
            let name = clean_name(&name)?;
            let room = w.room_mut(&space_id)?;
            let base = slug(name);
            let mut id = base.clone();
            let mut n = 1;
            while room.channels.iter().any(|ch| ch.id == id) {
                n += 1;
                id = format!("{base}-{n}");
            }
            room.channels.push(Channel::new(&id, name, false));
            w.changed(&space_id);
            Ok(id)
        })
    }

    fn rename_channel(c, space_id: String, channel_id: String, name: String) -> () {
        c.with(|w| {
            w.moderator_in(&c.dir, &space_id, "rename channels")?;
            let name = clean_name(&name)?;
            w.room_mut(&space_id)?.channel_mut(&channel_id)?.name = name.to_string();
            w.changed(&space_id);
            Ok(())
        })
    }

    fn channel_messages(c, space_id: String, channel_id: String) -> Vec<MessageView> {
        c.with(|w| {
            let v = w.view(&c.dir, &space_id)?;
            let ch = v.room.channel(&channel_id)?;
            Ok(v.timeline(ch).map(|m| v.message(ch, m)).collect())
        })
    }

    fn disappearing(c, space_id: String, channel_id: String) -> DisappearingView {
        c.with(|w| {
            let v = w.view(&c.dir, &space_id)?;
            let d = &v.room.channel(&channel_id)?.disappearing;
            Ok(DisappearingView { ttl_ms: d.ttl_ms, label: ttl_label(d.ttl_ms), by: d.by.clone(), at: d.at })
        })
    }

    fn set_disappearing(c, space_id: String, channel_id: String, ttl_ms: i64) -> () {
        c.with(|w| {
            let me = w.member_in(&c.dir, &space_id)?;
            if ttl_ms < 0 {
                return Err(TernError::Core("The timer can't be negative".into()));
            }
            let ch = w.room_mut(&space_id)?.channel_mut(&channel_id)?;
            ch.disappearing = Disappearing { ttl_ms, by: me.name, at: now_ms() };
            w.changed(&space_id);
            Ok(())
        })
    }
}

