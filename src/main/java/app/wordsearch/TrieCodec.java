/*
 * Encodes words into per-language byte codes and looks them up in a packed trie held in one byte
 * array, searched from the root at offset 0. encode maps characters to codes and turns a space
 * into the ESCAPE wildcard. walkTrieFrom checks a whole word and walkTrie a prefix; both go down
 * one node per character, binary-searching a node's children by code or, for ESCAPE, trying them
 * in stored order. decode chains encode, walkTrieFrom and bytesToText.
 */
package app.wordsearch;

import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.IntMap;

// Dictionary trie: each node is a child count followed by 4-byte entries
// (character code with 0x80 marking a word end, then a 3-byte child offset; 0xFFFFFF means none).
public class TrieCodec {
	/**
	 * Wildcard code -1: lookups test for it before comparing, and compared trie codes are masked
	 * to 0..127, so it never equals a stored code directly.
	 */
	public static final Byte ESCAPE = -1;
	public final byte[] trie;
	public final IntMap<Byte> charMap;
	public final char[] alphabet;
	
	public TrieCodec(byte[] dict, char[] alphabet, IntMap<Byte> charMap) {
		trie = dict;
		this.charMap = charMap;
		this.alphabet = alphabet;
	}
	
	public final byte[] encode(String word) {
		int i;
		byte[] p = new byte[word.length()];
		for (i = 0; i < word.length(); i++) {
			Byte mapped = charMap.get(word.charAt(i));
			if (mapped == null) {
				if (word.charAt(i) != ' ')
					throw new RuntimeException("Invalid character for the current language. Character index " + i + " in word " + word);
				else {
					// A space is the only unmapped character accepted; it is added to the shared
					// charMap as ESCAPE, so later calls find it through the normal lookup.
					charMap.put(word.charAt(i), ESCAPE);
					p[i] = ESCAPE;
				}
			} else {
				p[i] = mapped;
			}
		}
		return p;
	}

	/**
	 * Returns null for an empty string or a word not in the trie; a space takes the first fitting
	 * child in stored order, so with hypothetical entries stored as "cat" then "cot", "c t"
	 * decodes to "cat".
	 */
	public String decode(String s) {
		if (s.length() == 0)
			return null;
		byte[] p = encode(s);
		byte[] word = walkTrieFrom(p, 0, 0);
		if (word == null)
			return null;
		return bytesToText(word);

	}
	
	public String bytesToText(byte[] wordBytes) {
		return bytesToTextPrefix(wordBytes, wordBytes.length);
	}

	/**
	 * Each of the first len bytes must be a plain code below alphabet.length; a byte still
	 * carrying the 0x80 end flag is negative and makes the array lookup throw.
	 */
	public String bytesToTextPrefix(byte[] wordBytes, int len) {
		StringBuilder sb = new StringBuilder(wordBytes.length);
		for (int i = 0; i < len; i++) {
			sb.append(alphabet[wordBytes[i]]);
		}
		return sb.toString();
	}

	// Looks up the first prefixLen bytes; an ESCAPE byte matches any child.
	public byte[] walkTrie(byte[] wordBytes, int prefixLen, int charIndex, int offset, boolean reuse) {
		// Works in the caller's array: a matched final non-wildcard byte is replaced by the full
		// trie byte, end flag included, even when reuse is false, so callers test result[prefixLen
		// - 1] & 0x80 to tell a whole word from a bare prefix.
		byte[] newWordBytes = wordBytes;
		while (offset != 0xFFFFFF) {
			boolean found = false;
			int i = 0, idx = 0;
			if (newWordBytes[charIndex] == ESCAPE) {
				// At the last prefix position a wildcard matches only a child flagged as a word
				// end; elsewhere the first child whose subtree matches the rest wins, and its
				// plain code is written back only when reuse is set.
				for (i = 0; i < trie[offset]; i++) {
					idx = offset + 1 + i * 4;
					if (charIndex == prefixLen - 1) {
						if ((trie[idx] & 0x80) == 0x80) {
							if (reuse)
								newWordBytes[charIndex] = trie[idx];
							return newWordBytes;
						} else if (i == trie[offset] - 1) {
							return null;
						}
					} else {
						byte[] temp = walkTrie(newWordBytes, prefixLen, charIndex + 1,
								(trie[idx + 1] & 0xFF) << 16 | (trie[idx + 2] & 0xFF) << 8 | (trie[idx + 3] & 0xFF), reuse);
						if (temp != null) {
							if (reuse)
								temp[charIndex] = (byte) (trie[idx] & 0x7F);
							return temp;
						}
					}
				}
			} else {
				// The children must be sorted by 7-bit code; e.g. with 5 children and the target
				// equal to child 3, mid is 2, then start becomes 3 and mid 3, a match.
				int start = 0;
				int end = trie[offset] - 1;
				while (start <= end) {
					int mid = (end - start) / 2 + start;
					idx = offset + 1 + mid * 4;
					byte cmp = (byte) (trie[idx] & 0x7F);
					if (newWordBytes[charIndex] < cmp) {
						end = mid - 1;
					} else if (newWordBytes[charIndex] > cmp) {
						start = mid + 1;
					} else {
						found = true;
						break;
					}
				}
			}

			if (!found)
				return null;
			else {
				if (charIndex == prefixLen - 1) {
					newWordBytes[charIndex] = trie[idx];
					return newWordBytes;
				}
				offset = (trie[idx + 1] & 0xFF) << 16 | (trie[idx + 2] & 0xFF) << 8 | (trie[idx + 3] & 0xFF);
				charIndex += 1;
			}
		}
		return null;
	}

	// Checks that the whole word is in the trie, filling ESCAPE bytes with the matched characters.
	public byte[] walkTrieFrom(byte[] wordBytes, int charIndex, int offset) {
		// Unlike walkTrie, the last character must carry the end flag, and a wildcard there takes
		// the first child flagged as a word end, storing its plain code.
		byte[] newWordBytes = wordBytes;
		while (offset != 0xFFFFFF) {
			boolean found = false;
			int start = 0, end = 0, mid = 0, i = 0, idx = 0;
			if (newWordBytes[charIndex] == ESCAPE) {
				for (i = 0; i < trie[offset]; i++) {
					idx = offset + 1 + i * 4;
					if (charIndex == wordBytes.length - 1) {
						if ((trie[idx] & 0x80) == 0x80) {
							found = true;
							newWordBytes[charIndex] = (byte) (trie[idx] & 0x7F);
							break;
						}
					} else {
						byte[] temp = walkTrieFrom(newWordBytes, charIndex + 1,
								(trie[idx + 1] & 0xFF) << 16 | (trie[idx + 2] & 0xFF) << 8 | (trie[idx + 3] & 0xFF));
						if (temp != null) {
							temp[charIndex] = (byte) (trie[idx] & 0x7F);
							return temp;
						}
					}
				}
			} else {
				start = 0;
				end = trie[offset] - 1;
				while (start <= end) {
					mid = (end - start) / 2 + start;
					idx = offset + 1 + mid * 4;
					byte cmp = (byte) (trie[idx] & 0x7F);
					if (newWordBytes[charIndex] < cmp) {
						end = mid - 1;
					} else if (newWordBytes[charIndex] > cmp) {
						start = mid + 1;
					} else {
						found = true;
						break;
					}
				}
			}

			if (!found)
				return null;
			else {
				if (charIndex == wordBytes.length - 1) {
					if ((trie[idx] & 0x80) == 0x80)
						return newWordBytes;
					else
						return null;
				}
				offset = (trie[idx + 1] & 0xFF) << 16 | (trie[idx + 2] & 0xFF) << 8 | (trie[idx + 3] & 0xFF);
				charIndex += 1;
			}
		}
		return null;
	}
}
