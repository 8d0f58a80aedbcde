package com.solvetor.gamebase.wordlist.languages;

/**
 * Marks the object that stands for one of the game's languages in its LanguageData.
 */
public interface LocalLanguage {

}
