package app.balloon.styles;

import app.ixdera.IxdeRaAssets;
import app.ui.text.OutlinedLabel;
import app.ui.text.OutlinedLabel.OutlineConfig;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * The game's text styles. All of them configure the shared game label. They read the loaded
 * fonts when this class is first used, so nothing may touch it before the assets have loaded.
 */
public class BalloonStyles {

   public static final Color DARK = Color.valueOf("3c2814ff");
   public static final Color GOLD = Color.valueOf("ffc800ff");
   public static final Color GREEN = Color.valueOf("2e8b1eff");
   public static final Color SHADOW = new Color(0, 0, 0, 0.5f);

   // Button text.
   public static final OutlineConfig pinStyle = light(titanOne(), 0.06f);
   public static final OutlineConfig seamStyle = light(titanOne(), 0.045f);
   // Dialog titles and messages.
   public static final OutlineConfig bodyStyle = style(titanOne(), 0.07f, GOLD, SHADOW);
   public static final OutlineConfig stemStyle = dark(text(), 0.045f);
   public static final OutlineConfig shadowStyle = style(text(), 0.045f, DARK, new Color(1, 1, 1, 0.5f));
   public static final OutlineConfig reflectionStyle = dark(text(), 0.045f);
   // Level dialog labels, objectives and the best word.
   public static final OutlineConfig baseStyle = dark(text(), 0.045f);
   public static final OutlineConfig rimStyle = dark(text(), 0.04f);
   public static final OutlineConfig shineStyle = style(text(), 0.04f, GREEN, Color.CLEAR);
   public static final OutlineConfig crownStyle = light(titanOne(), 0.06f);
   // Game HUD, grid and balloons.
   public static final OutlineConfig highlightStyle = light(titanOne(), 0.05f);
   public static final OutlineConfig bandStyle = light(titanOne(), 0.07f);
   public static final OutlineConfig hatStyle = light(titanOne(), 0.07f);
   public static final OutlineConfig hingeStyle = style(titanOne(), 0.05f, GOLD, SHADOW);
   // Score button and its name editor.
   public static final OutlineConfig tailStyle = light(text(), 0.04f);
   public static final OutlineConfig tipStyle = style(titanOne(), 0.05f, GOLD, SHADOW);
   // Leaderboard rows.
   public static final OutlineConfig eyeStyle = dark(titanOne(), 0.04f);
   public static final OutlineConfig noseStyle = dark(text(), 0.04f);
   // Achievements.
   public static final OutlineConfig bowStyle = light(titanOne(), 0.05f);
   public static final OutlineConfig lightStyle = dark(text(), 0.03f);
   public static final OutlineConfig mouthStyle = dark(text(), 0.035f);
   // Level buttons: special levels and the rest.
   public static final OutlineConfig neckStyle = style(titanOne(), 0.05f, GOLD, SHADOW);
   public static final OutlineConfig valveStyle = light(titanOne(), 0.05f);
   // Screen headers.
   public static final OutlineConfig titleStyle = light(title(), 0.08f);

   public static BitmapFont titanOne() {
      return IxdeRaAssets.getInstance().titanOneFont;
   }

   public static BitmapFont text() {
      return IxdeRaAssets.getInstance().textFont;
   }

   public static BitmapFont title() {
      return IxdeRaAssets.getInstance().titleFont;
   }

   /**
    * White text with a soft drop shadow, for use over art.
    */
   public static OutlineConfig light(BitmapFont font, float size) {
      return style(font, size, Color.WHITE, SHADOW);
   }

   /**
    * Dark text with no shadow, for use on the light dialog panels.
    */
   public static OutlineConfig dark(BitmapFont font, float size) {
      return style(font, size, DARK, Color.CLEAR);
   }

   /**
    * @param size text height as a fraction of the screen's short side
    * @param shadow colour of the copy drawn a little down and right; clear for none
    */
   public static OutlineConfig style(BitmapFont font, float size, Color color, Color shadow) {
      OutlinedLabel label = IxdeRaAssets.getInstance().gameLabel;
      return OutlinedLabel.createConfig(label, font, size, 0f, color, shadow, 0.06f, -0.06f, 0f, Color.CLEAR);
   }
}
