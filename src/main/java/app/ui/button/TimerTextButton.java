package app.ui.button;

import com.solvetor.gamebase.controls.base.GameContext;
import app.format.FormattedInt;
import app.game.ScribbleGame;
import game.assets.GameAssets;
import app.ui.text.OutlinedLabel.OutlineConfig;

public class TimerTextButton extends TextButton {
    /**
     * A single instance reused by getText. Its value is refreshed from the player's coins on every
     * call, so the text follows the balance without setText.
     */
    public final FormattedInt builder = new FormattedInt(0);

    public TimerTextButton(GameContext context, OutlineConfig style, float baseSize) {
        super(context, style, GameAssets.getInstance().coinFlat, "", baseSize);
        setSkipDisabledTint(true);
    }

    @Override
    public String getText() {
        builder.value = ScribbleGame.currency.getCount();
        return builder.toString();
    }

    @Override
    public float getTextScaleFactor() {
        // The text gets 80% of the usual width budget in layoutText.
        return 0.8f;
    }
}
