//! On-device AI and speech: an extractive "catch me up" digest computed from a channel's messages; every model- or engine-backed call answers with the state the types have for a missing model/engine (no model runs in this core).

use std::collections::HashMap;
use std::path::Path;

use crate::ffi::{Res, TernError};
use crate::state::*;
use crate::types::MessageKind;

flat_enum! { pub enum SidecarState { Answered, Withheld, ModelNotInstalled, EngineUnavailable, Cancelled, NothingToReplyTo, Failed } }

record! {
    pub struct Digest {
        headline: String,
        highlights: Vec<String>,
        decisions: Vec<String>,
        open_questions: Vec<String>,
        action_items: Vec<String>,
        media_note: String,
        message_count: u32,
        generated_by: String,
    }
}

record! {
    pub struct NeuralDigest {
        digest: Digest,
        summary: String,
        fully_supported: bool,
        unsupported: Vec<String>,
        note: String,
        used_model: bool,
        tokens_per_second: f64,
        generated_by: String,
    }
}

record! {
    pub struct SidecarAnswer {
        question: String,
        answer: String,
        fully_supported: bool,
        unsupported: Vec<String>,
        note: String,
        state: SidecarState,
        used_model: bool,
        tokens_per_second: f64,
        generated_by: String,
    }
}

record! { pub struct Suggestion { text: String, generated_by: String } }

record! {
    pub struct SuggestionSet {
        suggestions: Vec<Suggestion>,
        state: SidecarState,
        withheld: Vec<String>,
        note: String,
        used_model: bool,
        tokens_per_second: f64,
    }
}

record! {
    pub struct ModTriageHint {
        report_id: String,
        note: String,
        caveat: String,
        generated_by: String,
        fully_supported: bool,
        unsupported: Vec<String>,
        used_model: bool,
        state: SidecarState,
        queue: String,
        priority: String,
        matched_rule: String,
    }
}

record! { pub struct TranscriptView { text: String, language: String, confidence: f32, engine_id: String, generated_by: String } }

record! {
    pub struct TranscriptionStatus {
        engine_compiled: bool,
        model_present: bool,
        model_bytes: i64,
        model_file: String,
        model_path: String,
        languages: Vec<String>,
        engine_id: String,
        generated_by: String,
    }
}

/// Transcripts this device holds, by message id (`Local::ai`).
#[derive(Default)]
pub struct DeviceAi {
    pub transcripts: HashMap<String, TranscriptView>,
}

const EXTRACTIVE: &str = "extractive";
/// The speech model file the app downloads into `transcriptionModelPath()`.
const SPEECH_MODEL_FILE: &str = "whisper-small-q5_1.bin";
/// A digest of unread messages, or of at most this many recent ones when nothing is unread.
const RECENT: usize = 30;

const DECISION_WORDS: &[&str] = &["decided", "agreed", "let's ", "lets ", "we'll ", "going with", "settled on", "final answer"];
const ASK_WORDS: &[&str] = &["can you", "could you", "please", "don't forget", "remember to", "todo", "to do:", "need to"];

/// Why no model can answer: the state and the note that goes with it.
fn no_model(model_path: &str) -> (SidecarState, String) {
    if model_path.is_empty() || !Path::new(model_path).is_file() {
        (SidecarState::ModelNotInstalled, "The on-device model isn't installed on this phone".into())
    } else {
        (SidecarState::EngineUnavailable, "This build has no on-device language engine".into())
    }
}

fn clip(s: &str, n: usize) -> String {
    let one = s.split_whitespace().collect::<Vec<_>>().join(" ");
    if one.chars().count() <= n { one } else { format!("{}…", one.chars().take(n - 1).collect::<String>()) }
}

fn plural(n: usize, one: &str) -> String {
    format!("{n} {one}{}", if n == 1 { "" } else { "s" })
}

/// The messages a digest covers: this device's unread ones, or the recent ones.
fn digest_of(w: &World, dir: &str, space: &str, channel: &str) -> Res<Digest> {
    let v = w.view(dir, space)?;
    let ch = v.room.channel(channel)?;
    let live: Vec<&Msg> = v.timeline(ch).filter(|m| !m.deleted && !m.system && !m.expired(v.now)).collect();
    let unread: Vec<&Msg> = live.iter().copied().filter(|m| v.is_unread(ch, m)).collect();
    let fresh = !unread.is_empty();
    let msgs: Vec<&Msg> = if fresh { unread } else { live[live.len().saturating_sub(RECENT)..].to_vec() };
    let line = |m: &Msg| format!("{}: {}", m.author, clip(&crate::view::preview(m, v.now), 140));
    let lower = |m: &Msg| m.body.to_lowercase();

    let mut authors: Vec<&str> = Vec::new();
    for m in &msgs {
        if !authors.contains(&m.author.as_str()) {
            authors.push(&m.author);
        }
    }
    let headline = match (msgs.len(), fresh) {
        (0, _) => "No messages here yet".to_string(),
        (n, true) => format!("{} from {}", plural(n, "new message"), authors.join(", ")),
        (n, false) => format!("Nothing new. The last {} from {}", plural(n, "message"), authors.join(", ")),
    };
    let mention = format!("@{}", v.me.name.to_lowercase());
    let is_ask = |m: &Msg| ASK_WORDS.iter().any(|k| lower(m).contains(k)) || lower(m).contains(&mention);
    let action_items: Vec<String> = msgs.iter().filter(|m| m.author_id != v.me.id && is_ask(m)).map(|m| line(m)).collect();
    let answered = |m: &Msg| live.iter().any(|r| r.reply_to.as_deref() == Some(m.id.as_str()));
    let open_questions =
        msgs.iter().filter(|m| m.body.trim_end().ends_with('?') && !answered(m) && !(m.author_id != v.me.id && is_ask(m))).map(|m| line(m)).collect();
    let decisions = msgs.iter().filter(|m| DECISION_WORDS.iter().any(|k| lower(m).contains(k))).map(|m| line(m)).collect();
    // Highlights: most reacted, pinned, then longest; shown in the order they were sent.
    let score = |m: &Msg| m.reactions.iter().map(|r| r.1.len()).sum::<usize>() * 3 + ch.pins.contains(&m.id) as usize * 5 + m.body.len().min(400) / 80;
    let mut ranked: Vec<&&Msg> = msgs.iter().filter(|m| !m.body.is_empty()).collect();
    ranked.sort_by_key(|m| std::cmp::Reverse(score(m)));
    ranked.truncate(3);
    ranked.sort_by_key(|m| m.seq);

    let count = |k: MessageKind| msgs.iter().filter(|m| m.kind == k).count();
    let media: Vec<String> = [(MessageKind::Photo, "photo"), (MessageKind::Video, "video"), (MessageKind::Voice, "voice note"), (MessageKind::File, "file")]
        .iter()
        .filter(|(k, _)| count(*k) > 0)
        .map(|(k, name)| plural(count(*k), name))
        .collect();
    Ok(Digest {
        headline,
        highlights: ranked.iter().map(|m| line(m)).collect(),
        decisions,
        open_questions,
        action_items,
        media_note: media.join(", "),
        message_count: msgs.len() as u32,
        generated_by: EXTRACTIVE.into(),
    })
}

/// A voice message of the channel, or an error.
fn voice_note(w: &World, dir: &str, space: &str, channel: &str, msg: &str) -> Res<()> {
    let v = w.view(dir, space)?;
    let m = v.room.channel(channel)?.messages.iter().find(|m| m.id == msg && v.sees(m)).ok_or_else(no_message)?;
    if m.kind != MessageKind::Voice || m.deleted {
        return Err(TernError::Core("Only voice notes can be transcribed".into()));
    }
    Ok(())
}

fn model_path(c: &Client) -> String {
    c.data_dir().join("models").join(SPEECH_MODEL_FILE).to_string_lossy().into_owned()
}

pub(crate) mod exports {
    use super::*;

    methods! {
        fn catch_me_up_in(c, space_id: String, channel_id: String) -> Digest {
            c.with(|w| digest_of(w, &c.dir, &space_id, &channel_id))
        }

        fn catch_me_up_neural_in(c, space_id: String, channel_id: String, model_path: String) -> NeuralDigest {
            c.with(|w| {
                let digest = digest_of(w, &c.dir, &space_id, &channel_id)?;
                Ok(NeuralDigest {
                    digest,
                    summary: String::new(),
                    fully_supported: false,
                    unsupported: Vec::new(),
                    note: format!("{}; showing the extractive digest only", no_model(&model_path).1),
                    used_model: false,
                    tokens_per_second: 0.0,
                    generated_by: EXTRACTIVE.into(),
                })
            })
        }

        fn sidecar_ask(c, space_id: String, channel_id: String, question: String, model_path: String) -> SidecarAnswer {
            c.with(|w| {
                w.view(&c.dir, &space_id)?.room.channel(&channel_id)?;
                let q = question.trim();
                let q = q.strip_prefix("@tern.sidecar").unwrap_or(q).trim().to_string();
                if q.is_empty() {
                    return Err(TernError::Core("Ask a question first".into()));
                }
                let (state, note) = no_model(&model_path);
                Ok(SidecarAnswer { question: q, answer: String::new(), fully_supported: false, unsupported: Vec::new(), note, state, used_model: false, tokens_per_second: 0.0, generated_by: String::new() })
            })
        }

        fn cancel_sidecar(c) -> () {
            Ok(()) // nothing runs in this core, so there is never a run to cancel
        }

        fn suggest_replies(c, space_id: String, channel_id: String, model_path: String) -> SuggestionSet {
            c.with(|w| {
                let v = w.view(&c.dir, &space_id)?;
                let ch = v.room.channel(&channel_id)?;
                let last = v.timeline(ch).filter(|m| !m.deleted && !m.system && !m.expired(v.now)).last();
                let (state, note) = match last {
                    None => (SidecarState::NothingToReplyTo, "There are no messages to reply to".to_string()),
                    Some(m) if m.author_id == v.me.id => (SidecarState::NothingToReplyTo, "The last message is yours".to_string()),
                    Some(_) => no_model(&model_path),
                };
                Ok(SuggestionSet { suggestions: Vec::new(), state, withheld: Vec::new(), note, used_model: false, tokens_per_second: 0.0 })
            })
        }

        fn moderation_ai_note(c, space_id: String, report_id: String, model_path: String) -> ModTriageHint {
            c.with(|w| {
                w.moderator_in(&c.dir, &space_id, "ask for a triage note")?;
                let (state, caveat) = no_model(&model_path);
                Ok(ModTriageHint {
                    report_id,
                    note: String::new(),
                    caveat,
                    generated_by: String::new(),
                    fully_supported: false,
                    unsupported: Vec::new(),
                    used_model: false,
                    state,
                    queue: String::new(),
                    priority: String::new(),
                    matched_rule: String::new(),
                })
            })
        }

        fn neural_engine_available(c) -> bool {
            Ok(false) // no language engine is compiled into this core
        }

        fn transcription_model_path(c) -> String {
            Ok(model_path(&c))
        }

        fn transcription_status(c) -> TranscriptionStatus {
            let path = model_path(&c);
            let bytes = std::fs::metadata(&path).ok().filter(|m| m.is_file()).map(|m| m.len() as i64);
            Ok(TranscriptionStatus {
                engine_compiled: false,
                model_present: bytes.is_some_and(|b| b > 0),
                model_bytes: bytes.unwrap_or(0),
                model_file: SPEECH_MODEL_FILE.into(),
                model_path: path,
                languages: Vec::new(),
                engine_id: String::new(),
                generated_by: String::new(),
            })
        }

        fn transcribe_voice_note(c, space_id: String, channel_id: String, message_id: String, language: String, pcm16_le: Vec<u8>) -> TranscriptView {
            c.with(|w| {
                voice_note(w, &c.dir, &space_id, &channel_id, &message_id)?;
                if pcm16_le.is_empty() || pcm16_le.len() % 2 != 0 {
                    return Err(TernError::Core("The audio must be 16-bit PCM samples".into()));
                }
                let _ = language;
                if !Path::new(&model_path(&c)).is_file() {
                    return Err(TernError::Core("The speech model isn't installed on this phone".into()));
                }
                Err(TernError::Core("This build has no speech engine; nothing was transcribed".into()))
            })
        }

        fn accept_platform_transcript(c, space_id: String, channel_id: String, message_id: String, engine_id: String, language: String, reported_language: String, confidence: f32, audio_seconds: f64, transcribe_seconds: f64, text: String) -> TranscriptView {
            c.with(|w| {
                voice_note(w, &c.dir, &space_id, &channel_id, &message_id)?;
                let text = text.trim().to_string();
                if text.is_empty() || engine_id.trim().is_empty() || !(0.0..=1.0).contains(&confidence) || audio_seconds < 0.0 || transcribe_seconds < 0.0 {
                    return Err(TernError::Core("A transcript needs text, an engine id and a confidence from 0 to 1".into()));
                }
                let language = if reported_language.trim().is_empty() { language } else { reported_language };
                let t = TranscriptView { text, language, confidence, generated_by: engine_id.clone(), engine_id };
                w.local_mut(&c.dir).ai.transcripts.insert(message_id, t.clone());
                w.changed_for(&c.dir, &space_id);
                Ok(t)
            })
        }

        fn transcript_for(c, message_id: String) -> Option<TranscriptView> {
            c.with(|w| Ok(w.local(&c.dir).ai.transcripts.get(&message_id).cloned()))
        }

        fn unload_speech_model(c) -> () {
            Ok(()) // no speech engine runs here, so no model is ever loaded
        }
    }
}

#[cfg(test)]
mod tests {
    use super::exports::*;
    use super::*;
    use crate::agents::tk::*;

    #[test]
    fn catch_me_up_digests_real_messages() {
        let (a, b) = (client("ai-a", "Ana"), client("ai-b", "Ben"));
        let space = room(a, &[b]);
        say(b, &space, "We decided on Friday for the party");
        say(b, &space, "Who is bringing the cake?");
        say(b, &space, "@ana can you book the hall please");
        let d: Digest = get(ok(|st| catch_me_up_in(cl(a), s(&space), s("general"), st)).unwrap());
        assert_eq!(d.message_count, 3);
        assert_eq!(d.headline, "3 new messages from Ben");
        assert_eq!(d.decisions, vec!["Ben: We decided on Friday for the party"]);
        assert_eq!(d.open_questions, vec!["Ben: Who is bringing the cake?"]);
        assert_eq!(d.action_items, vec!["Ben: @ana can you book the hall please"]);
        assert_eq!(d.generated_by, "extractive");

        // Models are absent: the states say so, with no invented text.
        let ans: SidecarAnswer = get(ok(|st| sidecar_ask(cl(a), s(&space), s("general"), s("@tern.sidecar when?"), s(""), st)).unwrap());
        assert_eq!((ans.state, ans.question.as_str(), ans.answer.as_str()), (SidecarState::ModelNotInstalled, "when?", ""));
        let sug: SuggestionSet = get(ok(|st| suggest_replies(cl(b), s(&space), s("general"), s(""), st)).unwrap());
        assert_eq!(sug.state, SidecarState::NothingToReplyTo); // Ben wrote the last message
        let fake_model = std::env::temp_dir().join(format!("tern-p3-model-{}", std::process::id()));
        std::fs::write(&fake_model, b"not a model").unwrap();
        let sug: SuggestionSet = get(ok(|st| suggest_replies(cl(a), s(&space), s("general"), s(fake_model.to_str().unwrap()), st)).unwrap());
        assert!(sug.state == SidecarState::EngineUnavailable && sug.suggestions.is_empty());
        let st: TranscriptionStatus = get(ok(|st| transcription_status(cl(a), st)).unwrap());
        assert!(!st.engine_compiled && !st.model_present && st.model_path.ends_with(SPEECH_MODEL_FILE));
        assert!(!ok(|st| neural_engine_available(cl(a), st)).map(|v| v != 0).unwrap());
    }
}
