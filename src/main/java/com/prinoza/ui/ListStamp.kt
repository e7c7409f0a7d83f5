package com.prinoza.ui

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Time labels for list rows and day sections. */
object ListStamp {

    /** Row time: the clock time today, "Yesterday", a weekday name within the last week, else the short date. Empty for unset times. */
    fun short(ctx: Context, sentAtMs: Long, now: Date = Date()): String {
        // Zero or negative times count as unset and give an empty label.
        if (sentAtMs <= 0) return ""
        val sent = Calendar.getInstance().apply { time = Date(sentAtMs) }
        val today = Calendar.getInstance().apply { time = now }
        if (shortSameDay(sent, today)) return DateFormat.getTimeFormat(ctx).format(Date(sentAtMs))
        // Works on a clone so that today stays unchanged for the week check below.
        val yesterday = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
        if (shortSameDay(sent, yesterday)) return "Yesterday"
        val weekAgo = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -7) }
        // For example, a message sent 3 days ago shows its weekday name, and one sent 8 days ago
        // shows the short date.
        if (sent.after(weekAgo)) return SimpleDateFormat("EEEE", Locale.getDefault()).format(Date(sentAtMs))
        return DateFormat.getDateFormat(ctx).format(Date(sentAtMs))
    }

    /**
     * Compares calendar days in the default time zone, not 24-hour spans.
     */
    private fun shortSameDay(a: Calendar, b: Calendar): Boolean =
        a[Calendar.YEAR] == b[Calendar.YEAR] && a[Calendar.DAY_OF_YEAR] == b[Calendar.DAY_OF_YEAR]

    /**
     * The year check stops the same day-of-year in different years from matching.
     */
    fun sameDay(aMs: Long, bMs: Long): Boolean {
        val a = Calendar.getInstance().apply { time = Date(aMs) }
        val b = Calendar.getInstance().apply { time = Date(bMs) }
        return a[Calendar.YEAR] == b[Calendar.YEAR] && a[Calendar.DAY_OF_YEAR] == b[Calendar.DAY_OF_YEAR]
    }

    /** Section line for a day: "Today", "Yesterday", a weekday name for the last week, else the medium date. */
    fun dayLabel(ctx: Context, sentAtMs: Long, now: Date = Date()): String {
        if (sameDay(sentAtMs, now.time)) return "Today"
        val yesterday = Calendar.getInstance().apply { time = now; add(Calendar.DAY_OF_YEAR, -1) }.timeInMillis
        if (sameDay(sentAtMs, yesterday)) return "Yesterday"
        val weekAgo = Calendar.getInstance().apply { time = now; add(Calendar.DAY_OF_YEAR, -7) }.time
        return if (Date(sentAtMs).after(weekAgo))
            SimpleDateFormat("EEEE", Locale.getDefault()).format(Date(sentAtMs))
        else DateFormat.getMediumDateFormat(ctx).format(Date(sentAtMs))
    }
}
