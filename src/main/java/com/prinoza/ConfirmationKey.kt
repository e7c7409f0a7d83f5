/*
 * ConfirmationKey keeps one P-256 signing key in the Android Keystore under a fixed alias and
 * offers two steps that must run in order. ensureRegistered creates the key when the alias is
 * absent, then sends its raw public point to TernStore.client under KEY_ID. sign reloads the same
 * alias and prepares a SHA256withECDSA Signature. Only after BiometricPrompt authenticates that
 * Signature does sign hash the decoded challenge and return a base64 signature through the
 * callback. ensureRegistered throws its failures, while sign reports most outcomes through
 * onResult.
 */
package com.prinoza

import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import uniffi.tern_mobile.ConfirmAlg

// Per-transaction confirmation signing via the Android Keystore and a BiometricPrompt CryptoObject.
// The key is non-extractable and every signature needs its own user authentication.
// Below API 28 confirmation is unsupported, so purchases stay off there.
object ConfirmationKey {
    /**
     * ALIAS is the only link between the two methods, so changing it leaves any existing key
     * unused, and sign fails until ensureRegistered runs again.
     */
    const val KEY_ID = "ks-1"
    private const val ALIAS = "com.prinoza.purchase.confirm.v1"
    private const val UNSUPPORTED = "this phone cannot perform a per-transaction biometric " +
            "confirmation (Android 9 or newer is needed), so purchases stay off here"

    fun supported(): Boolean = Build.VERSION.SDK_INT >= 28

    /** Create the key if absent and register its public half with the client. Returns the key id. */
    fun ensureRegistered(): String {
        if (!supported()) throw IllegalStateException(UNSUPPORTED)
        val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        // Only key creation depends on this check; registration below runs on every call,
        // including when the key already exists.
        if (!ks.containsAlias(ALIAS)) {
            val builder = KeyGenParameterSpec.Builder(
                ALIAS, KeyProperties.PURPOSE_SIGN
            )
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setUserAuthenticationRequired(true)
            if (Build.VERSION.SDK_INT >= 28) {
                // A failure here is ignored. If StrongBox is missing when the key is generated,
                // the catch below retries without it.
                runCatching { builder.setIsStrongBoxBacked(true) }
            }
            if (Build.VERSION.SDK_INT >= 30) {
                // Timeout 0 here, like validity -1 on older versions, means each signing operation
                // needs its own fresh authentication, by strong biometric or device credential.
                builder.setUserAuthenticationParameters(
                    0, KeyProperties.AUTH_BIOMETRIC_STRONG or KeyProperties.AUTH_DEVICE_CREDENTIAL
                )
            } else {
                @Suppress("DEPRECATION")
                builder.setUserAuthenticationValidityDurationSeconds(-1)
            }
            val spec = builder.build()
            val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
            // If generation fails (e.g. StrongBox is unavailable), retry without StrongBox.
            try {
                generator.initialize(spec)
                generator.generateKeyPair()
            } catch (_: Exception) {
                // This spec is the same as the first but without StrongBox. An exception from this
                // second attempt escapes ensureRegistered.
                val fallback = KeyGenParameterSpec.Builder(
                    ALIAS, KeyProperties.PURPOSE_SIGN
                )
                    .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setUserAuthenticationRequired(true)
                if (Build.VERSION.SDK_INT >= 30) {
                    fallback.setUserAuthenticationParameters(
                        0, KeyProperties.AUTH_BIOMETRIC_STRONG or KeyProperties.AUTH_DEVICE_CREDENTIAL
                    )
                } else {
                    @Suppress("DEPRECATION")
                    fallback.setUserAuthenticationValidityDurationSeconds(-1)
                }
                generator.initialize(fallback.build())
                generator.generateKeyPair()
            }
        }
        // Register the raw 65-byte uncompressed EC point, taken from the tail of the DER encoding.
        val pub = ks.getCertificate(ALIAS).publicKey.encoded
        val raw = pub.copyOfRange(pub.size - 65, pub.size)
        // NO_WRAP keeps the base64 on one line. Any exception from the client call reaches the
        // caller, and KEY_ID is not returned.
        TernStore.client.purchaseRegisterConfirmationKey(
            KEY_ID, ConfirmAlg.ECDSA_P256_SHA256, Base64.encodeToString(raw, Base64.NO_WRAP)
        )
        return KEY_ID
    }

    /** Biometric-gated signature over a challenge (base64). Calls back with the base64 signature. */
    fun sign(ctx: Context, challengeB64: String, title: String, onResult: (Result<String>) -> Unit) {
        if (Build.VERSION.SDK_INT < 28) {
            onResult(Result.failure(IllegalStateException(UNSUPPORTED)))
            return
        }
        val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        // A missing alias and an entry that is not a private key both end here, so
        // ensureRegistered must have succeeded earlier.
        val key = ks.getKey(ALIAS, null) as? PrivateKey ?: run {
            onResult(Result.failure(IllegalStateException("no confirmation key; set it up first")))
            return
        }
        // The Signature is initialised before the prompt because, with per-use authentication, the
        // key can only sign after the prompt authenticates this exact operation through the
        // CryptoObject.
        val sig = Signature.getInstance("SHA256withECDSA").apply { initSign(key) }
        // A malformed challenge throws IllegalArgumentException out of sign instead of going
        // through onResult.
        val challenge = Base64.decode(challengeB64, Base64.DEFAULT)
        val builder = BiometricPrompt.Builder(ctx)
            .setTitle(title)
            .setSubtitle("Your biometric signs this exact purchase. Nothing is sent without it.")

        // Below API 30 the prompt needs an explicit negative button.
        if (Build.VERSION.SDK_INT >= 30) {
            builder.setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL
            )
        } else {
            // The Cancel button reports a failure with the message "cancelled", so callers can
            // tell it apart from authentication errors.
            builder.setNegativeButton("Cancel", ctx.mainExecutor) { _, _ ->
                onResult(Result.failure(IllegalStateException("cancelled")))
            }
        }

        val prompt = builder.build()
        // All callbacks run on the context's main executor, so onResult is called on the main
        // thread.
        prompt.authenticate(
            BiometricPrompt.CryptoObject(sig),
            CancellationSignal(),
            ctx.mainExecutor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
                    // A success without an attached Signature is still reported as a failure.
                    val crypto = result?.cryptoObject?.signature ?: run {
                        onResult(Result.failure(IllegalStateException("no crypto object")))
                        return
                    }
                    // runCatching turns any keystore error during update or sign into a failed
                    // Result. A success carries the DER-encoded ECDSA signature.
                    val s = runCatching {
                        crypto.update(challenge)
                        Base64.encodeToString(crypto.sign(), Base64.NO_WRAP)
                    }
                    onResult(s)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                    // Only the message text is passed on; errorCode is dropped.
                    onResult(Result.failure(IllegalStateException(errString?.toString() ?: "authentication error")))
                }
            },
        )
    }
}
