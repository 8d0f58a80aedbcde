/*
 * Holds one word as two strings of equal length: the plain text, and a spaced form in which marked
 * characters are replaced by spaces. It converts between that pair and an underscore markup.
 * fromMarkup parses the markup into both strings, and getMarkup rebuilds it once and caches it.
 * WordRenderer compares the two strings index by index to decide which characters each drawing
 * pass draws.
 */
package app.render.text;

import com.solvetor.utils.text.StringUtils;

public class StyledWord {

    public int code;
    public String text;
    public String spacedText;
    /**
     * Computed once in the constructor and not recomputed if the public text fields are reassigned
     * later; true when at least one character is marked.
     */
    public boolean differs;

    public float scale;

    public boolean bold;
    public boolean shadowed;

    /**
     * Null until getMarkup first runs; markupBuilder is the reusable buffer for that single build.
     */
    public String markup;
    public StringBuilder markupBuilder = new StringBuilder();

    public StyledWord(String text, String spacedText, int code, float scale, boolean bold, boolean isShadowed) {
        this.code = code;
        this.text = text;
        this.spacedText = spacedText;
        this.bold = bold;
        this.shadowed = isShadowed;
        differs = !StringUtils.areEqual(text, spacedText);
        this.scale = scale;
    }

    public static StyledWord fromMarkup(String markupText, int code) {

        StringBuilder textBuilder = new StringBuilder();
        StringBuilder spacedTextBuilder = new StringBuilder();

        for(int i = 0; i < markupText.length(); i++) {

            char c = markupText.charAt(i);

            // An underscore puts the next character in the text and a space in its place in the spaced text.
            if(c == '_') {
                // The pre-increment consumes the character after the underscore, so each pair adds
                // exactly one character to each builder. For example, "a_bc" gives text "abc" and
                // spaced text "a c".
                textBuilder.append(markupText.charAt(++i));
                spacedTextBuilder.append(" ");
            } else {
                textBuilder.append(c);
                spacedTextBuilder.append(c);
            }

        }

        // Parsed words start with scale 0 and with bold and shadow off.
        return new StyledWord(textBuilder.toString(), spacedTextBuilder.toString(), code, 0, false, false);

    }

    public StyledWord copy() {
        // The copy gets its own empty markup cache, which is rebuilt on its first getMarkup call.
        return new StyledWord(text, spacedText, code, scale, bold, shadowed);
    }

    public int getCode() {
        return code;
    }

    public float getScale() {
        return scale;
    }

    public String getMarkup() {

        // Built only on the first call; later calls return the cached string even if the text
        // fields have changed since.
        if(markup == null) {

            markupBuilder.setLength(0);

            for(int i = 0; i < spacedText.length(); i++) {

                char c = spacedText.charAt(i);

                if(c == ' ') {
                    // The real character is taken from text at the same index, so both strings
                    // must be the same length. For example, text "abc" with spaced "a c" gives
                    // "a_bc", the inverse of fromMarkup.
                    markupBuilder.append('_').append(text.charAt(i));
                } else {
                    markupBuilder.append(c);
                }

            }

            markup = markupBuilder.toString();

        }

        return markup;

    }

    public String getSpacedText() {
        return spacedText;
    }

    public String getText() {
        return text;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isShadowed() {
        return shadowed;
    }

    public boolean isDiffering() {
        return differs;
    }

}
