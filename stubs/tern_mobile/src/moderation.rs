//! Moderation: a report opens a case (routed to a queue by plain keyword rules), moderators decide it with written reasons (REMOVE deletes the message in the room), reverse decisions, and answer appeals; every step goes into the room's transparency log.

use crate::ffi::{Res, TernError};
use crate::social::*;
use crate::state::*;
use crate::types::MemberRole;
use crate::view::preview;

/// Facts written for a decision must be at least this long.
const MIN_FACTS: usize = 12;

/// (queue, priority, keywords): the first keyword found in the reason or the message routes it.
const ROUTES: &[(&str, &str, &[&str])] = &[
    ("urgent", "high", &["threat", "kill", "weapon", "child", "abuse", "illegal", "drugs", "suicide", "violence"]),
    ("spam", "normal", &["spam", "scam", "phishing", "fraud", "advert"]),
    ("conduct", "normal", &["harass", "insult", "hate", "bully", "slur", "rude", "offensive"]),
];

pub struct Decision {
    pub by_id: String,
    pub by: String,
    pub at: i64,
    pub lines: Vec<ModStatementLine>,
}

pub struct Case {
    pub id: String,
    pub channel_id: String,
    pub message_id: String,
    pub author_id: String,
    pub author: String,
    pub reporter_id: String,
    pub reporter: String,
    pub excerpt: String,
    pub reason: String,
    pub queue: String,
    pub priority: String,
    pub rule: String,
    pub filed_at: i64,
    pub status: ModStatus,
    pub appeal: ModAppealStatus,
    pub appeal_note: String,
    pub appeal_by: String,
    pub decisions: Vec<Decision>,
}

fn route(text: &str) -> (&'static str, &'static str, String) {
    let t = text.to_lowercase();
    ROUTES
        .iter()
        .find_map(|(q, p, words)| words.iter().find(|k| t.contains(*k)).map(|k| (*q, *p, format!("keyword \"{k}\""))))
        .unwrap_or(("routine", "low", "default".into()))
}

fn line(label: &str, value: impl Into<String>) -> ModStatementLine {
    ModStatementLine { label: label.into(), value: value.into() }
}

fn facts_of(facts: &str) -> Res<String> {
    let f = facts.trim();
    if f.chars().count() < MIN_FACTS {
        return Err(TernError::Core(format!("Write down the facts: at least {MIN_FACTS} characters")));
    }
    Ok(f.to_string())
}

fn case_view(room: &Room, me: &Member, k: &Case) -> ModCase {
    let last = k.decisions.last();
    let resolved = matches!(k.appeal, ModAppealStatus::Upheld | ModAppealStatus::Granted);
    let n = k.decisions.len();
    let about_me = k.author_id == me.id;
    let moderator = me.role != MemberRole::Member;
    ModCase {
        report_id: k.id.clone(),
        channel_id: k.channel_id.clone(),
        channel_name: room.channel(&k.channel_id).map(|c| c.name.clone()).unwrap_or_else(|_| k.channel_id.clone()),
        message_id: k.message_id.clone(),
        author: k.author.clone(),
        // Who reported stays with moderators and the reporter.
        reporter: if moderator || k.reporter_id == me.id { k.reporter.clone() } else { String::new() },
        excerpt: k.excerpt.clone(),
        reason_text: k.reason.clone(),
        queue: k.queue.clone(),
        priority: k.priority.clone(),
        matched_rule: k.rule.clone(),
        filed_at: k.filed_at,
        status: k.status,
        appeal_status: k.appeal,
        statement: last.map(|d| d.lines.clone()).unwrap_or_default(),
        decided_by: last.map(|d| d.by.clone()).unwrap_or_default(),
        decided_at: last.map(|d| d.at).unwrap_or(0),
        superseded: n.saturating_sub(1) as u32,
        appeal_note: k.appeal_note.clone(),
        appeal_by: k.appeal_by.clone(),
        reviewed_by_same_person: resolved && n >= 2 && k.decisions[n - 1].by_id == k.decisions[n - 2].by_id,
        i_can_act: moderator,
        i_can_appeal: k.appeal == ModAppealStatus::None
            && ((about_me && k.status == ModStatus::Removed) || (k.reporter_id == me.id && k.status == ModStatus::Dismissed)),
        about_me,
        mine_to_report: k.reporter_id == me.id,
    }
}

fn log(room: &mut Room, kind: &str, by: &str, report: &str, summary: String) {
    let id = format!("log{}", room.social.log.len() + 1);
    room.social.log.push(ModLogEntry { id, kind: kind.into(), at: now_ms(), by: by.into(), report_id: report.into(), summary });
}

/// Runs `f` on one case of the room, then logs and tells everyone.
fn with_case(c: &Client, space: &str, report: &str, moderator: bool, f: impl FnOnce(&Member, &mut Case) -> Res<(&'static str, String)>) -> Res<()> {
    c.with(|w| {
        let me = if moderator { w.moderator_in(&c.dir, space, "decide reports")? } else { w.member_in(&c.dir, space)? };
        let room = w.room_mut(space)?;
        let case = room.social.cases.iter_mut().find(|k| k.id == report).ok_or_else(|| TernError::Core("There's no such report in this room".into()))?;
        let (kind, summary) = f(&me, case)?;
        log(room, kind, &me.name, report, summary);
        w.changed(space);
        Ok(())
    })
}

fn cases(c: &Client, space: &str, pick: impl Fn(&Member, &Case) -> bool, moderators_only: bool) -> Res<Vec<ModCase>> {
    c.with(|w| {
        let me = if moderators_only { w.moderator_in(&c.dir, space, "see the moderation records")? } else { w.member_in(&c.dir, space)? };
        let room = w.room(space)?;
        Ok(room.social.cases.iter().rev().filter(|k| pick(&me, k)).map(|k| case_view(room, &me, k)).collect())
    })
}

fn ground_label(g: ModGround) -> &'static str {
    match g {
        ModGround::Illegal => "Illegal content",
        ModGround::Terms => "Against this room's rules",
    }
}

methods! {
    fn report_message(c, space_id: String, channel_id: String, message_id: String, reason_text: String) -> ModCase {
        let reason = required(&reason_text, "The reason")?;
        c.with(|w| {
            let me = w.member_in(&c.dir, &space_id)?;
            let v = w.view(&c.dir, &space_id)?;
            let m = v.room.channel(&channel_id)?.messages.iter().find(|m| m.id == message_id && v.sees(m)).ok_or_else(no_message)?;
            if m.author_id == me.id {
                return Err(not_allowed("You can't report your own message"));
            }
            if m.deleted || m.system {
                return Err(not_allowed("There's nothing left to report in that message"));
            }
            let (excerpt, author_id, author) = (clip(&preview(m, v.now), 280), m.author_id.clone(), m.author.clone());
            let room = w.room_mut(&space_id)?;
            let open = |k: &&Case| k.message_id == message_id && k.reporter_id == me.id && k.status == ModStatus::Open;
            if let Some(k) = room.social.cases.iter().find(open) {
                return Ok(case_view(room, &me, k)); // already reported and still open
            }
            let (queue, priority, rule) = route(&format!("{reason} {excerpt}"));
            let case = Case {
                id: new_id("rep"),
                channel_id,
                message_id,
                author_id,
                author,
                reporter_id: me.id.clone(),
                reporter: me.name.clone(),
                excerpt,
                reason,
                queue: queue.into(),
                priority: priority.into(),
                rule,
                filed_at: now_ms(),
                status: ModStatus::Open,
                appeal: ModAppealStatus::None,
                appeal_note: String::new(),
                appeal_by: String::new(),
                decisions: Vec::new(),
            };
            let summary = format!("Report on a message by {} (queue {queue}, priority {priority})", case.author);
            let view = case_view(room, &me, &case);
            log(room, "report", &me.name, &case.id, summary);
            room.social.cases.push(case);
            w.changed(&space_id);
            Ok(view)
        })
    }

    fn moderation_queue(c, space_id: String) -> Vec<ModCase> {
        cases(&c, &space_id, |_, k| k.status == ModStatus::Open || k.appeal == ModAppealStatus::Filed, true)
    }

    fn moderation_cases(c, space_id: String) -> Vec<ModCase> {
        cases(&c, &space_id, |_, _| true, true)
    }

    fn my_moderation(c, space_id: String) -> Vec<ModCase> {
        // Reports I filed, and decisions about my messages (open reports about me stay with moderators).
        cases(&c, &space_id, |me, k| k.reporter_id == me.id || (k.author_id == me.id && k.status != ModStatus::Open), false)
    }

    fn act_on_report(c, space_id: String, report_id: String, outcome: ModOutcome, ground: ModGround, rule: String, facts: String) -> () {
        let facts = facts_of(&facts)?;
        let mut removed: Option<(String, String)> = None;
        with_case(&c, &space_id, &report_id, true, |me, k| {
            if k.status != ModStatus::Open {
                return Err(not_allowed("This report was already decided"));
            }
            let rule = match rule.trim() { "" => k.rule.clone(), r => r.to_string() };
            let (status, what) = match outcome {
                ModOutcome::Remove => (ModStatus::Removed, "Message removed"),
                ModOutcome::Dismiss => (ModStatus::Dismissed, "No action"),
            };
            k.status = status;
            k.decisions.push(Decision {
                by_id: me.id.clone(),
                by: me.name.clone(),
                at: now_ms(),
                lines: vec![
                    line("Decision", what),
                    line("Ground", ground_label(ground)),
                    line("Rule", rule),
                    line("Facts", facts),
                    line("Automated means", "None: a person decided; only the routing was keyword matching"),
                    line("Redress", "The person affected can appeal in Tern"),
                ],
            });
            if outcome == ModOutcome::Remove {
                removed = Some((k.channel_id.clone(), k.message_id.clone()));
            }
            Ok(("decision", format!("{what} ({}) on a message by {}", ground_label(ground), k.author)))
        })?;
        if let Some((ch, msg)) = removed {
            c.with(|w| {
                let channel = w.room_mut(&space_id)?.channel_mut(&ch)?;
                channel.pins.retain(|p| *p != msg);
                if let Some(m) = channel.messages.iter_mut().find(|m| m.id == msg) {
                    m.deleted = true;
                    m.body.clear();
                    m.reactions.clear();
                    m.attachment = None;
                    m.file = None;
                }
                w.changed(&space_id);
                Ok(())
            })?;
        }
        Ok(())
    }

    fn reverse_moderation_decision(c, space_id: String, report_id: String, facts: String) -> () {
        let facts = facts_of(&facts)?;
        with_case(&c, &space_id, &report_id, true, |me, k| {
            if !matches!(k.status, ModStatus::Removed | ModStatus::Dismissed) {
                return Err(not_allowed("Only a decided report can be reversed"));
            }
            let note = if k.status == ModStatus::Removed { "Reversed; the removed message can't be brought back" } else { "Reversed" };
            k.status = ModStatus::Restored;
            k.decisions.push(Decision { by_id: me.id.clone(), by: me.name.clone(), at: now_ms(), lines: vec![line("Decision", note), line("Facts", facts)] });
            Ok(("reversal", format!("Decision on a message by {} reversed", k.author)))
        })
    }

    fn file_moderation_appeal(c, space_id: String, report_id: String, note: String) -> () {
        let note = required(&note, "The appeal")?;
        with_case(&c, &space_id, &report_id, false, |me, k| {
            let mine = (k.author_id == me.id && k.status == ModStatus::Removed) || (k.reporter_id == me.id && k.status == ModStatus::Dismissed);
            if !mine {
                return Err(not_allowed("Only the person a decision affects can appeal it"));
            }
            if k.appeal != ModAppealStatus::None {
                return Err(not_allowed("This decision was already appealed"));
            }
            k.appeal = ModAppealStatus::Filed;
            k.appeal_note = note;
            k.appeal_by = me.name.clone();
            Ok(("appeal", format!("Appeal filed on the decision about a message by {}", k.author)))
        })
    }

    fn resolve_moderation_appeal(c, space_id: String, report_id: String, grant: bool, facts: String) -> () {
        let facts = facts_of(&facts)?;
        with_case(&c, &space_id, &report_id, true, |me, k| {
            if k.appeal != ModAppealStatus::Filed {
                return Err(not_allowed("There's no appeal waiting on this report"));
            }
            let what = if grant { "Appeal granted: the decision is reversed" } else { "Appeal upheld: the decision stands" };
            k.appeal = if grant { ModAppealStatus::Granted } else { ModAppealStatus::Upheld };
            if grant {
                k.status = ModStatus::Restored;
            }
            let mut lines = k.decisions.last().map(|d| d.lines.clone()).unwrap_or_default();
            lines.retain(|l| l.label != "Appeal");
            lines.push(line("Appeal", format!("{what}. {facts}")));
            k.decisions.push(Decision { by_id: me.id.clone(), by: me.name.clone(), at: now_ms(), lines });
            Ok(("appeal_resolution", format!("{what} (message by {})", k.author)))
        })
    }

    fn moderation_log(c, space_id: String) -> Vec<ModLogEntry> {
        c.with(|w| {
            w.moderator_in(&c.dir, &space_id, "read the transparency log")?;
            Ok(w.room(&space_id)?.social.log.iter().rev().cloned().collect())
        })
    }

    fn transparency_export(c, space_id: String) -> String {
        c.with(|w| {
            let me = w.moderator_in(&c.dir, &space_id, "export the transparency log")?;
            let room = w.room(&space_id)?;
            let count = |s: ModStatus| room.social.cases.iter().filter(|k| k.status == s).count();
            let appeals = room.social.cases.iter().filter(|k| k.appeal != ModAppealStatus::None).count();
            let mut out = format!(
                "Moderation records of {}\nExported {} by {}\nReports: {} (open {}, removed {}, dismissed {}, reversed {}); appeals: {}\n\n",
                room.name,
                utc(now_ms()),
                me.name,
                room.social.cases.len(),
                count(ModStatus::Open),
                count(ModStatus::Removed),
                count(ModStatus::Dismissed),
                count(ModStatus::Restored),
                appeals
            );
            for e in &room.social.log {
                out.push_str(&format!("{}\t{}\t{}\t{}\t{}\n", utc(e.at), e.kind, e.by, e.report_id, e.summary));
            }
            Ok(out)
        })
    }
}
