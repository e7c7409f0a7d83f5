package com.prinoza

import android.app.Application
import android.os.Build
import android.util.Log
import com.prinoza.move.Handover
import com.prinoza.move.HandoverImport
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Local-only crash trace: one file, replaced on every crash. */
class TernApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Captured before replacing it, so crashes still reach the platform's own handler
        // afterwards.
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            runCatching {
                // writeText overwrites, so only the most recent crash survives. Failures writing
                // it are swallowed so the handler never throws.
                File(filesDir, "last-crash.txt").writeText(
                    "Tern 0.80.0 · ${Build.MODEL} · Android ${Build.VERSION.RELEASE}\n" +
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()) +
                        "\n\n" + Log.getStackTraceString(e))
            }
            prev?.uncaughtException(thread, e)   // let the platform crash handling run too
        }
        // If the previous run died mid-move-import, finish that cleanup
        // before anything reopens the store.
        HandoverImport.recoverInterruptedApply(this)
        // A move staged for after a restart must swap files in before
        // anything reopens the store below.
        HandoverImport.applyStagedAtStart(this)
        // Old-phone side: once frozen, the legacy copy is wiped if the move
        // completed. Off the main thread, since it is file I/O.
        if (Handover.isFrozen(this)) {
            // The wipe runs on its own thread and is not awaited, so the steps below do not wait
            // for it.
            Thread { Handover.wipeLegacyCopyIfCompleted(this) }.start()
        }
        // Must run before anything uses TernStore.client.
        TernStore.init(this)
        ModelDownload.init(filesDir)
        // On-device dictation: refresh the speech model state.
        SpeechModel.refresh()
    }
}
