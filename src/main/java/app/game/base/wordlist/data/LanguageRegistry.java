package app.game.base.wordlist.data;

import com.badlogic.gdx.utils.ObjectMap;

import game.wordlist.data.LanguageData;
import game.wordlist.data.languages.Language1;

/**
 * The languages the word list can be played in, each with its letters and their counts. The
 * letters must be in the order the language's word data was built with; the counts give the
 * letter pool, the letter scores and the tiers (every tier must hold at least one letter).
 */
public class LanguageRegistry {

	public static final char[] ENGLISH_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	public static final int[] ENGLISH_COUNTS = {
			9, 2, 2, 4, 12, 2, 3, 2, 9, 1, 1, 4, 2, // A-M
			6, 8, 2, 1, 6, 4, 6, 4, 2, 2, 1, 2, 1   // N-Z
	};

	private static final ObjectMap<String, LanguageData> languages = new ObjectMap<String, LanguageData>();

	static {
		languages.put("en", new LanguageData("en", ENGLISH_LETTERS, ENGLISH_COUNTS, new Language1()));
	}

	public static ObjectMap<String, LanguageData> getLanguages() {
		return languages;
	}

	/** The name a LanguageData is known by: its lower-case language code. */
	public static String languageName(String languageId) {
		return languageId.toLowerCase();
	}
}
