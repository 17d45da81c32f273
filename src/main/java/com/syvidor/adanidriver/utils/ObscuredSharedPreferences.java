/*
 * Wraps another SharedPreferences so that string values pass through a reversible byte mix before
 * storage and back through it when read. getString and Editor.putString do the conversion.
 * contains, remove, clear, commit, apply and the listener methods go straight to the wrapped
 * store. Every other typed getter or putter throws UnsupportedOperationException.
 */
package com.syvidor.adanidriver.utils;

import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences whose string values are stored obscured: each value's UTF-8 bytes are mixed
 * with the password's and kept as Base64. Keys stay readable. Only string values are used.
 */
public class ObscuredSharedPreferences implements SharedPreferences {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final SharedPreferences delegate;
    private final byte[] password;

    public ObscuredSharedPreferences(SharedPreferences delegate, String password) {
        this.delegate = delegate;
        // The password bytes are the key for mix; they must not be empty, since mix takes the
        // index modulo their length.
        this.password = password.getBytes(UTF8);
    }

    /**
     * XOR with the password repeated along the value, so applying mix twice gives the input back,
     * which is how decrypt undoes encrypt. Example: with a 3-byte password, value byte 4 is mixed
     * with password byte 1, since 4 % 3 = 1. The output is as long as the input.
     */
    private byte[] mix(byte[] value) {
        byte[] out = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            out[i] = (byte) (value[i] ^ password[i % password.length]);
        }
        return out;
    }

    String encrypt(String value) {
        // NO_WRAP keeps the Base64 on one line, and decrypt must use the same flag.
        return Base64.encodeToString(mix(value.getBytes(UTF8)), Base64.NO_WRAP);
    }

    String decrypt(String value) {
        // A stored value that is not valid Base64 makes Base64.decode throw
        // IllegalArgumentException, which reaches the caller of getString.
        return new String(mix(Base64.decode(value, Base64.NO_WRAP)), UTF8);
    }

    @Override
    public String getString(String key, String defValue) {
        // Reading with a null default tells a missing key apart, so the caller's default is
        // returned as given and never run through decrypt.
        String value = delegate.getString(key, null);
        return value == null ? defValue : decrypt(value);
    }

    @Override
    public boolean contains(String key) {
        return delegate.contains(key);
    }

    @Override
    public Editor edit() {
        return new Editor();
    }

    public class Editor implements SharedPreferences.Editor {
        /**
         * Each edit() call makes a new Editor, and each Editor takes its own editor from the
         * wrapped store.
         */
        private final SharedPreferences.Editor editor = delegate.edit();

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            // A null value removes the key, so a later getString returns the caller's default.
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, encrypt(value));
            }
            // Returns this wrapper, so chained putString calls also encrypt.
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }

        // The app stores strings only.
        @Override public SharedPreferences.Editor putStringSet(String key, Set<String> values) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor putInt(String key, int value) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor putLong(String key, long value) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor putFloat(String key, float value) { throw new UnsupportedOperationException(); }
        @Override public SharedPreferences.Editor putBoolean(String key, boolean value) { throw new UnsupportedOperationException(); }
    }

    // The app reads strings only.
    @Override public Map<String, ?> getAll() { throw new UnsupportedOperationException(); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { throw new UnsupportedOperationException(); }
    @Override public int getInt(String key, int defValue) { throw new UnsupportedOperationException(); }
    @Override public long getLong(String key, long defValue) { throw new UnsupportedOperationException(); }
    @Override public float getFloat(String key, float defValue) { throw new UnsupportedOperationException(); }
    @Override public boolean getBoolean(String key, boolean defValue) { throw new UnsupportedOperationException(); }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { delegate.registerOnSharedPreferenceChangeListener(listener); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { delegate.unregisterOnSharedPreferenceChangeListener(listener); }
}
