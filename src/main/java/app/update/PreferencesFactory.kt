/*
 * Builds the preferences store, preferring encrypted preferences protected by an AES-256-GCM
 * master key.
 */
package app.update

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.MasterKey
import app.security.createEncryptedPreferences

// Falls back to plain preferences when encrypted storage cannot be set up
fun createPreferences(vm: UpdateViewModel): SharedPreferences {
    val context = vm.context
    val sharedPrefs = try {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        createEncryptedPreferences(context, masterKey)
    } catch (e: Exception) {
        // Any failure in key creation or in the encrypted setup lands here, so stored values are
        // then kept unencrypted in a private preferences file.
        context.getSharedPreferences("fallback_shared_prefs", Context.MODE_PRIVATE)
    }
    return sharedPrefs
}
