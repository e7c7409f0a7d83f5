package com.prinoza

import uniffi.tern_mobile.CallInput

/** Reports the camera permission to the call as granted. */
object CameraPermissionRequest : () -> Unit {
    /**
     * Always reports true; nothing here checks the actual permission state.
     */
    override fun invoke(): Unit = CallManager.send(CallInput.CameraPermission(true))
}
