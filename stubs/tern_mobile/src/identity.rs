//! Identity and sync: setup, isConfigured, displayName, startSync, connectionState,
//! reconnectNow, quiesce. The "relay" is in-process, so a started client is ONLINE.

use crate::ffi::TernError;
use crate::state::{new_id, Identity};
use crate::types::ConnState;

methods! {
    fn setup(c, display_name: String) -> () {
        c.with(|w| {
            let name = display_name.trim();
            if name.is_empty() {
                return Err(TernError::Core("Choose a name first".into()));
            }
            let local = w.local_mut(&c.dir);
            if local.identity.is_some() {
                return Err(TernError::Core("This device is already set up".into()));
            }
            local.identity = Some(Identity { id: new_id("u"), name: name.to_string() });
            local.save_identity().inspect_err(|_| local.identity = None)
        })
    }

    fn is_configured(c) -> bool {
        c.with(|w| Ok(w.local(&c.dir).identity.is_some()))
    }

    fn display_name(c) -> String {
        c.with(|w| Ok(w.identity(&c.dir)?.name))
    }

    fn start_sync(c, relay_url: String) -> () {
        c.with(|w| {
            w.writer(&c.dir)?;
            let local = w.local_mut(&c.dir);
            local.relay_url = Some(relay_url);
            local.conn = ConnState::Online;
            Ok(())
        })
    }

    fn connection_state(c) -> ConnState {
        c.with(|w| Ok(w.local(&c.dir).conn))
    }

    fn reconnect_now(c) -> () {
        c.with(|w| {
            w.writer(&c.dir)?;
            let local = w.local_mut(&c.dir);
            if local.relay_url.is_some() {
                local.conn = ConnState::Online;
            }
            Ok(())
        })
    }

    fn quiesce(c) -> () {
        c.with(|w| {
            let local = w.local_mut(&c.dir);
            local.quiesced = true;
            local.conn = ConnState::Offline;
            Ok(())
        })
    }
}
