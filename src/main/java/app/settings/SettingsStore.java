/*
 * Keeps the music, sound and language settings in a libGDX Preferences file named after prefsName,
 * and flushes it on every write. The constructor registers the single shared instance that
 * getInstance returns. load reads the stored values and falls back to the current ones.
 * getLanguage resolves the language lazily from the stored code, then the device, then English,
 * and writes the result back.
 */
package app.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import app.platform3.Platform;
import com.solvetor.utils.text.StringUtils;
import app.game.ScribbleGame;
import app.i18n.Localization;

public class SettingsStore {
   public static SettingsStore instance;
   public Preferences prefs;
   public final String prefsName;
   public final String[] supportedLanguages;
   public boolean musicEnabled = true;
   public boolean soundEnabled = true;
   public String language;

   public SettingsStore(String prefsName, String[] supportedLanguages) {
      this.prefsName = prefsName;
      this.supportedLanguages = supportedLanguages;
      // The last store constructed replaces any earlier one as the shared instance.
      instance = this;

      for(int index = 0; index < supportedLanguages.length; ++index) {
         // Lowercases the caller's array in place, because sanitizeLanguage compares codes
         // exactly.
         supportedLanguages[index] = supportedLanguages[index].toLowerCase();
      }

      Localization.addSupportedLanguages(supportedLanguages);
   }

   public static SettingsStore getInstance() {
      return instance;
   }

   public void setMusicEnabled(boolean enabled) {
      // Repeating the current value does nothing, so playback is not restarted or paused twice.
      if (enabled != this.musicEnabled) {
         this.musicEnabled = enabled;
         this.putBoolean("music", enabled);
         if (this.musicEnabled) {
            ScribbleGame.musicManager.updatePlayback();
         } else {
            ScribbleGame.musicManager.pause();
         }

      }
   }

   public void setSoundEnabled(boolean enabled) {
      // Unlike music, this writes and flushes even when the value is unchanged.
      this.putBoolean("sound", enabled);
      this.soundEnabled = enabled;
   }

   public boolean getMusicEnabled() {
      return this.musicEnabled;
   }

   public boolean getSoundEnabled() {
      return this.soundEnabled;
   }

   public void load() {
      this.musicEnabled = this.prefs().getBoolean("music", this.musicEnabled);
      this.soundEnabled = this.prefs().getBoolean("sound", this.soundEnabled);
      this.language = this.sanitizeLanguage(this.prefs().getString("language-code", Platform.getInstance().getDeviceLanguage()));
   }

   public Preferences prefs() {
      if (this.prefs == null) {
         // Example: "My_Game" becomes the file "my-game.prefs".
         String fileName = this.prefsName.toLowerCase().replace("_", "-") + ".prefs";
         this.prefs = Gdx.app.getPreferences(fileName);
      }

      return this.prefs;
   }

   public void setLanguage(String code) {
      this.language = this.sanitizeLanguage(code.toLowerCase());
      this.putString("language-code", this.language);
   }

   public String getLanguage() {
      if (this.language != null) {
         return this.language;
      } else {
         this.language = this.prefs().getString("language-code", null);
         if (this.language == null) {
            this.language = Platform.getInstance().getDeviceLanguage();
         }

         if (StringUtils.isEmpty(this.language)) {
            this.language = "en";
         }

         this.language = this.sanitizeLanguage(this.language);
         // Storing the resolved code means later launches take it from preferences, not from the
         // device.
         this.setLanguage(this.language.toLowerCase());
         return this.language;
      }
   }

   // Unsupported or missing codes fall back to English.
   public final String sanitizeLanguage(String code) {
      if (code != null) {
         for(int index = 0; index < this.supportedLanguages.length; ++index) {
            if (code.equals(this.supportedLanguages[index])) {
               return code;
            }
         }
      }

      return "en";
   }

   public void putString(String key, String value) {
      this.prefs().putString(key, value);
      this.prefs().flush();
   }

   public void putBoolean(String key, boolean value) {
      this.prefs().putBoolean(key, value);
      this.prefs().flush();
   }
}
