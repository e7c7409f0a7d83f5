//! Attachments: photos, voice notes, videos, files and view-once media. The sender's
//! bytes go to `<dataDir>/attachments/<id>`; a reader's copy is made in its own data
//! dir when it first sees the message (see `View::attachment_path`).

use crate::ffi::{Res, TernError};
use crate::messages::post;
use crate::rooms::current_plan;
use crate::state::*;
use crate::types::*;

pub fn kind_of(mime: &str) -> MessageKind {
    match mime.split('/').next().unwrap_or("") {
        "image" => MessageKind::Photo,
        "audio" => MessageKind::Voice,
        "video" => MessageKind::Video,
        _ => MessageKind::File,
    }
}

/// Checks that the caller may post in the channel, then saves the bytes; returns the attachment id.
fn store(w: &mut World, c: &Client, space: &str, channel: &str, bytes: &[u8]) -> Res<String> {
    w.member_in(&c.dir, space)?;
    w.room(space)?.channel(channel)?;
    let max = current_plan().upload_max_bytes;
    if bytes.len() as i64 > max {
        return Err(TernError::Core(format!("That is larger than the {} MB upload limit", max >> 20)));
    }
    let id = new_id("a");
    let dir = attachments_dir(&c.data_dir());
    let path = dir.join(&id);
    std::fs::create_dir_all(&dir)
        .and_then(|_| std::fs::write(&path, bytes))
        .map_err(|e| TernError::Core(format!("Could not store the attachment: {e}")))?;
    w.relay.attachments.insert(id.clone(), Attachment { src: path });
    Ok(id)
}

fn send(c: &Client, space: &str, channel: &str, mime: &str, bytes: Vec<u8>, fill: impl FnOnce(&mut Msg)) -> Res<MessageView> {
    c.with(|w| {
        let att = store(w, c, space, channel, &bytes)?;
        post(w, &c.dir, space, channel, |m| {
            m.kind = kind_of(mime);
            m.attachment = Some(att);
            fill(m);
        })
    })
}

methods! {
    fn send_attachment_in(c, space_id: String, channel_id: String, mime: String, bytes: Vec<u8>, duration_ms: i64) -> MessageView {
        send(&c, &space_id, &channel_id, &mime, bytes, |m| m.duration_ms = duration_ms)
    }

    fn send_captioned_attachment_in(c, space_id: String, channel_id: String, mime: String, bytes: Vec<u8>, duration_ms: i64, caption: String) -> MessageView {
        send(&c, &space_id, &channel_id, &mime, bytes, |m| {
            m.duration_ms = duration_ms;
            m.body = caption.trim().to_string();
        })
    }

    fn send_file_in(c, space_id: String, channel_id: String, file_name: String, mime: String, bytes: Vec<u8>) -> MessageView {
        let file = FileView { name: file_name, size: bytes.len() as i64, mime: mime.clone() };
        send(&c, &space_id, &channel_id, &mime, bytes, |m| {
            m.kind = MessageKind::File;
            m.file = Some(file);
        })
    }

    fn send_view_once_in(c, space_id: String, channel_id: String, mime: String, bytes: Vec<u8>, duration_ms: i64) -> MessageView {
        send(&c, &space_id, &channel_id, &mime, bytes, |m| {
            m.duration_ms = duration_ms;
            m.view_once = true;
        })
    }

    fn open_view_once(c, space_id: String, channel_id: String, message_id: String) -> ViewOnceMedia {
        c.with(|w| {
            let me = w.member_in(&c.dir, &space_id)?;
            let v = w.view(&c.dir, &space_id)?;
            let m = v.room.channel(&channel_id)?.messages.iter().find(|m| m.id == message_id && v.sees(m)).ok_or_else(no_message)?;
            if !m.view_once {
                return Err(not_allowed("That isn't a view-once message"));
            }
            if m.author_id == me.id {
                return Err(not_allowed("You sent this view-once message"));
            }
            if m.viewers.contains(&me.id) {
                return Err(not_allowed("You already opened this view-once message"));
            }
            if m.deleted || m.expired(v.now) {
                return Err(not_allowed("That message is gone"));
            }
            let src = m.attachment.as_ref().and_then(|a| v.atts.get(a)).ok_or_else(no_message)?;
            let bytes = std::fs::read(&src.src).map_err(|e| TernError::Core(format!("The media isn't available: {e}")))?;
            let media = ViewOnceMedia { bytes, kind: m.kind, duration_ms: m.duration_ms };
            w.room_mut(&space_id)?.find_mut(&message_id).ok_or_else(no_message)?.viewers.push(me.id);
            w.changed(&space_id);
            Ok(media)
        })
    }

    fn attachment_path_for(c, attachment_id: String) -> Option<String> {
        c.with(|w| {
            let local = w.local(&c.dir);
            // Only attachments of rooms this device lists, and never view-once media.
            let Some(space) = local.rooms.iter().find(|r| {
                w.relay.rooms.get(&r.id).is_some_and(|room| {
                    room.channels.iter().flat_map(|ch| &ch.messages).any(|m| m.attachment.as_deref() == Some(attachment_id.as_str()) && !m.view_once)
                        || crate::members::room_picture(room, &attachment_id)
                })
            }) else {
                return Ok(None);
            };
            let path = w.view(&c.dir, &space.id)?.attachment_path(&attachment_id);
            Ok((!path.is_empty()).then_some(path))
        })
    }

    fn unloaded_channel_files(c) -> Vec<String> {
        c.with(|w| {
            let mut out = Vec::new();
            for lr in &w.local(&c.dir).rooms {
                let Ok(v) = w.view(&c.dir, &lr.id) else { continue };
                for m in v.room.channels.iter().flat_map(|ch| &ch.messages) {
                    let Some(att) = &m.attachment else { continue };
                    if v.sees(m) && !m.deleted && !m.view_once && !m.expired(v.now) && v.attachment_path(att).is_empty() {
                        out.push(m.file.as_ref().map(|f| f.name.clone()).unwrap_or_else(|| att.clone()));
                    }
                }
            }
            Ok(out)
        })
    }
}
