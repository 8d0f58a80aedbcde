/*
 * Empty LocalLanguage implementation that declares no members of its own.
 */
package game.wordlist.data.languages;

import com.solvetor.gamebase.wordlist.languages.LocalLanguage;

public class Language7 implements LocalLanguage {

}
