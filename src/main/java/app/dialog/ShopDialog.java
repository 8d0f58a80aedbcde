package app.dialog;

import app.balloon.styles.BalloonStyles;
import app.i18n.Localization;
import app.ixdera.IxdeRaAssets;
import app.landedor.styles.ButtonStyles;
import app.purchase.StoreList;
import app.screens.ControlledScreen;
import app.ui.dialogs.PurchaseDialog;

/**
 * The shop: every product the store sells for money (the coin packs and remove-adverts), each
 * with its icon and price. Opened from the menu and from the level dialogs' shop button.
 */
public class ShopDialog extends PurchaseDialog
{
    public ShopDialog(ControlledScreen screen)
    {
        super(screen,
                Localization.translate("title-Shop"),
                IxdeRaAssets.getInstance().dialogPatch,
                IxdeRaAssets.getInstance().playButtonGreen,
                IxdeRaAssets.getInstance().scrollPatch,
                BalloonStyles.bodyStyle,
                BalloonStyles.stemStyle,
                BalloonStyles.seamStyle,
                ButtonStyles.secondary,
                ButtonStyles.primary,
                0.9f,
                1.2f,
                StoreList.getInstance().getMoneyProducts(),
                0);
    }
}
