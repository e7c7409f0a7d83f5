/*
 * Renders the update-required screen under the theme twice in a bare ComponentActivity, once with
 * day and once with night resource qualifiers, and compares what each composition saw. Each render
 * captures the theme's colors and Material's background from inside the composition. It then reads
 * every text from the unmerged semantics tree through the Compose view, and tears the activity
 * down so the next render starts clean.
 */
package com.prinoza.ui.theme

import android.app.Application
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.prinoza.ui.UpdateRequiredScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** TernTheme follows the system's night mode: a first-commit screen gets the light or the dark palette, and material the same. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThemeTest {
    private class Seen(val colors: TernColors, val materialBg: Color, val texts: List<String>)

    private fun render(qualifiers: String): Seen {
        /**
         * Qualifiers must be set before the activity is built, so that its configuration carries
         * the chosen night mode.
         */
        RuntimeEnvironment.setQualifiers(qualifiers)
        lateinit var colors: TernColors
        var materialBg = Color.Unspecified
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent {
            TernTheme {
                colors = TernTheme.colors
                materialBg = MaterialTheme.colorScheme.background
                UpdateRequiredScreen("2.0", "Update now", busy = false, onTap = {})
            }
        }
        /**
         * Runs the pending frame, so the composition assigns colors and the semantics tree exists;
         * without this, reading the lateinit colors would throw.
         */
        ShadowLooper.idleMainLooper()
        /**
         * The content view's first child is the Compose view, whose first child is the owner
         * holding the semantics root.
         */
        val compose = controller.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val root = (compose.getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode
        /**
         * Collects text depth-first, each parent before its children, from every node in the tree.
         */
        fun texts(n: SemanticsNode): List<String> =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::texts)
        val seen = Seen(colors, materialBg, texts(root))
        controller.pause().stop().destroy()
        return seen
    }

    @Test
    fun lightAndDarkPalettesReachAThemedScreen() {
        val light = render("+notnight")
        val dark = render("+night")
        assertTrue(light.texts.toString(), "Update Tern" in light.texts && "Update Tern" in dark.texts)
        assertNotEquals(light.colors, dark.colors)
        // Luminance runs from 0 to 1, so the light background must sit above the midpoint and the
        // dark one below it.
        assertTrue(light.colors.bg.luminance() > 0.5f && dark.colors.bg.luminance() < 0.5f)
        assertEquals(light.colors.bg, light.materialBg)
        assertEquals(dark.colors.bg, dark.materialBg)
    }
}
