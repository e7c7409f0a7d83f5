/*
 * Shows the vault once biometric authentication succeeds, by setting the shared Compose flag to
 * true.
 */
package com.prinoza.ui

import android.hardware.biometrics.BiometricPrompt
import androidx.compose.runtime.MutableState

class AuthSucceededCallback(private val showVault: MutableState<Boolean>) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) { showVault.value = true }
}
