package game.wordlist;

import game.wordlist.data.LanguageData;
import app.game.base.wordlist.data.LanguageRegistry;
import app.wordsearch.TrieCodec;
import app.logging.ErrorReporter;
import app.platform2.PlatformUtils;
import app.random.RandomUtils;
import app.settings2.SettingsFlags;
import com.solvetor.utils.text.StringUtils;
import app.platform3.Platform;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.Comparator;

/**
 * Holds the current language's word data, letter pool, weights and tiers. setLanguage must run
 * before any lookup.
 */
public class Dictionary {
	public final ObjectMap<String, LanguageData> languageCache = LanguageRegistry.getLanguages();
	/** The word data of the current language. */
	public TrieCodec wordTree;
	/** The current language. */
	public LanguageData language;
	/** Maps a letter to its index in the language's letters. */
	public IntMap<Byte> charIndex;
	/** The score of each letter, by index. */
	public int[] letterWeights;
	/** The tier (0-3) of each letter, by index. */
	public int[] letterTiers;
	/** Whether dictionary is currently loading. */
	public boolean loading = false;
	/** Pool of characters based on counts. */
	public char[] letters;

	/** Returns the word if it has the pattern's length and matches it; spaces in the pattern match any letter. */
	public static String findMatchingWord(String pattern, String word) {
		if (word != null && pattern != null) {
			// The lengths must be equal, since matchesPattern indexes its second argument by the
			// first one's length.
			if (word.length() != pattern.length()) {
				return null;
			}

			// The arguments are passed so that spaces in pattern act as wildcards.
			if (matchesPattern(word, pattern)) {
				return word;
			}
		}

		return null;
	}

	/**
	 * Spaces in the second string match any character. It must be at least as long as the first,
	 * or charAt throws.
	 */
	public static boolean matchesPattern(String word, String pattern) {
		for (int i = 0, len = word.length(); i < len; i++) {
			char letter = word.charAt(i);
			char match = pattern.charAt(i);
			if (match != ' ' && letter != match) {
				return false;
			}
		}

		return true;
	}

	//--Initialization--//

	public static FileHandle getDatFile(final String languageId) {
		return Gdx.files.internal("wordlist/" + languageId + ".dat");
	}

	/**
	 * Loads dictionary based on languageId.
	 *
	 * @param languageId the languageId
	 */
	public void loadDictionary(final String languageId) {
		Gdx.app.log("dictionary", "loading");
		FileHandle file = getDatFile(languageId);
		Gdx.app.log("dictionary", "file exists " + file.exists());
		loadDictionaryFile(languageId, file, false);
	}

	public final void loadDictionaryFile(String languageId, FileHandle file, boolean isString) {

		if (file.exists()) {
			try {
				// Read the word and character data files.
				setLanguage(languageId);
				buildCharIndex();

				byte[] wordData;
				if (isString) {
                    wordData = Platform.getInstance().readFirstZipEntry(file).toByteArray();
				} else {
					wordData = file.readBytes();
				}

				// This is assigned only after every read succeeds. On any exception, wordTree
				// stays null from setLanguage, so isReady is false.
				wordTree = new TrieCodec(wordData, language.letters, charIndex);

				computeLetterWeights();
			}

			catch (Exception e) {
				// Failures are reported, not thrown, which leaves the dictionary unready.
				ErrorReporter.handle(e, true);
			}
		}
	}

	/** Loads the dictionary, on a background task unless on WebGL. */
	public final void loadDictionaryAsync(final String languageId)  {
        loading = true;

        final boolean isWebGL = PlatformUtils.isWebGL();

        // WebGL loads the .dat file on the calling thread. Other platforms load the zip on a
        // posted task.
        if (isWebGL) {
            loadDictionary(languageId);
            loading = false;
        }

        else {
            Platform.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    loadLanguageZip(languageId);
                    // This is cleared even if loading failed. isReady also needs wordTree, so a
                    // failed load still reads as not ready.
                    loading = false;
                    PlatformUtils.requestRendering();
                }
            }, "loadWordListThreaded", true, false);
        }
	}

	/**
	 * Sets the language, falling back to English if it is unknown.
	 */
	public final void setLanguage(String languageId) {
		language = languageCache.get(languageId);
		wordTree= null;

		// The cache must hold "en", or buildCharIndex below fails on a null language.
		if (language == null) {
			language = languageCache.get("en");
		}

		// Order matters: the tier pass inside computeLetterWeights reads charIndex and the letters
		// pool, so both are built first.
		buildCharIndex();
		buildCharList(true);
		computeLetterWeights();
	}


	public final void loadLanguageZip(String languageId) {

		String wordListPath = getWordListPath(languageId);

		// if missing, copy en.zip to the word list path
		FileHandle imported = Platform.getInstance().getFile(wordListPath);
		if (!imported.exists()) {
			FileHandle lang = Gdx.files.internal("en.zip");
			lang.copyTo(imported);
			imported = Platform.getInstance().getFile(wordListPath);
		}

		if (imported.exists()) {
			// isString is true here, so the data comes from the platform's output stream rather
			// than from the file itself.
			loadDictionaryFile(languageId, imported, true);
		}
	}

	public final void buildCharIndex() {
		// Build the index map for use in encoding word data.
		charIndex = new IntMap<Byte>(language.letters.length);
		// Indices are bytes, so a 129th letter wraps to -128. The lookups below treat that as
		// unknown.
		byte index = 0;
		for (Character letter : language.letters) {
			charIndex.put(letter, index++);
		}
	}

	/**
	 * Generates charList, which is a pool of characters, each letter repeated by its count.
	 *
	 * @param force if true, then regenerate all of the characters
	 */
	public final void buildCharList(boolean force) {
		if (!force && letters != null) {
			return;
		}

		com.badlogic.gdx.utils.Array<Character> charArray = new com.badlogic.gdx.utils.Array<Character>();
		for (int i = 0; i < language.letters.length; i++) {
			// counts must be at least as long as letters. A zero count keeps a letter out of the
			// pool; for example, letters A and B with counts 2 and 1 give the pool A, A, B.
			for (int j = 0; j < language.counts[i]; j++) {
				charArray.add(language.letters[i]);
			}
		}

		letters = new char[charArray.size];

		for (int i = 0; i < letters.length; i++) {
			letters[i] = charArray.get(i);
		}
	}

	public final void computeLetterWeights() {
		// Build a table mapping characters to weights.
		// Weights are based on the counts table: the less common a letter, the higher its weight.

		// compute sum of counts.
		int countSum = 0;
		// Smoothing keeps a zero count from dividing by zero and limits the weights of rare
		// letters.
		final int smoothing = 15;
		for (int i = 0; i < language.counts.length; i++) {
			countSum += smoothing + language.counts[i];
		}

		// Each weight is 30 times the smoothed count sum, divided by the number of letters,
		// the letter's smoothed count and 5.
		letterWeights = new int[language.counts.length];
		int scale = 30 * countSum;
		for (int i = 0; i < language.counts.length; i++) {
			int count = language.counts[i] + smoothing;
			// Two letters with counts 5 and 25 give countSum 60 and scale 1800. Their weights are
			// 1800/2/20/5 = 9 and 1800/2/40/5 = 4.5, rounded to 5.
			float raw = (scale / (float) letterWeights.length / count) / 5.0f;
			letterWeights[i] = Math.round(raw);
		}

		computeLetterTiers();
	}

	/**
	 * Decides which bonus category the letters belong to: vowels get value 0, the most common letters
	 * (the first 70% of the pool) value 1, the next letters up to 95% value 2, and the rarest value 3.
	 */
	public final void computeLetterTiers() {
		letterTiers = new int[language.counts.length];
		com.badlogic.gdx.utils.Array<LetterCount> list = sortedLetterCounts();

		float alpha = 0f;
		// alpha is the pool share of letters more common than this one, and it grows even for
		// vowels. With a 100-letter pool, a letter after others totalling 72 gets tier 2.
		for (int i = 0; i < list.size; i++) {
			// inspect letter
			Character glyph = list.get(i).letter;
			byte index = charIndex.get(glyph).byteValue();
			// map character to value
			if (isVowel(language.name, glyph)) {
				letterTiers[index] = 0; // vowel bonus
			}
            else if (alpha < 0.70f) {
                letterTiers[index] = 1;
			}
            else if (alpha < 0.95f) {
                letterTiers[index] = 2;
			}
            else {
                letterTiers[index] = 3;
			}

			alpha += (float) list.get(i).count / (float) letters.length;
		}
	}

	public final com.badlogic.gdx.utils.Array<LetterCount> sortedLetterCounts() {
		// Make a list of letters sorted by their counts, most common first.
		com.badlogic.gdx.utils.Array<LetterCount> list = new com.badlogic.gdx.utils.Array<LetterCount>(
				true,
				language.counts.length,
				LetterCount.class);
		for (int i = 0; i < language.counts.length; i++) {
			list.add(new LetterCount(language.letters[i], language.counts[i]));
		}
		list.sort(new Comparator<LetterCount>() {
			@Override
			public int compare(LetterCount letterCount1, LetterCount letterCount2) {
				return letterCount2.count - letterCount1.count;
			}
		});
		return list;
	}

	/** Returns whether the specified character is a vowel. */
	public static boolean isVowel(String languageId, Character glyph) {
        // Only "ru" uses the listed codes; other ids use A, E, I, O, U. Matching is
        // case-sensitive, so lowercase letters are never vowels.
        return (languageId.equals("ru") ?
                glyph == '\u0410' || glyph == '\u0415' || glyph == '\u0418' ||
                        glyph == '\u041E' || glyph == '\u0423' || glyph == '\u042B' ||
                        glyph == '\u042E' || glyph == '\u042F' :
                glyph == 'A' || glyph == 'E' || glyph == 'I'  || glyph == 'O' || glyph == 'U');
    }

    public TrieCodec getWordTree() {
        return wordTree;
    }

    /** Returns false if dictionary is not yet ready  to be used. */
    public boolean isReady() {
        // loading alone is not enough, because a failed load leaves wordTree null.
        return wordTree != null && !loading;
    }

    /** Returns whether a language with the given id (case-insensitive) is available. */
    public boolean isKnownLanguage(String languageId) {
        return languageId != null && languageCache.containsKey(languageId.toLowerCase());
    }

	public String getWordListPath(String languageId) {
		String wordListPath;
		if (isKnownLanguage(languageId)) {
			// Known ids are lowercased. Unknown ids fall back to the English zip path.
			wordListPath = "wordlist/" + languageId.toLowerCase() + ".zip";
		}
        else {
			wordListPath = "wordlist/en.zip";
		}
		return wordListPath;
	}

	/** Returns a random character from the alphabet. */
	public char randomLetter() {
		return randomLetterOfValue(-1);
	}

	/** Returns a random character of the specified value. */
	public char randomLetterOfValue(int letterValue) {
		// Throws if the pool is empty. letters must already be built.
		if (letters.length == 0) {
			throw new GdxRuntimeException("There are no letters in the charList. It's likely that no dictionary has been loaded.");
		}
		// Picks by pool position, so common letters come up in proportion to their counts. Never
		// returns if no letter in the pool has the requested value.
		while (true) {
			char glyph = letters[RandomUtils.randomInt(letters.length)];
			if (letterValue <= -1 || getLetterValue(glyph) == letterValue) {
				return glyph;
			}
		}
	}

    /** Gives the letter value (0-3); the digits 1-4 map to 0-3. */
    public int getLetterValue(char c) {
        // The digits stand for tiers directly; for example, '3' gives 2. Unknown characters count
        // as tier 0, like vowels.
        if (c >= '1' && c <= '4') {
            return Integer.parseInt(Character.toString(c)) - 1;
        }
        Byte index = charIndex.get(c);
        if (index == null || index < 0) {
            return 0;
        }
        return letterTiers[index];
    }


    /** Returns the score for a character. */
	public int getScore(byte charIndex) {
		// getCharIndex encodes unknown letters as -1, and they score 0.
		if (charIndex < 0) return 0;
		try {
			return letterWeights[charIndex];
		}
        catch (RuntimeException e) {
			// bad index
			ErrorReporter.handle(e, false);
			// An out-of-range index is reported and scores 0.
			return 0;
		}
	}

	/** Returns the number of points a word is worth. This is the sum of the weights of the word's
	 * letters, scaled by the square of the word's length. */
	public int scoreBytes(byte[] data, int length) {
		int score = 0;
		for (int j = 0; j < length; j++) {
			score += getScore(data[j]);
		}
		return scaleScore(score, length);
	}

    public static int scaleScore(int score, int length) {
		// Weights 2, 3 and 4 over a three-letter word give 9 * 3 * 3 = 81.
		return score * length * length;
	}

    public int scoreWord(String word) {
        int score = 0;
        for (char c : word.toCharArray()) {
            // Unknown characters add 0 but still count toward the length.
            score += getLetterScore(c);
        }
        return scaleScore(score, word.length());
    }

	/** Returns the weight of a character. */
	public int getLetterScore(char c) {
		Byte index = charIndex.get(c);
		if (index == null || index < 0) {
			return 0;
		}
		return letterWeights[index];
	}

	/** Returns whether the specified character is a valid game letters. */
	public boolean isLetter(String c) {
		// Only single-character strings can qualify.
		return c != null && (c.length() == 1 && charIndex.containsKey(c.charAt(0)));
	}

	/** Returns the dictionary word matching the given pattern, or null. */
	public String completeWord(String string) {
		if (StringUtils.isNullOrEmpty(string)) {
			return null;
		}

		int length = string.length();

		// Words that are too short or too long are only accepted when all words are valid.
		if (length < 2 || length > 15) {
			if (SettingsFlags.allWordsValid()) {
				return string.replace(' ', 'X');
			}
			else {
				return null;
			}
		}

		// Requires a loaded wordTree. With allWordsValid, a pattern that decodes to nothing is
		// returned with its spaces as 'X'.
		String found = wordTree.decode(string);
		if (found == null && SettingsFlags.allWordsValid()) return string.replace(' ', 'X');

		return found;
	}

	public char getCharAt(byte b) {
		// b must be a valid index; the -1 that getCharIndex returns throws here.
		return language.letters[b];
	}

	public byte getCharIndex(char c) {
		Byte index = charIndex.get(c);
		if (index == null || index < 0) {
			return -1;
		}
		return index;
	}

	public void encodeWord(String foundWord, byte[] data) {
		for (int i = 0; i < foundWord.length(); i++) {
			// data must hold at least foundWord.length() bytes. Unknown characters become -1.
			data[i] = getCharIndex(foundWord.charAt(i));
		}
	}

	public void reload(String languageId) {
		loadDictionaryAsync(languageId);
	}

}
