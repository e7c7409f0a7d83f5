package com.prinoza.ui

import androidx.compose.runtime.MutableState

/**
 * Adapter for a (String) -> Unit callback; each edit goes to setMerchant unfiltered.
 */
private class SetMerchant(private val merchant: MutableState<String>): (String) -> Unit {
                    override fun invoke(text: String) {
                            setMerchant(merchant,text)
                        }
                }
