//! SpaceObserver: the vtable Kotlin registers, `subscribe`, and the delivery thread.
//!
//! Changes are queued (`post`) while the world lock is held and delivered by one
//! background thread, in order, with no lock held, since the app calls back into the
//! client from `onSpaceChanged`. Without a registered vtable nothing is delivered.

use std::ffi::c_void;
use std::sync::mpsc::{channel, Sender};
use std::sync::{Mutex, OnceLock};

use crate::ffi::{RustBuffer, RustCallStatus};
use crate::state::Observer;

/// `struct { onSpaceChanged(u64 handle, RustBuffer spaceId, void* out, RustCallStatus*); uniffiFree(u64 handle); }`
#[repr(C)]
#[derive(Clone, Copy)]
pub struct VTable {
    pub on_space_changed: Option<extern "C" fn(u64, RustBuffer, *mut c_void, *mut RustCallStatus)>,
    pub uniffi_free: Option<extern "C" fn(u64)>,
}

static VTABLE: Mutex<Option<VTable>> = Mutex::new(None);

fn vtable() -> Option<VTable> {
    *VTABLE.lock().unwrap_or_else(|e| e.into_inner())
}

#[no_mangle]
pub extern "C" fn uniffi_tern_mobile_fn_init_callback_vtable_spaceobserver(vtable: *const VTable) {
    if let Some(v) = unsafe { vtable.as_ref() } {
        *VTABLE.lock().unwrap_or_else(|e| e.into_inner()) = Some(*v);
    }
}

/// Queues `onSpaceChanged(space)` for one observer handle.
pub fn post(handle: u64, space: String) {
    static QUEUE: OnceLock<Sender<(u64, String)>> = OnceLock::new();
    let tx = QUEUE.get_or_init(|| {
        let (tx, rx) = channel::<(u64, String)>();
        std::thread::Builder::new()
            .name("tern-observer".into())
            .spawn(move || rx.into_iter().for_each(|(h, s)| deliver(h, &s)))
            .expect("observer thread");
        tx
    });
    let _ = tx.send((handle, space));
}

fn deliver(handle: u64, space: &str) {
    let Some(f) = vtable().and_then(|v| v.on_space_changed) else { return };
    let mut status = RustCallStatus::zeroed();
    let mut out_return = 0u64;
    // Kotlin takes the buffer and frees it with rustbuffer_free.
    f(handle, RustBuffer::from_vec(space.as_bytes()), &mut out_return as *mut u64 as *mut c_void, &mut status);
    if status.code != 0 {
        unsafe { status.error_buf.free() };
    }
}

/// Tells Kotlin a handle is no longer used (when its client object is freed).
pub fn release(handle: u64) {
    if let Some(f) = vtable().and_then(|v| v.uniffi_free) {
        f(handle);
    }
}

pub(crate) mod exports {
    use super::*;
    methods! {
        fn subscribe(c, observer: i64) -> () {
            c.with(|w| {
                w.observers.push(Observer { client: c.key, device: c.dir.clone(), handle: observer as u64 });
                Ok(())
            })
        }
    }
}
