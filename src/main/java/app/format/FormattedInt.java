/*
 * Holds an int with an optional minimum width and prefix and caches its formatted text; toString
 * rebuilds the text only when value differs from the value last formatted.
 */
package app.format;

import com.solvetor.utils.text.StringUtils;

public final class FormattedInt {
  public int value, minDigits;

  public String prefix;

  public String text = Integer.toString(Integer.MIN_VALUE);

  public int lastValue = Integer.MIN_VALUE;

  public FormattedInt(int value) {
    this(value, null);
  }

  public FormattedInt(int value, String prefix) {
    this.value = value;
    this.prefix = prefix;
  }

  public FormattedInt() {}

  public final void updateText() {
    text = Integer.toString(value);
    if (text.length() < minDigits) text = StringUtils.padNumber(value, minDigits);
    if (prefix != null) text = prefix + text;
    lastValue = value;
  }

  @Override
  public String toString() {
    // Only value is compared, so changing prefix or minDigits alone needs an explicit updateText
    // call.
    if (lastValue != value) updateText();
    return text;
  }
}
