/*
 * Runs one secret-storage request from a Flutter MethodCall as a Function0, picking save, read or
 * delete by kind. The call's "key" argument names one SharedPreferences entry. Saving encrypts the
 * "value" argument under the Keystore key with a fresh IV. Reading splits the stored text at its
 * colon, decodes both halves and decrypts with that same key. Any failure leaves invoke as the
 * original exception, checked or not.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import io.flutter.plugin.common.MethodCall;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.jvm.functions.Function0;

/**
 * Keeps secrets by key: kind 0 saves "value" under "key", kind 1 reads it (null when absent), kind 2
 * deletes it. Each secret is stored in the app's preferences, encrypted with AES-GCM under a key
 * held in the Android Keystore.
 */
public final class KeystoreTask implements Function0 {
    public static final String KEY_ALIAS = "theia_secrets";
    public static final String PREFS = "theia_keystore";

    public final PlatformChannelHandler handler;
    public final MethodCall call;
    public final int kind;

    public KeystoreTask(PlatformChannelHandler handler, MethodCall call, int kind) {
        this.handler = handler;
        this.call = call;
        this.kind = kind;
    }

    // The Keystore key, made on first use; its material never leaves the Keystore.
    private static SecretKey secretKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded before it is queried; it takes no stream or password.
        keyStore.load(null);
        // Reusing the existing key keeps values sealed earlier readable.
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding")
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }

    @Override
    public final Object invoke() {
        String key = (String) this.call.argument("key");
        // A missing "key" argument throws NullPointerException here, before the preferences are
        // opened.
        key.getClass();
        SharedPreferences preferences = this.handler.activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            switch (this.kind) {
                case 0: {
                    String value = (String) this.call.argument("value");
                    value.getClass();
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // No IV is given, so the Keystore picks a random one, which getIV reads back
                    // below.
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey());
                    // GCM appends its 128-bit tag, so sealed is 16 bytes longer than the UTF-8
                    // value: 5 bytes in, 21 out.
                    byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                    // Stored as "iv:ciphertext", both Base64.
                    String stored = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                            + Base64.encodeToString(sealed, Base64.NO_WRAP);
                    // commit writes before returning, so a read right after sees the new entry.
                    preferences.edit().putString(key, stored).commit();
                    return null;
                }
                case 1: {
                    String stored = preferences.getString(key, null);
                    if (stored == null) {
                        return null;
                    }
                    // Base64 output has no colon, so the first colon splits the IV from the
                    // ciphertext. A stored text without one makes indexOf -1, and substring then
                    // throws.
                    int colon = stored.indexOf(':');
                    byte[] iv = Base64.decode(stored.substring(0, colon), Base64.NO_WRAP);
                    byte[] sealed = Base64.decode(stored.substring(colon + 1), Base64.NO_WRAP);
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // The tag length matches the 128 bits used when sealing; an altered entry
                    // fails doFinal with AEADBadTagException.
                    cipher.init(Cipher.DECRYPT_MODE, secretKey(), new GCMParameterSpec(128, iv));
                    return new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
                }
                // Every kind other than 0 and 1 deletes; removing an absent key changes nothing.
                default:
                    preferences.edit().remove(key).commit();
                    return null;
            }
        } catch (Exception e) {
            // Checked crypto failures go out unchanged, so the reply's error code names them.
            throw rethrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave without a throws clause; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
