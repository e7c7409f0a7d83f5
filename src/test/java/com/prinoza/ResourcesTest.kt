/*
 * Checks, on a plain Application with no activity, that the linked resources resolve through the
 * ids in R. The manifest theme is R.style.Theme_Tern, and its windowBackground equals the tern_bg
 * colour. The launcher icon and the file_paths xml have the expected entry names. A Material 3
 * string and the emoji tsv asset can be reached from the app.
 */
package com.prinoza

import android.app.Application
import android.content.res.Resources
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The resource apk that aapt links: the app's R.java ids, its theme, and the libraries' strings that screens read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    private val res: Resources get() = RuntimeEnvironment.getApplication().resources

    @Test
    fun manifestThemeAndColoursResolveWithTheIdsOfRJava() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(R.style.Theme_Tern, app.applicationInfo.theme)
        assertEquals("Theme.Tern", res.getResourceEntryName(R.style.Theme_Tern))
        // Reads windowBackground from the theme through a TypedArray; 0 is the fallback colour if
        // the attribute is missing, and recycle releases the array after the read.
        val bg = app.obtainStyledAttributes(R.style.Theme_Tern, intArrayOf(android.R.attr.windowBackground))
        assertEquals(res.getColor(R.color.tern_bg, null), bg.getColor(0, 0))
        bg.recycle()
        assertEquals("ic_launcher", res.getResourceEntryName(app.applicationInfo.icon))
        assertEquals("file_paths", res.getResourceEntryName(R.xml.file_paths))
    }

    @Test
    fun libraryStringsAreLinkedUnderTheirOwnRClasses() {
        assertEquals("Bottom Sheet", res.getString(androidx.compose.material3.R.string.m3c_bottom_sheet_pane_title))
        // list("") lists the asset root; first throws if no name ends in .tsv, so a missing asset
        // fails with an exception rather than an assertion.
        assertEquals("emoji-names.tsv", RuntimeEnvironment.getApplication().assets.list("")!!.first { it.endsWith(".tsv") })
    }
}
