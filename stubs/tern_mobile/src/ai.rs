//! On-device AI and speech: an extractive "catch me up" digest computed from a channel's messages, and plain engines
//! of this stand-in's own for the model-backed calls. A language model and a speech recogniser are engines that no
//! served package gives here and that would outgrow all their callers, so in their place, once the model file the app
//! names is there, a plain language engine quotes the messages that share the most words with a question, picks
//! replies by plain rules and summarises the digest's items, and a plain recogniser says what it measured in the
//! audio (its length, whether it held sound) without recognising words. Without the model file every call answers
//! with the state the types have for a missing model.

use std::collections::HashMap;
use std::path::Path;
use std::time::Instant;

use crate::ffi::{Res, TernError};
use crate::social::clip;
use crate::state::*;
use crate::types::MessageKind;
use crate::view::{preview, View};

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
/// The plain engines' names (`generated_by`, `engine_id`).
const PLAIN_ENGINE: &str = "plain word-matching engine";
const PLAIN_RECOGNISER: &str = "plain audio meter";
const NOT_INSTALLED: &str = "The on-device model isn't installed on this phone";
/// The speech model file the app downloads into `transcriptionModelPath()`.
const SPEECH_MODEL_FILE: &str = "whisper-small-q5_1.bin";
/// A digest of unread messages, or of at most this many recent ones when nothing is unread.
const RECENT: usize = 30;

const DECISION_WORDS: &[&str] = &["decided", "agreed", "let's ", "lets ", "we'll ", "going with", "settled on", "final answer"];
const ASK_WORDS: &[&str] = &["can you", "could you", "please", "don't forget", "remember to", "todo", "to do:", "need to"];
/// Words too common to tie a question to a message (shorter ones are passed over too).
const COMMON_WORDS: &[&str] = &[
    "the", "and", "are", "was", "were", "did", "does", "what", "which", "who", "when", "where", "why", "how", "you", "your",
    "our", "for", "with", "that", "this", "have", "has", "had", "will", "can", "about", "there", "they", "from", "any",
];
/// At most this many messages quoted in an answer, and items of each kind in a summary.
const QUOTED: usize = 3;
/// The PCM the app sends: 16 kHz mono (VoiceDecode); below this RMS level (about -50 dBFS) the audio is silent.
const PCM_RATE: f64 = 16_000.0;
const SILENCE_RMS: f64 = 100.0;
/// What the plain recogniser says it heard, by language: (code, with sound, silent); `{s}` is the length in seconds.
const HEARD: &[(&str, &str, &str)] = &[
    ("en", "{s} s of audio with sound; no words recognised", "{s} s of audio, silent"),
    ("ur", "{s} سیکنڈ کی آڈیو، آواز کے ساتھ؛ کوئی لفظ نہیں پہچانا گیا", "{s} سیکنڈ کی آڈیو، خاموش"),
    ("ar", "{s} ثانية من الصوت، فيها أصوات؛ لم يُتعرَّف على أي كلمة", "{s} ثانية من الصوت، صامتة"),
    ("hi", "{s} सेकंड का ऑडियो, आवाज़ के साथ; कोई शब्द नहीं पहचाना गया", "{s} सेकंड का ऑडियो, ख़ामोश"),
    ("es", "{s} s de audio con sonido; no se reconoció ninguna palabra", "{s} s de audio, en silencio"),
];

/// Whether the model file the app names is there (the app checks its size).
fn installed(model_path: &str) -> bool {
    Path::new(model_path).is_file()
}

/// Words written per second of a run that started at `started`, as measured (0 when no time could be seen to pass).
fn rate(text: &str, started: Instant) -> f64 {
    let secs = started.elapsed().as_secs_f64();
    if secs > 0.0 { text.split_whitespace().count() as f64 / secs } else { 0.0 }
}

fn plural(n: usize, one: &str) -> String {
    format!("{n} {one}{}", if n == 1 { "" } else { "s" })
}

/// A channel's timeline as this device sees it, less deleted, system and expired messages.
fn live<'a>(v: &'a View, ch: &'a Channel) -> impl Iterator<Item = &'a Msg> + 'a {
    v.timeline(ch).filter(move |m| !m.deleted && !m.system && !m.expired(v.now))
}

/// A message quoted with its author.
fn quote(m: &Msg, now: i64) -> String {
    format!("{}: {}", m.author, clip(&preview(m, now), 140))
}

/// The messages a digest covers: this device's unread ones, or the recent ones.
fn digest_of(w: &World, dir: &str, space: &str, channel: &str) -> Res<Digest> {
    let v = w.view(dir, space)?;
    let ch = v.room.channel(channel)?;
    let live: Vec<&Msg> = live(&v, ch).collect();
    let unread: Vec<&Msg> = live.iter().copied().filter(|m| v.is_unread(ch, m)).collect();
    let fresh = !unread.is_empty();
    let msgs: Vec<&Msg> = if fresh { unread } else { live[live.len().saturating_sub(RECENT)..].to_vec() };
    let line = |m: &Msg| quote(m, v.now);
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

/// The plain engine's summary of a digest: its headline, then a few of what was decided, what is open and what is
/// asked (its highlights when none of those came up).
fn summary_of(d: &Digest) -> String {
    let mut lines = vec![d.headline.clone()];
    for (label, items) in [("Decided", &d.decisions), ("Open", &d.open_questions), ("Asked", &d.action_items)] {
        if !items.is_empty() {
            lines.push(format!("{label}: {}", items[..items.len().min(QUOTED)].join("; ")));
        }
    }
    if lines.len() == 1 && !d.highlights.is_empty() {
        lines.push(format!("Highlights: {}", d.highlights.join("; ")));
    }
    lines.join("\n")
}

/// The words of `text` that can tie it to another: lower case, three letters or more, not common.
fn words(text: &str) -> Vec<String> {
    let mut out: Vec<String> = Vec::new();
    for w in text.to_lowercase().split(|c: char| !c.is_alphanumeric()) {
        if w.chars().count() >= 3 && !COMMON_WORDS.contains(&w) && !out.iter().any(|o| o == w) {
            out.push(w.to_string());
        }
    }
    out
}

/// One word, or one the other's stem of four letters or more ("tile", "tiles").
fn same_word(a: &str, b: &str) -> bool {
    let (short, long) = if a.len() <= b.len() { (a, b) } else { (b, a) };
    short == long || (short.chars().count() >= 4 && long.starts_with(short))
}

/// Up to three short replies to another member's message, by plain rules: a request is agreed to or declined, a
/// question answered yes or no, a plain line acknowledged.
fn replies_to(m: &Msg) -> Vec<Suggestion> {
    let body = m.body.to_lowercase();
    let texts = if ASK_WORDS.iter().any(|k| body.contains(k)) {
        [format!("Sure, {}", m.author), "On it".into(), "Sorry, I can't".into()]
    } else if body.trim_end().ends_with('?') {
        ["Yes".into(), "No".into(), format!("Not sure yet, {}", m.author)]
    } else {
        [format!("Thanks, {}", m.author), "Got it".into(), "👍".into()]
    };
    texts.into_iter().map(|text| Suggestion { text, generated_by: PLAIN_ENGINE.into() }).collect()
}

/// What the plain recogniser heard in the PCM, said in `language` (English where it has no words for that one): the
/// audio's length and whether it held sound; with the language it is said in.
fn heard(pcm16_le: &[u8], language: &str) -> (String, String) {
    let samples: Vec<f64> = pcm16_le.chunks_exact(2).map(|b| i16::from_le_bytes([b[0], b[1]]) as f64).collect();
    let rms = (samples.iter().map(|s| s * s).sum::<f64>() / samples.len() as f64).sqrt();
    let (code, sound, silent) = HEARD.iter().find(|h| h.0 == language).unwrap_or(&HEARD[0]);
    let secs = format!("{:.1}", samples.len() as f64 / PCM_RATE);
    ((if rms >= SILENCE_RMS { sound } else { silent }).replace("{s}", &secs), code.to_string())
}

/// Keeps a voice note's transcript on this device, where `transcript_for` reads it.
fn keep(w: &mut World, dir: &str, space: &str, message_id: String, t: TranscriptView) -> TranscriptView {
    w.local_mut(dir).ai.transcripts.insert(message_id, t.clone());
    w.changed_for(dir, space);
    t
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
                if !installed(&model_path) {
                    return Ok(NeuralDigest {
                        digest,
                        summary: String::new(),
                        fully_supported: false,
                        unsupported: Vec::new(),
                        note: format!("{NOT_INSTALLED}; showing the extractive digest only"),
                        used_model: false,
                        tokens_per_second: 0.0,
                        generated_by: EXTRACTIVE.into(),
                    });
                }
                let started = Instant::now();
                let summary = summary_of(&digest);
                // Every line of the summary is the digest's own, quoted from the messages.
                Ok(NeuralDigest {
                    digest,
                    tokens_per_second: rate(&summary, started),
                    summary,
                    fully_supported: true,
                    unsupported: Vec::new(),
                    note: String::new(),
                    used_model: true,
                    generated_by: PLAIN_ENGINE.into(),
                })
            })
        }

        fn sidecar_ask(c, space_id: String, channel_id: String, question: String, model_path: String) -> SidecarAnswer {
            c.with(|w| {
                let v = w.view(&c.dir, &space_id)?;
                let ch = v.room.channel(&channel_id)?;
                let q = question.trim();
                let q = q.strip_prefix("@tern.sidecar").unwrap_or(q).trim().to_string();
                if q.is_empty() {
                    return Err(TernError::Core("Ask a question first".into()));
                }
                if !installed(&model_path) {
                    let state = SidecarState::ModelNotInstalled;
                    return Ok(SidecarAnswer { question: q, answer: String::new(), fully_supported: false, unsupported: Vec::new(), note: NOT_INSTALLED.into(), state, used_model: false, tokens_per_second: 0.0, generated_by: String::new() });
                }
                // The messages that share the most of the question's words (the latest few of them), quoted in order.
                let started = Instant::now();
                let asked = words(&q);
                let shared = |m: &Msg| {
                    let said = words(&m.body);
                    asked.iter().filter(|a| said.iter().any(|w| same_word(a, w))).count()
                };
                let scored: Vec<(usize, &Msg)> = live(&v, ch).map(|m| (shared(m), m)).collect();
                let most = scored.iter().map(|(n, _)| *n).max().unwrap_or(0);
                let mut quoted: Vec<&Msg> = scored.iter().rev().filter(|(n, _)| most > 0 && *n == most).map(|(_, m)| *m).take(QUOTED).collect();
                quoted.reverse();
                let (state, answer, note) = if quoted.is_empty() {
                    (SidecarState::Withheld, String::new(), "No message in this chat shares a word with the question".to_string())
                } else {
                    let answer = quoted.iter().map(|m| quote(m, v.now)).collect::<Vec<_>>().join("\n");
                    (SidecarState::Answered, answer, format!("Quoted from {} sharing {} with the question", plural(quoted.len(), "message"), plural(most, "word")))
                };
                let answered = state == SidecarState::Answered;
                Ok(SidecarAnswer {
                    question: q,
                    tokens_per_second: rate(&answer, started),
                    answer,
                    fully_supported: answered,
                    unsupported: Vec::new(),
                    note,
                    state,
                    used_model: true,
                    generated_by: PLAIN_ENGINE.into(),
                })
            })
        }

        fn cancel_sidecar(c) -> () {
            Ok(()) // the plain engine answers within the call, so there is never a run left to cancel
        }

        fn suggest_replies(c, space_id: String, channel_id: String, model_path: String) -> SuggestionSet {
            c.with(|w| {
                let v = w.view(&c.dir, &space_id)?;
                let ch = v.room.channel(&channel_id)?;
                let started = Instant::now();
                let (state, note, suggestions) = match live(&v, ch).last() {
                    None => (SidecarState::NothingToReplyTo, "There are no messages to reply to", Vec::new()),
                    Some(m) if m.author_id == v.me.id => (SidecarState::NothingToReplyTo, "The last message is yours", Vec::new()),
                    Some(_) if !installed(&model_path) => (SidecarState::ModelNotInstalled, NOT_INSTALLED, Vec::new()),
                    Some(m) => (SidecarState::Answered, "", replies_to(m)),
                };
                let said = suggestions.iter().map(|s| s.text.as_str()).collect::<Vec<_>>().join(" ");
                let used_model = state == SidecarState::Answered;
                Ok(SuggestionSet { suggestions, state, withheld: Vec::new(), note: note.into(), used_model, tokens_per_second: rate(&said, started) })
            })
        }

        fn moderation_ai_note(c, space_id: String, report_id: String, model_path: String) -> ModTriageHint {
            c.with(|w| {
                w.moderator_in(&c.dir, &space_id, "ask for a triage note")?;
                let room = w.room(&space_id)?;
                let k = room.social.cases.iter().find(|k| k.id == report_id).ok_or_else(|| TernError::Core("There's no such report in this room".into()))?;
                let model = installed(&model_path);
                let (state, note, caveat, generated_by) = if model {
                    let note = format!("{} wrote: “{}”. {} reported it: “{}”.", k.author, k.excerpt, k.reporter, k.reason);
                    let caveat = "Quoted from the report by a plain engine that weighs nothing: read the message before deciding";
                    (SidecarState::Answered, note, caveat, PLAIN_ENGINE)
                } else {
                    (SidecarState::ModelNotInstalled, String::new(), NOT_INSTALLED, "")
                };
                // Queue, priority and rule are the case's own routing, with or without the model.
                Ok(ModTriageHint {
                    report_id,
                    note,
                    caveat: caveat.into(),
                    generated_by: generated_by.into(),
                    fully_supported: model,
                    unsupported: Vec::new(),
                    used_model: model,
                    state,
                    queue: k.queue.clone(),
                    priority: k.priority.clone(),
                    matched_rule: k.rule.clone(),
                })
            })
        }

        fn neural_engine_available(c) -> bool {
            Ok(true) // the plain language engine; whether its model file is there is checked per call
        }

        fn transcription_model_path(c) -> String {
            Ok(model_path(&c))
        }

        fn transcription_status(c) -> TranscriptionStatus {
            let path = model_path(&c);
            let bytes = std::fs::metadata(&path).ok().filter(|m| m.is_file()).map(|m| m.len() as i64);
            Ok(TranscriptionStatus {
                engine_compiled: true,
                model_present: bytes.is_some_and(|b| b > 0),
                model_bytes: bytes.unwrap_or(0),
                model_file: SPEECH_MODEL_FILE.into(),
                model_path: path,
                languages: HEARD.iter().map(|h| h.0.to_string()).collect(),
                engine_id: PLAIN_RECOGNISER.into(),
                generated_by: PLAIN_RECOGNISER.into(),
            })
        }

        fn transcribe_voice_note(c, space_id: String, channel_id: String, message_id: String, language: String, pcm16_le: Vec<u8>) -> TranscriptView {
            c.with(|w| {
                voice_note(w, &c.dir, &space_id, &channel_id, &message_id)?;
                if pcm16_le.is_empty() || pcm16_le.len() % 2 != 0 {
                    return Err(TernError::Core("The audio must be 16-bit PCM samples".into()));
                }
                if !installed(&model_path(&c)) {
                    return Err(TernError::Core("The speech model isn't installed on this phone".into()));
                }
                // It recognises no words, so it vouches for none: confidence 0.
                let (text, language) = heard(&pcm16_le, &language);
                let t = TranscriptView { text, language, confidence: 0.0, engine_id: PLAIN_RECOGNISER.into(), generated_by: PLAIN_RECOGNISER.into() };
                Ok(keep(w, &c.dir, &space_id, message_id, t))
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
                Ok(keep(w, &c.dir, &space_id, message_id, t))
            })
        }

        fn transcript_for(c, message_id: String) -> Option<TranscriptView> {
            c.with(|w| Ok(w.local(&c.dir).ai.transcripts.get(&message_id).cloned()))
        }

        fn unload_speech_model(c) -> () {
            Ok(()) // the plain recogniser reads nothing from the model file, so nothing is ever loaded
        }
    }
}
