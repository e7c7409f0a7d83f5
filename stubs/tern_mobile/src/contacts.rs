//! Identity cards and contacts: myIdentityCard writes an unsigned text card ("TERN ID CARD 1"), previewCard reads it or a room invite card ("TERN ROOM CARD 1", see rooms.rs), and the per-device address book (addContact, contacts, renameContact, forgetContact). Trust compares the key a card gave with the key a member uses now.

use crate::ffi::{Res, TernError};
use crate::social::*;
use crate::state::*;

const ID_HEADER: &str = "TERN ID CARD 1";
const ROOM_HEADER: &str = "TERN ROOM CARD 1";

enum Card {
    Identity { name: String, account: String, key: String },
    Room { name: String, code: String, room: String, from: String },
}

fn not_a_card() -> TernError {
    TernError::Core("That isn't a Tern identity card or room invite card".into())
}

fn parse(text: &str) -> Res<Card> {
    let mut lines = text.trim().lines().map(str::trim).filter(|l| !l.is_empty());
    let header = lines.next().unwrap_or("").to_uppercase();
    let fields: Vec<(String, String)> = lines
        .filter_map(|l| l.split_once(':'))
        .map(|(k, v)| (k.trim().to_lowercase(), v.trim().to_string()))
        .collect();
    let field = |k: &str| fields.iter().find(|(f, _)| f == k).map(|(_, v)| v.clone()).filter(|v| !v.is_empty()).ok_or_else(not_a_card);
    match header.as_str() {
        ID_HEADER => Ok(Card::Identity { name: field("name")?, account: field("id")?, key: field("key")? }),
        ROOM_HEADER => Ok(Card::Room {
            name: field("name")?,
            code: field("code")?,
            room: field("room").unwrap_or_default(),
            // "from: <name> <id>": the id is the last word.
            from: field("from").ok().and_then(|f| f.rsplit_once(' ').map(|(_, id)| id.to_string())).unwrap_or_default(),
        }),
        _ => Err(not_a_card()),
    }
}

fn view(k: &Contact) -> ContactView {
    ContactView { petname: k.petname.clone(), claimed_name: k.claimed_name.clone(), fingerprint: k.fingerprint.clone(), added_at: k.added_at }
}

/// Trust shown in every room of this device may have changed.
fn touch_rooms(w: &mut World, dir: &str) {
    let ids: Vec<String> = w.local(dir).rooms.iter().map(|r| r.id.clone()).collect();
    ids.iter().for_each(|id| w.changed_for(dir, id));
}

fn contact_mut<'a>(w: &'a mut World, dir: &str, fp: &str) -> Res<&'a mut Contact> {
    w.local_mut(dir)
        .social
        .contacts
        .iter_mut()
        .find(|k| same_fp(&k.fingerprint, fp))
        .ok_or_else(|| TernError::Core("No contact has that security code".into()))
}

methods! {
    fn my_identity_card(c) -> IdentityCard {
        c.with(|w| {
            let me = w.identity(&c.dir)?;
            let fp = fingerprint(&me.id);
            Ok(IdentityCard { card: format!("{ID_HEADER}\nname: {}\nid: {}\nkey: {fp}\n", me.name, me.id), fingerprint: fp, display_name: me.name })
        })
    }

    fn preview_card(c, card: String) -> ScannedCard {
        c.with(|w| {
            let me = w.identity(&c.dir)?;
            Ok(match parse(&card)? {
                Card::Identity { name, account, key } => {
                    let old = w.local(&c.dir).social.contacts.iter().find(|k| k.account == account);
                    let changed = old.filter(|k| !same_fp(&k.fingerprint, &key));
                    ScannedCard {
                        kind: CardKind::Identity,
                        name,
                        known: account == me.id || old.is_some_and(|k| same_fp(&k.fingerprint, &key)),
                        key_changed: changed.is_some(),
                        existing_fingerprint: changed.map(|k| k.fingerprint.clone()).unwrap_or_default(),
                        fingerprint: key,
                        invite_code: String::new(),
                    }
                }
                Card::Room { name, code, room, from } => ScannedCard {
                    kind: CardKind::RoomInvite,
                    name,
                    fingerprint: if from.is_empty() { String::new() } else { fingerprint(&from) },
                    invite_code: code,
                    known: w.local(&c.dir).room(&room).is_some(),
                    key_changed: false,
                    existing_fingerprint: String::new(),
                },
            })
        })
    }

    fn add_contact(c, card: String, petname: Option<String>, replacing: Option<String>) -> ContactView {
        c.with(|w| {
            let me = w.writer(&c.dir)?;
            let Card::Identity { name, account, key } = parse(&card)? else {
                return Err(TernError::Core("That's a room invite card: join the room instead".into()));
            };
            if account == me.id {
                return Err(TernError::Core("That's your own card".into()));
            }
            let petname = petname.map(|p| p.trim().to_string()).filter(|p| !p.is_empty());
            if let Some(old) = replacing.filter(|r| !r.trim().is_empty()) {
                contact_mut(w, &c.dir, &old)?;
                w.local_mut(&c.dir).social.contacts.retain(|k| !same_fp(&k.fingerprint, &old));
            }
            let book = &mut w.local_mut(&c.dir).social.contacts;
            let out = match book.iter_mut().find(|k| k.account == account) {
                Some(k) if same_fp(&k.fingerprint, &key) => {
                    k.claimed_name = name;
                    if let Some(p) = petname {
                        k.petname = p;
                    }
                    view(k)
                }
                Some(k) => {
                    return Err(not_allowed(&format!(
                        "{}'s key changed since you added them; confirm replacing the old key {}",
                        k.petname, k.fingerprint
                    )))
                }
                None => {
                    let k = Contact { account, petname: petname.unwrap_or_else(|| name.clone()), claimed_name: name, fingerprint: key, added_at: now_ms() };
                    book.push(k);
                    view(book.last().unwrap())
                }
            };
            touch_rooms(w, &c.dir);
            Ok(out)
        })
    }

    fn contacts(c) -> Vec<ContactView> {
        c.with(|w| {
            let mut list: Vec<ContactView> = w.local(&c.dir).social.contacts.iter().map(view).collect();
            list.sort_by_key(|k| k.petname.to_lowercase());
            Ok(list)
        })
    }

    fn rename_contact(c, fingerprint_code: String, petname: String) -> () {
        c.with(|w| {
            let name = required(&petname, "The name")?;
            contact_mut(w, &c.dir, &fingerprint_code)?.petname = name;
            touch_rooms(w, &c.dir);
            Ok(())
        })
    }

    fn forget_contact(c, fingerprint_code: String) -> () {
        c.with(|w| {
            contact_mut(w, &c.dir, &fingerprint_code)?;
            w.local_mut(&c.dir).social.contacts.retain(|k| !same_fp(&k.fingerprint, &fingerprint_code));
            touch_rooms(w, &c.dir);
            Ok(())
        })
    }
}
