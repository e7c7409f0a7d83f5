package com.prinoza.ui

private object EscapeName : (String) -> CharSequence {
    /**
     * Metacharacters in the name are quoted, so patterns match it literally.
     */
    override fun invoke(it: String): CharSequence = Regex.escape(it)
}
