/*
 * Robolectric tests of encrypted preferences. The first test checks that values written through
 * EncryptedPrefs read back under the same derived key and are not stored as plain text. It also
 * checks that the same raw file, opened under a key from another salt, returns the caller's
 * default. The second test writes and reads one string for each codec number from 0 to 4 and
 * checks a missing name.
 */
package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import app.crypto.EncryptedStore;
import app.crypto.KeyDeriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedPrefsTest {

    /**
     * The passphrase and key size are fixed, so the salt is the only input that changes between
     * calls.
     */
    private static byte[] key(String salt) {
        return new KeyDeriver.Builder("PREFS_KEY_PASSPHRASE", 128).withSalt(salt.getBytes()).build().deriveKey();
    }

    @Test
    public void valuesRoundTripEncryptedAndOnlyWithTheSameKey() {
        Context context = RuntimeEnvironment.getApplication();
        // Kept so the test can inspect stored values directly and open the same file through a
        // second PrefsStorage.
        SharedPreferences raw = context.getSharedPreferences("enc_test", Context.MODE_PRIVATE);
        PrefsStorage storage = new PrefsStorage(raw);
        storage.setKey(new EncryptedStore.Builder().withKey(key("salt-1")).build());

        EncryptedPrefs prefs = storage.getEncryptedPrefs();
        prefs.putInt("count", 42).putBoolean("flag", true).putLong("time", 1234567890123L).putDouble("cash", 1.5);

        assertEquals(42, prefs.getInt("count", 0));
        assertTrue(prefs.getBoolean("flag", false));
        assertEquals(1234567890123L, prefs.getLong("time", 0));
        assertEquals(1.5, prefs.getDouble("cash", 0), 0);
        // A name never written returns the given default, 7, not the 0 used elsewhere.
        assertEquals(7, prefs.getInt("missing", 7));
        // stored encrypted, never as plain text
        assertFalse("42".equals(raw.getString("count", null)));

        // another key cannot read it: the default comes back
        PrefsStorage other = new PrefsStorage(raw);
        // Same underlying file, but the key comes from salt-2; the read is expected to fall back
        // to the default 0 instead of 42.
        other.setKey(new EncryptedStore.Builder().withKey(key("salt-2")).build());
        assertEquals(0, other.getEncryptedPrefs().getInt("count", 0));
    }

    @Test
    public void keyTransformsStillFindTheirValues() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsStorage storage = new PrefsStorage(context, "enc_keys", Context.MODE_PRIVATE);
        app.core.cipher.StringCipher cipher = new app.core.cipher.StringCipher(key("k"));
        // codec % 2 gives 0, 1, 0, 1, 0, so both values of the last argument are covered.
        for (int codec = 0; codec <= 4; codec++) {
            EncryptedPrefs prefs = new EncryptedPrefs(storage, cipher, codec, codec % 2);
            prefs.putString("name" + codec, "value" + codec);
            assertEquals("value" + codec, prefs.getString("name" + codec, null));
        }
        // With codec 3 and last argument 0, a name never written yields the null default.
        assertNull(new EncryptedPrefs(storage, cipher, 3, 0).getString("absent", null));
    }
}
