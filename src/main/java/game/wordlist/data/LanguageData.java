package game.wordlist.data;

import com.solvetor.gamebase.wordlist.languages.LocalLanguage;
import app.game.base.wordlist.data.LanguageRegistry;

/**
 * Holds information about a language pack.
 */
public class LanguageData {

	public final String name;

	/**
	 * The letters of the language.
	 */
	public final char[] letters;

	/**
	 * This needs to be the same length as letters and represents the number of occurrences of each letter.
	 */
	public final int[] counts;

	public LanguageData(String name, char[] letters, int[] counts, LocalLanguage language) {
		// name holds the result of LanguageRegistry.languageName, not the raw argument; isVowel
		// compares it with "ru".
		this.name = LanguageRegistry.languageName(name);
		this.letters = letters;
		this.counts = counts;
	}
}
