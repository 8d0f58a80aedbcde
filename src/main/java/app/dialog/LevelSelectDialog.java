package app.dialog;

import app.game.ScribbleGame;
import app.i18n.Localization;
import app.offers.Offer;
import app.screens.ControlledScreen;

/**
 * Shows an offer paid in coins: its icon, title, message and price, and the coins held. Confirm
 * buys it and closes; with too few coins the dialog says so instead and only cancel is left.
 * Cancel closes without spending.
 */
public class LevelSelectDialog extends ConfirmDialog {
    public final Offer offer;

    public LevelSelectDialog(ControlledScreen parent, Offer offer) {
        super(parent, 0.85f, offer.getTitle(), offer.getMessage() + "\n" + Localization.format("message-You_have_{0}_coins", ScribbleGame.currency.getCount()));
        this.offer = offer;
        icon = offer.getIcon();
        iconLayout = IconLayout.TOP;
    }

    @Override
    public void onConfirm() {
        if (offer.accept()) {
            close();
            return;
        }

        message = Localization.format("message-Not_enough_coins_{0}_{1}", offer.getPrice(), ScribbleGame.currency.getCount());
        confirmButton.setVisible(false);
        setSizes(false);
        moveToTargetPosition();
    }
}
