package com.prinoza.ui

import androidx.compose.runtime.MutableState

/**
 * Adapter for a (String) -> Unit callback; each edit goes to setItemName unfiltered.
 */
private class SetItemName(private val itemName: MutableState<String>): (String) -> Unit {
                    override fun invoke(text: String) {
                            setItemName(itemName,text)
                        }
                }
