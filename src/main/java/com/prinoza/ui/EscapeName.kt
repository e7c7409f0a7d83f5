/*
 * Escapes a name so a regex treats it as literal text.
 */
package com.prinoza.ui

private object EscapeName : (String) -> CharSequence {
    override fun invoke(name: String): CharSequence = Regex.escape(name)
}
