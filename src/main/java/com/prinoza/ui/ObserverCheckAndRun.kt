package com.prinoza.ui

import android.content.Context

// Body of the coroutine launched by the lifecycle observer.
private suspend fun observerCheckAndRun(context: Context) {
    // Only forwards to checkAndRun; the launching coroutine's cancellation also stops it.
    checkAndRun(context)
}
