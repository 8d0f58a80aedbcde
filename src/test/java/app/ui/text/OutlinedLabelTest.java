package app.ui.text;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import app.balloon.styles.BalloonStyles;
import app.ui.ShaderGroup;
import com.solvetor.gamebase.rendering.glow.GlowCache;

import com.badlogic.gdx.graphics.Color;
import com.solvetor.landedor.screens.GameRun;

/**
 * A label's cached text is drawn again only for the same text, size, colors and wrap width.
 * Run under xvfb-run.
 */
public class OutlinedLabelTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.start();
    }

    @Test
    public void textDrawnAnotherWayGetsItsOwnCachedImage() throws Exception {
        GameRun.run(() -> {
            OutlinedLabel label = BalloonStyles.baseStyle.build();
            GlowCache cache = label.getCache();
            ShaderGroup batch = new ShaderGroup();
            batch.begin();
            int regions = cache.regions.size;

            // The same words wrapped at a wide and at a narrow width break into other lines.
            label.draw(batch, "one two three four", 0, 0, 1000, 8, true, true);
            label.draw(batch, "one two three four", 0, 0, 60, 8, true, true);
            assertEquals(regions + 2, cache.regions.size);

            // Red outlined blue, then blue outlined red.
            label.outlineColor.set(Color.RED);
            label.setFontColor(Color.BLUE);
            label.draw(batch, "swap", 0, 0, 1000, 8, false, true);
            label.outlineColor.set(Color.BLUE);
            label.setFontColor(Color.RED);
            label.draw(batch, "swap", 0, 0, 1000, 8, false, true);
            assertEquals(regions + 4, cache.regions.size);

            // No text draws nothing.
            assertEquals(0, label.draw(batch, null, 0, 0, 1000, 8, false, true).width, 0);
            batch.end();
            batch.dispose();
            BalloonStyles.baseStyle.build();
        });
    }
}
