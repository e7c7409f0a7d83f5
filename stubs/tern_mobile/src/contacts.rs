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

#[cfg(test)]
mod tests {
    use crate::social::testkit::*;
    use crate::social::*;
    use crate::tcall;

    #[test]
    fn cards_and_contacts_between_two_clients() {
        let (a, b, sp) = pair("contacts");
        let ana: IdentityCard = get(tcall!(super::my_identity_card, a));
        assert_eq!(ana.display_name, "Ana");

        // Ben reads Ana's card, adds her, and her key now shows as verified in their room.
        let seen: ScannedCard = get(tcall!(super::preview_card, b, s(&ana.card)));
        assert_eq!((seen.kind, seen.name.as_str(), seen.known, seen.key_changed), (CardKind::Identity, "Ana", false, false));
        assert_eq!(seen.fingerprint, ana.fingerprint);
        let added: ContactView = get(tcall!(super::add_contact, b, s(&ana.card), buf(Some("Mum".to_string())), buf(None::<String>)));
        assert_eq!((added.petname.as_str(), added.claimed_name.as_str()), ("Mum", "Ana"));
        let ids: Vec<RoomIdentity> = get(tcall!(crate::members::room_identities, b, s(&sp)));
        let trust = |ids: &[RoomIdentity], n: &str| ids.iter().find(|i| i.claimed_name == n).map(|i| (i.trust, i.contact_name.clone())).unwrap();
        assert_eq!(trust(&ids, "Ana"), (ContactTrust::Verified, "Mum".into()));
        assert_eq!(trust(&ids, "Ben").0, ContactTrust::Me);
        let ids: Vec<RoomIdentity> = get(tcall!(crate::members::room_identities, a, s(&sp)));
        assert_eq!(trust(&ids, "Ben").0, ContactTrust::Unknown);

        // A card for the same account with another key: flagged, refused unless replacing.
        let other = ana.card.replace(&ana.fingerprint, "0000 1111 2222 3333");
        let seen: ScannedCard = get(tcall!(super::preview_card, b, s(&other)));
        assert!(seen.known == false && seen.key_changed && seen.existing_fingerprint == ana.fingerprint);
        assert_eq!(tcall!(super::add_contact, b, s(&other), buf(None::<String>), buf(None::<String>)).unwrap_err().0, 6);
        get::<ContactView>(tcall!(super::add_contact, b, s(&other), buf(None::<String>), buf(Some(ana.fingerprint.clone()))));
        let ids: Vec<RoomIdentity> = get(tcall!(crate::members::room_identities, b, s(&sp)));
        assert_eq!(trust(&ids, "Ana").0, ContactTrust::KeyChanged);

        tcall!(super::rename_contact, b, s("0000-1111-2222-3333"), s("Ana M")).unwrap();
        let list: Vec<ContactView> = get(tcall!(super::contacts, b));
        assert_eq!((list.len(), list[0].petname.as_str()), (1, "Ana M"));
        tcall!(super::forget_contact, b, s("0000 1111 2222 3333")).unwrap();
        assert!(get::<Vec<ContactView>>(tcall!(super::contacts, b)).is_empty());

        // Room invite cards preview too; anything else is refused.
        let room_card = text(tcall!(crate::rooms::room_invite_card, a, s(&sp)));
        let seen: ScannedCard = get(tcall!(super::preview_card, b, s(&room_card)));
        assert_eq!((seen.kind, seen.name.as_str(), seen.known), (CardKind::RoomInvite, "Home", true));
        assert_eq!(seen.fingerprint, ana.fingerprint);
        assert_eq!(tcall!(super::preview_card, b, s("hello there")).unwrap_err().0, 7);
        assert_eq!(tcall!(super::add_contact, b, s(&room_card), buf(None::<String>), buf(None::<String>)).unwrap_err().0, 7);
    }
}
