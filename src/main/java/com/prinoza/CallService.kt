/*
 * Runs a call as a foreground service so it keeps going in the background. The companion's start,
 * setSharing and stop record the wanted video and screen capabilities in volatile fields, then
 * send an intent to the service. onStartCommand turns those fields into a notification and a set
 * of foreground service types. If the platform refuses a type set, it retries with fewer types and
 * records the accepted set in lastTypes. Stop intents still promote the service before removing
 * it, because each one arrives through startForegroundService.
 */
package com.prinoza

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import uniffi.tern_mobile.CallPhase

/**
 * Foreground service that keeps a call running while the app is in the background.
 *
 * It always declares the microphone type. For video calls it adds the camera type when the
 * camera permission is granted, and while the screen is shared it adds mediaProjection.
 */
class CallService : Service() {

    override fun onCreate() {
        super.onCreate()
        val nm = getSystemService(NotificationManager::class.java)
        // Creates the channel before onStartCommand builds a notification on it; re-creating an
        // existing id keeps the user's settings for that channel.
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ONGOING, "Ongoing call", NotificationManager.IMPORTANCE_LOW)
                .apply { description = "Shown while you are on a Tern call" },
        )
    }

    /**
     * Every start, setSharing, stop and notification action lands here; the result depends on the
     * wantVideo and wantScreen fields, not only on the intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        // True for an explicit stop, or for a stop-share tap that arrives after the call is
        // already IDLE; in both cases the service promotes itself once and then stops.
        val mustPublish = action == ACTION_STOP ||
            (action == ACTION_STOP_SHARE && CallManager.phase == CallPhase.IDLE)
        // "Stop sharing" from the notification: drop the screen capability and end the share.
        if (action == ACTION_STOP_SHARE) {
            // Cleared before the notification is built, so the rebuilt notification drops the
            // sharing title and the Stop sharing action.
            wantScreen = false
            // Posted to the main looper, so the share ends after this onStartCommand has returned;
            // a failure there is swallowed.
            Handler(Looper.getMainLooper()).post {
                runCatching { CallManager.stopScreenShare("notification") }
            }
        }
        // Intents from the notification action carry no EXTRA_VIDEO, so wantVideo keeps a video
        // call's camera type across them.
        val video = wantVideo || intent?.getBooleanExtra(EXTRA_VIDEO, false) == true
        // While stopping, the projection type and the sharing notification are left out even if
        // wantScreen is still set.
        val stillSharing = wantScreen && !mustPublish
        val notification = ongoingNotification(video, stillSharing)
        val cameraGranted = checkSelfPermission(Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        // Picks the startForeground overload by API level: typed with fallbacks on 30+, microphone
        // only on 29, untyped below.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                // Becomes the projection set only after startForeground accepts it; otherwise it
                // keeps the narrower set for the retry and for the log message.
                var types = if (video && cameraGranted)
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
                else ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                val typesWithProjection = if (stillSharing) {
                    types or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
                } else types
                try {
                    // Differs only when stillSharing added the mediaProjection bit; e.g. for video
                    // with camera granted, MICROPHONE|CAMERA|MEDIA_PROJECTION is tried first and
                    // MICROPHONE|CAMERA on refusal.
                    if (typesWithProjection != types) {
                        try {
                            startForeground(
                                ID_ONGOING,
                                notification,
                                typesWithProjection,
                            )
                            types = typesWithProjection
                        } catch (e: Throwable) {
                            // mediaProjection refused: retry with the remaining types.
                            runCatching {
                                TernStore.client.callNote(
                                    "CallService mediaProjection type refused: " +
                                        "${e.javaClass.simpleName}: ${e.message?.take(120)}",
                                )
                            }
                            // An exception here leaves the inner catch and reaches the outer one,
                            // which falls back to microphone only.
                            startForeground(ID_ONGOING, notification, types)
                        }
                    } else {
                        startForeground(ID_ONGOING, notification, types)
                    }
                    // Reached only when one of the typed calls above succeeded.
                    lastTypes = types
                } catch (e: Throwable) {
                    runCatching {
                        TernStore.client.callNote(
                            "CallService type $types refused: ${e.javaClass.simpleName}: ${e.message?.take(120)}",
                        )
                    }
                    // Fall back to the microphone type alone.
                    try {
                        // Third attempt after both richer sets failed; lastTypes stays unchanged
                        // if this throws too.
                        startForeground(ID_ONGOING, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
                        lastTypes = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                    } catch (e2: Throwable) {
                        runCatching {
                            TernStore.client.callNote(
                                "CallService microphone type refused: " +
                                    "${e2.javaClass.simpleName}: ${e2.message?.take(120)}",
                            )
                        }
                        // Below API 34 a foreground service may still start without a type.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            // On API 34 and above an untyped call is not attempted, so the service
                            // may stay unpromoted and lastTypes keeps its previous value.
                            runCatching { startForeground(ID_ONGOING, notification) }
                        }
                    }
                }
            }
            // API 29: startForeground accepts a type.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                val ok = runCatching {
                    startForeground(ID_ONGOING, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
                }.isSuccess
                // promoted is set only on these pre-30 branches; the API 30+ branch reports
                // success through lastTypes instead.
                if (ok) { lastTypes = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE; promoted = true }
            }
            // Below API 29: startForeground takes no type argument.
            else -> {
                val ok = runCatching {
                    startForeground(ID_ONGOING, notification)
                }.isSuccess
                if (ok) promoted = true
            }
        }
        if (mustPublish) {
            // Removes the ongoing notification together with the foreground state before the
            // service stops itself.
            runCatching { stopForeground(STOP_FOREGROUND_REMOVE) }
            stopSelf()
        }
        // If the process is killed, the system does not recreate the service; a new call must
        // start it again.
        return START_NOT_STICKY
    }

    /**
     * The notification reflects one state, and screen wins over video in the title, e.g.
     * video=true and screen=true gives the sharing title.
     */
    private fun ongoingNotification(
        video: Boolean,
        screen: Boolean,
    ): Notification {
        // Tapping the notification opens MainActivity; the immutable PendingIntent uses request
        // code 0, shared with sharingNotification.
        val open = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        return Notification.Builder(this, CHANNEL_ONGOING)
            .setSmallIcon(android.R.drawable.stat_sys_phone_call)
            .setContentTitle(
                when {
                    screen -> "Tern call · sharing your screen"
                    video -> "Tern video call"
                    else -> "Tern call"
                },
            )
            .setContentText(
                if (screen) "Everyone on the call can see your screen."
                else "Tap to return to the call.",
            )
            .setContentIntent(open)
            .setOngoing(true)
            .setCategory(Notification.CATEGORY_CALL)
            .apply {
                // The Stop sharing action appears only while the projection type is being
                // declared.
                if (screen) addAction(stopShareAction(this@CallService))
            }
            .build()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val ACTION_STOP = "com.prinoza.CallService.STOP"
        const val ACTION_STOP_SHARE = "com.prinoza.CallService.STOP_SHARE"

        const val CHANNEL_ONGOING = "tern.call.ongoing"
        private const val EXTRA_VIDEO = "video"
        /**
         * Public id for the separate sharing notification, kept distinct from ID_ONGOING so the
         * two never replace each other.
         */
        const val ID_SHARING = 3
        private const val ID_ONGOING = 2

        /** Foreground service types last accepted by startForeground. */
        @Volatile var lastTypes = 0

        /** Set once startForeground succeeded on an API level below 30. */
        @Volatile var promoted = false
            private set

        // Requested capabilities, re-sent with every start so each startForeground declares all of them.
        @Volatile private var wantVideo = false
        @Volatile private var wantScreen = false

        /**
         * Stores the video flag first, so later setSharing calls resend it and the camera type is
         * not dropped.
         */
        fun start(ctx: Context, video: Boolean) {
            wantVideo = video
            ctx.startForegroundService(
                Intent(ctx, CallService::class.java).putExtra(EXTRA_VIDEO, video),
            )
        }

        /**
         * Adds or removes the screen-share capability on the running service and refreshes its
         * notification.
         */
        fun setSharing(ctx: Context, on: Boolean) {
            wantScreen = on
            // Goes through onStartCommand again so startForeground re-declares the type set with
            // or without mediaProjection.
            ctx.startForegroundService(
                Intent(ctx, CallService::class.java).putExtra(EXTRA_VIDEO, wantVideo),
            )
        }

        /**
         * Request code 7 and FLAG_UPDATE_CURRENT give one shared PendingIntent that both
         * notifications reuse; it sends ACTION_STOP_SHARE to the service.
         */
        fun stopShareAction(ctx: Context): Notification.Action =
            Notification.Action.Builder(
                null,
                "Stop sharing",
                PendingIntent.getService(
                    ctx,
                    7,
                    Intent(ctx, CallService::class.java).setAction(ACTION_STOP_SHARE),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ),
            ).build()

        /** Notification shown while the screen is shared, with a "Stop sharing" action. */
        fun sharingNotification(ctx: Context): Notification {
            // Creates the channel here as well, because this can be called without
            // CallService.onCreate having run.
            val nm = ctx.getSystemService(NotificationManager::class.java)
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_ONGOING, "Ongoing call", NotificationManager.IMPORTANCE_LOW),
            )
            val open = PendingIntent.getActivity(
                ctx,
                0,
                Intent(ctx, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE,
            )
            return Notification.Builder(ctx, CHANNEL_ONGOING)
                .setSmallIcon(android.R.drawable.ic_menu_share)
                .setContentTitle("You're sharing your screen")
                .setContentText("Everyone on this Tern call can see it. End-to-end encrypted.")
                .setContentIntent(open)
                .setOngoing(true)
                .addAction(stopShareAction(ctx))
                .build()
        }

        fun stop(ctx: Context) {
            // Clear the requested capabilities before the stop intent is handled.
            wantVideo = false
            wantScreen = false
            // startForegroundService can throw, for example when the app may not start a
            // foreground service from the background on newer API levels.
            val delivered = runCatching {
                ctx.startForegroundService(Intent(ctx, CallService::class.java).setAction(ACTION_STOP))
            }.isSuccess
            // The stop intent could not be delivered: stop the service directly.
            if (!delivered) {
                // Fallback without the stop action; the service does not go through the
                // promote-then-remove path in onStartCommand.
                runCatching { ctx.stopService(Intent(ctx, CallService::class.java)) }
            }
        }
    }
}
