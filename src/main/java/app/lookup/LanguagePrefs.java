/*
 * Persists the chosen language and country codes in a private SharedPreferences file, falling back
 * to "tk" and "TM" when nothing is saved.
 */
package app.lookup;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguagePrefs {
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public String getLanguage() {
        return this.prefs.getString("LangKey", "tk");
    }

    public void setLanguage(String lang) {
        this.prefsEditor.putString("LangKey", lang);
        // apply writes in the background; both setters reuse the single editor created in the
        // constructor.
        this.prefsEditor.apply();
    }

    public String getCountry() {
        return this.prefs.getString("CountryKey", "TM");
    }

    public void setCountry(String country) {
        this.prefsEditor.putString("CountryKey", country);
        this.prefsEditor.apply();
    }

    public LanguagePrefs(Context context) {
        this.prefs = context.getSharedPreferences("AppLanguage", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
    }
}
