package com.lanlevel.nxsignal.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.Set;

/**
 * Singleton wrapper around one SharedPreferences file; every accessor is a no-op or returns a
 * default until setup has succeeded, and a failed call only logs a warning instead of throwing.
 */
public class NxPersistentStorage {
    /** This is our SharedPreferences file name, Context.getSharedPreferences uses this name. */
    public static final String PERSISTENT_STORAGE_NAME = "NxPersistentStorage";

    /** Tag used for logging. */
    private static final String TAG = "NxPersistentStorage";

    /** Shared instance to be used by everyone. */
    private static NxPersistentStorage sharedInstance = null;

    /** android key value persistent storage is used to store data in a persistent key - value manner. */
    SharedPreferences sharedPreferences = null;

    /** is this object setup? This object needs to be setup before it is used, call the method setup and check the value returned (on success 'true', on failure 'false'). */
    boolean isSetup = false;

    /**
     * Private so the only instance comes from getInstance.
     */
    private NxPersistentStorage() {
        // nothing
    }

    /**
     * The factory method of the sole instance of this class (Singleton).
     * @return The shared instance of this Singleton.
     */
    public static synchronized NxPersistentStorage getInstance() {
        // getInstance is synchronized, so two threads calling it at once cannot each create their
        // own instance.
        if (sharedInstance == null) {
            sharedInstance = new NxPersistentStorage();
        }

        return sharedInstance;
    }

    /**
     * Clear all data stored in the persistent storage.
     */
    public void clear() {
        // Both checks are needed: isSetup guards against use before setup, and the null check
        // covers a sharedPreferences field reset from within the package.
        if (isSetup) {
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                // apply commits to memory at once and writes to disk in the background, so a clear
                // followed by a read on this object sees the empty state even if the disk write
                // has not finished.
                editor.apply();

                NxLogger.verbose(TAG, "[clear] Persistent storage cleared.");
            } else {
                NxLogger.warn(TAG, "[clear] Failed to clear persistent storage (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[clear] Failed to clear persistent storage (isSetup = false)");
        }
    }

    /**
     * Retrieve the boolean value associated with the (unique) provided key.
     * @param key The string key used to retrieve the corresponding value.
     * @return The boolean value associated with the provided key.
     * Note: Returns 'false' if the provided key is unknown.
     */
    public boolean getBoolean(String key) {
        // Reads made before setup return the same default as a missing key, so callers cannot tell
        // "not set up" from "key absent" by the return value alone; use isSetup or has for that.
        if (isSetup) {
            if (sharedPreferences != null) {
                // A key stored under another type makes SharedPreferences throw ClassCastException
                // here; it is not caught.
                boolean booleanValue = sharedPreferences.getBoolean(key, false);
                NxLogger.verbose(TAG, "[getBoolean] Value returned for key " + key + " : " + booleanValue);
                return booleanValue;
            } else {
                NxLogger.warn(TAG, "[getBoolean] Failed to get value (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[getBoolean] Failed to get value (isSetup = false)");
        }

        // Returned both when storage is unusable and implied for unknown keys, so false is
        // ambiguous.
        return false;
    }

    /**
     * Retrieve the float value associated with the (unique) provided key.
     * @param key The string key used to retrieve the corresponding value.
     * @return The float value associated with the provided key.
     * Note: Returns 0.0f if the provided key is unknown.
     */
    public float getFloat(String key) {
        if (isSetup) {
            if (sharedPreferences != null) {
                // As with getBoolean, 0.0f means unusable storage, an unknown key or a stored zero
                // alike.
                float floatValue = sharedPreferences.getFloat(key, 0.0f);
                NxLogger.verbose(TAG, "[getFloat] Value returned for key " + key + " : " + floatValue);
                return floatValue;
            } else {
                NxLogger.warn(TAG, "[getFloat] Failed to get value (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[getFloat] Failed to get value (isSetup = false)");
        }

        return 0.0f;
    }

    /**
     * Retrieve the int value associated with the (unique) provided key.
     * @param key The string key used to retrieve the corresponding value.
     * @return The int value associated with the provided key.
     * Note: Returns 0 if the provided key is unknown.
     */
    public int getInt(String key) {
        if (isSetup) {
            if (sharedPreferences != null) {
                // A stored zero and an unknown key both give 0; check has(key) when the difference
                // matters.
                int intValue = sharedPreferences.getInt(key, 0);
                NxLogger.verbose(TAG, "[getInt] Value returned for key " + key + " : " + intValue);
                return intValue;
            } else {
                NxLogger.warn(TAG, "[getInt] Failed to get value (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[getInt] Failed to get value (isSetup = false)");
        }

        return 0;
    }

    /**
     * Retrieve the long value associated with the (unique) provided key.
     * @param key The string key used to retrieve the corresponding value.
     * @return The long value associated with the provided key. Returns 0L if key is unknown.
     */
    public long getLong(String key) {
        if (isSetup) {
            if (sharedPreferences != null) {
                // Values written with putInt are a different type and are not read back by
                // getLong.
                long longValue = sharedPreferences.getLong(key,0L);
                NxLogger.verbose(TAG, "[getLong] Value returned for key " + key + " : " + longValue);
                return longValue;
            } else {
                NxLogger.warn(TAG, "[getLong] Failed to get value (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[getLong] Failed to get value (isSetup = false)");
        }

        return 0L;
    }

    /**
     * Retrieve the string value associated with the (unique) provided key.
     * @param key The string key used to retrieve the corresponding value.
     * @return The string value associated with the provided key.
     * Note: Returns null if the provided key is unknown.
     */
    public String getString(String key) {
        // Starts null so every failure path returns null without its own return statement.
        String value = null;

        if (isSetup) {
            if (sharedPreferences != null) {
                // Null default, unlike the numeric getters, so a missing key can be told apart
                // from an empty string.
                value = sharedPreferences.getString(key,null);
                NxLogger.verbose(TAG, "[getString] Value returned for key " + key + " : " + value);
            } else {
                NxLogger.warn(TAG, "[getString] Failed to get string value (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[getString] Failed to get string value (isSetup = false)");
        }

        return value;
    }

    /**
     * Retrieves the set of string values associated with the (unique) provided key.
     * @param key The string key used to retrieve the corresponding set of string values.
     * @return The set of string values associated with the provided key.
     * Note: Returns null if the provided key is unknown.
     */
    public Set<String> getStringSet(String key) {
        Set<String> value = null;

        if (isSetup) {
            if (sharedPreferences != null) {
                // The returned set comes from SharedPreferences and should not be modified by
                // callers.
                value = sharedPreferences.getStringSet(key,null);
                NxLogger.verbose(TAG, "[getStringSet] Value returned for key " + key + " : " + value);
            } else {
                NxLogger.warn(TAG, "[getStringSet] Failed to get value (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[getStringSet] Failed to get value (isSetup = false)");
        }

        return value;
    }

    /**
     * Can be used to test if a key-value pair is associated with the provided key.
     * @param key The string key to test.
     * @return true if a value associated with the provided key exists within the persistent storage, false otherwise.
     */
    public boolean has(String key) {
        // The initial true is always overwritten by one of the two branches.
        boolean hasKey = true;

        // Unlike the other methods, a null key is rejected here, and failures are silent with no
        // warning logged.
        if (isSetup && sharedPreferences != null && key != null) {
            hasKey = sharedPreferences.contains(key);
        } else {
            hasKey = false;
        }

        return hasKey;
    }

    /**
     * Lets callers tell a default caused by missing setup from a real stored default.
     */
    public boolean isSetup() {
        return isSetup;
    }

    /**
     * Associates a boolean value with the provided key and stores it in the persistent storage.
     * @param key The (unique) key to associate with the provided boolean value.
     * @param value The boolean value to associate with the provided key.
     * Note: To remove the value associated with the provided key use the method remove instead (use the method remove also to remove float, int, and long values).
     */
    public void putBoolean(String key, boolean value) {
        // Every put follows the same pattern: a fresh editor, one change, then apply, which writes
        // asynchronously and reports no disk failure to the caller.
        if (isSetup) {
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Overwrites any existing value for the key, even one of a different type.
                editor.putBoolean(key, value);
                editor.apply();
                NxLogger.verbose(TAG, "[putBoolean] Value stored in persistent storage: " + key + " => " + value);
            } else {
                NxLogger.warn(TAG, "[putBoolean] Failed to store value in persistent storage (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[putBoolean] Failed to store value in persistent storage (isSetup = false)");
        }
    }

    /**
     * Associates a float value with the provided key and stores it in the persistent storage.
     * @param key The (unique) key to associate with the provided float value.
     * @param value The float value to associate with the provided key.
     */
    public void putFloat(String key, float value) {
        if (isSetup) {
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putFloat(key, value);
                editor.apply();
                NxLogger.verbose(TAG, "[putFloat] Value stored in persistent storage: " + key + " => " + value);
            } else {
                NxLogger.warn(TAG, "[putFloat] Failed to store value in persistent storage (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[putFloat] Failed to store value in persistent storage (isSetup = false)");
        }
    }

    /**
     * Associates an int value with the provided key and stores it in the persistent storage.
     * @param key The (unique) key to associate with the provided int value.
     * @param value The 32 bit value to associate with the provided key.
     */
    public void putInt(String key, int value) {
        if (isSetup) {
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(key, value);
                editor.apply();
                NxLogger.verbose(TAG, "[putInt] Value stored in persistent storage: " + key + " => " + value);
            } else {
                NxLogger.warn(TAG, "[putInt] Failed to store value in persistent storage (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[putInt] Failed to store value in persistent storage (isSetup = false)");
        }
    }

    /**
     * Associates a long value with the provided key and stores it in the persistent storage.
     * @param key The (unique) key to associate with the provided long value.
     * @param value The 64 bit value to associate with the provided key.
     */
    public void putLong(String key, long value) {
        if (isSetup) {
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong(key, value);
                editor.apply();
                NxLogger.verbose(TAG, "[putLong] Value stored in persistent storage: " + key + " => " + value);
            } else {
                NxLogger.warn(TAG, "[putLong] Failed to store value in persistent storage (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[putLong] Failed to store value in persistent storage (isSetup = false)");
        }
    }

    /**
     * Associates a string value with the provided key and stores it in the persistent storage.
     * @param key The (unique) key to associate with the provided string value.
     * @param value The string value to associate with the provided key.
     * Note: To remove the value associated with the provided key use the method remove (all other values are removed using that method also).
     */
    public void putString(String key, String value) {
        if (isSetup) {
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // A null value removes the key in SharedPreferences, which is why the notes point
                // to remove for the primitive types that cannot be null.
                editor.putString(key, value);
                editor.apply();
                NxLogger.verbose(TAG, "[putString] Value stored in persistent storage: " + key + " => " + value);
            } else {
                NxLogger.warn(TAG, "[putString] Failed to store value in persistent storage (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[putString] Failed to store value in persistent storage (isSetup = false)");
        }
    }

    /**
     * Associates a set of string values with the provided key and stores it in the persistent storage.
     * @param key The (unique) key to associate with the provided string values.
     * @param value The string values to associate with the provided key.
     */
    public void putStringSet(String key, Set<String> value) {
        if (isSetup) {
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Callers should not modify the set after passing it in, since SharedPreferences
                // may keep a reference to it.
                editor.putStringSet(key, value);
                editor.apply();
                NxLogger.verbose(TAG, "[putStringSet] Value stored in persistent storage: " + key + " => " + value);
            } else {
                NxLogger.warn(TAG, "[putStringSet] Failed to store value in persistent storage (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[putStringSet] Failed to store value in persistent storage (isSetup = false)");
        }
    }

    /**
     * Removes the value (of any kind) associated with the provided key from the persistent storage.
     * @param key The (unique) key used to find the value to remove from the persistent storage.
     * Note: This method must be used to remove a boolean, float, int, or long value from the persistent storage.
     */
    public void remove(String key) {
        // Removing an absent key is harmless and still logs success.
        if (isSetup) {
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(key);
                editor.apply();
                NxLogger.verbose(TAG, "[remove] Value removed from persistent storage: " + key);
            } else {
                NxLogger.warn(TAG, "[remove] Failed to remove value from persistent storage (sharedPreferences = null)");
            }
        } else {
            NxLogger.warn(TAG, "[remove] Failed to remove value from persistent storage (isSetup = false)");
        }
    }

    /**
     * Setup this object so it can be used.
     * @return isSetup The value 'true' if call succeeded and 'false' on failure of the call.
     */
    public synchronized boolean setup(Activity activity) {
        // Idempotent: once set up, later calls return true without touching the activity passed
        // in.
        if (!isSetup) {
            try {
                // The application context is used so the stored preferences object does not hold
                // on to the activity.
                Context appContext = activity.getApplicationContext();

                if (appContext != null) {
                    // MODE_PRIVATE keeps the file readable only by this app; the name must stay
                    // the same across releases or earlier data is lost.
                    sharedPreferences = appContext.getSharedPreferences(NxPersistentStorage.PERSISTENT_STORAGE_NAME, Context.MODE_PRIVATE);
                    isSetup = true;
                }
            } catch (Exception ex) {
                NxLogger.error(TAG, "[setup] Failed to setup persistent storage: %s", ex.getMessage());
                isSetup = false;
            }
        }

        return isSetup;
    }
}
