/*
 * Stores one VersionData as a Gson JSON string under a single key in a private preferences file;
 * persist overwrites it, purge removes it and fetch parses it back.
 */
package br.com.prinevo.versioncontrol.service;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.prinevo.versioncontrol.interfaces.VersionDataRepository;
import br.com.prinevo.versioncontrol.model.VersionData;

import com.google.gson.Gson;

/**
 * Keeps the last VersionData as JSON in its own preferences file.
 */
public class SharedPreferencesRepository implements VersionDataRepository {

    private static final String PREFERENCES_NAME = "version_control";
    private static final String KEY_VERSION_DATA = "version_data";

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    public SharedPreferencesRepository(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is stored.
     */
    @Override
    public VersionData fetch() {
        String json = mPreferences.getString(KEY_VERSION_DATA, null);
        // Malformed stored JSON makes Gson throw rather than return null.
        return json == null ? null : mGson.fromJson(json, VersionData.class);
    }

    @Override
    public void persist(VersionData data) {
        // commit writes to disk before returning, so this blocks the calling thread; its boolean
        // result is ignored.
        mPreferences.edit().putString(KEY_VERSION_DATA, mGson.toJson(data)).commit();
    }

    @Override
    public void purge() {
        // Afterwards fetch returns null until the next persist.
        mPreferences.edit().remove(KEY_VERSION_DATA).commit();
    }

    /**
     * Preferences hold no resource to release.
     */
    @Override
    public void shutdown() {
    }
}
