package com.prinoza.ui

import androidx.compose.runtime.MutableState

/**
 * Adapter for a (String) -> Unit callback; each edit is stored unfiltered.
 */
internal class SetItemName(private val itemName: MutableState<String>): (String) -> Unit {
                    override fun invoke(text: String) {
                            itemName.value = text
                        }
                }
