package lookup;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources use a chosen language and country.
 */
public class LocaleHelper {

    public static Context wrap(Context base, String language, String country) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(new Locale(language, country));
        return base.createConfigurationContext(config);
    }
}
