package app.i18n;

import app.platform2.PlatformUtils;
import app.logging.ErrorReporter;
import com.solvetor.utils.text.StringUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Locale;

/**
 * Handles verifying the supported languages and loading language files from
 * the assets directory.
 */
@SuppressWarnings("WeakerAccess")
public class Localization {
    public static I18NBundle translator;

    /**
     * Keys are lower-case codes; values are display names from getLanguageName.
     */
    public static final ObjectMap<String, String> supportedLanguages = new ObjectMap<String, String>();

    public static void addSupportedLanguages(String[] languageCodes) {
        for (String languageCode : languageCodes) addSupportedLanguage(languageCode);
    }

    public static boolean isInitialized() {
        return translator != null;
    }

    public static String translate(String key) {
        if (key == null) return null;
        // Calling before setLanguage throws in every build, unlike a failed lookup below.
        if (translator == null) throw new RuntimeException("No language has been set");
        try {
            return translator.get(key);
        } catch (Exception e) {
            if (PlatformUtils.isDevelopment()) throw new RuntimeException(e);
            // If there is an exception AND we are outside of development, then we should report the
            // error and give the key back
            ErrorReporter.handle(e, true);
            return key;
        }
    }

    /**
     * Checks whether there is a translation for the key.
     *
     * @param key key to translate
     * @return whether or not there is a translation for the key
     */
    public static boolean hasTranslation(String key) {
         // Unlike translate, a failed lookup is never thrown or reported here; it just gives
         // false.
         if (key == null) return false;
        if (translator == null) throw new RuntimeException("No language has been set");
        try {
            return translator.get(key) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setLanguage(String lc) {
        // Codes are matched in lower case, so "FR" and "fr" pick the same language, which must
        // already be registered through addSupportedLanguage.
        if (StringUtils.isBlank(lc)) throw new IllegalArgumentException("languageCode can not be null or blank");
        lc = lc.toLowerCase();
        if (!supportedLanguages.containsKey(lc)) throw new RuntimeException("The language code '" + lc + "' is not supported");
        I18NBundle.setSimpleFormatter(true);
        Locale locale = new Locale(lc);
        // A new bundle is built on every call and replaces the previous translator.
        translator = I18NBundle.createBundle(loadDefaultBundle(), locale);
    }

    /**
     * Returns null when the check on path fails, so the caller can try the next location.
     */
    public static FileHandle findBundle(String path) {
        if (Gdx.files.internal(path).exists()) {
            return Gdx.files.internal(path + "/Local");
        }
        return null;
    }

    /**
     * The working-directory path is tried before the standard one; the last handle is returned
     * without any check.
     */
    public static FileHandle loadDefaultBundle() {
        // try to load from the assets folder relative to the working directory
        FileHandle bundle = findBundle("../android/assets/local");
        if (bundle != null) return bundle;

        // try to load from the standard assets location
        bundle = findBundle("local");
        if (bundle != null) return bundle;

        // fallback
        return Gdx.files.internal("local/Local");
    }

    public static void addSupportedLanguage(String languageCode) {
        if (StringUtils.isBlank(languageCode)) throw new RuntimeException("Supported language codes can not be blank");
        String name = getLanguageName(languageCode);
        supportedLanguages.put(languageCode.toLowerCase(), name);
    }

    /**
     * Case-insensitive; any unlisted code is named "Test" rather than rejected, so every non-blank
     * code can be registered.
     */
    public static String getLanguageName(String code) {
        if ("en".equals(code.toLowerCase())) {
            return "English";
        } else if ("fr".equals(code.toLowerCase())) {
            return "Français";
        } else if ("es".equals(code.toLowerCase())) {
            return "Español";
        } else if ("pt".equals(code.toLowerCase())) {
            return "Português";
        } else if ("de".equals(code.toLowerCase())) {
            return "Deutsch";
        } else if ("it".equals(code.toLowerCase())) {
            return "Italiano";
        } else if ("ru".equals(code.toLowerCase())) {
            return "Русский";
        } else {
            return "Test";
        }
    }

    /**
     * Same failure policy as translate: throws in development, otherwise reports and returns the
     * bare key without the arguments.
     */
    public static String format(String key, Object... args) {
        if (key == null) return null;
        if (translator == null) throw new RuntimeException("No language has been set");
        try {
            return translator.format(key, args);
        } catch (Exception e) {
            if (PlatformUtils.isDevelopment()) throw new RuntimeException(e);
            // If there is an exception AND we are outside of development, then we should report the
            // error and give the key back
            ErrorReporter.handle(e, true);
            return key;
        }
    }
}
