package app.landedor.styles;

import app.balloon.styles.BalloonStyles;
import app.ui.text.OutlinedLabel.OutlineConfig;

/**
 * Text styles of the menu's buttons: primary for the large mode buttons, secondary for the
 * smaller connect button. They are the game's own button styles.
 */
public class ButtonStyles {

   public static final OutlineConfig primary = BalloonStyles.pinStyle;
   public static final OutlineConfig secondary = BalloonStyles.seamStyle;
}
