package app.landedor.controls.dialogs;

import app.balloon.styles.BalloonStyles;
import app.core.services.facebook.FacebookListener;
import app.game.ScribbleGame;
import app.i18n.Localization;
import app.ixdera.IxdeRaAssets;
import app.screens.ControlledScreen;
import app.social.facebook.friends.ItemCollectionDialog;
import app.ui.dialogs.ErrorDialog;

/**
 * The menu's friends button: the dialog for inviting Facebook friends. A player who is not logged
 * in is logged in first, and the dialog opens once the log-in succeeds.
 */
public class FriendsDialog
{
	public static void show(final ControlledScreen screen)
	{
		if (ScribbleGame.facebookSession.isLoggedIn())
		{
			open(screen);
			return;
		}
		if (!ScribbleGame.facebookSession.isConnected())
		{
			ErrorDialog.showError(Localization.translate("error-Error"), Localization.translate("text-Unable_to_connect_to_Facebook"));
			return;
		}
		ScribbleGame.facebookSession.connectWith(new FacebookListener()
		{
			@Override
			public void onConnected(Object session)
			{
				open(screen);
			}

			@Override
			public void onDisconnected(Object result)
			{
			}

			@Override
			public void onError(String reason, Object exception, Object invite)
			{
				ErrorDialog.showError(Localization.translate("error-Error"), reason);
			}
		});
	}

	/**
	 * The invitable friends as picture tiles to select (all at once with the check box), the
	 * close button at the top and the send button at the bottom.
	 */
	public static void open(ControlledScreen screen)
	{
		IxdeRaAssets assets = IxdeRaAssets.getInstance();
		new ItemCollectionDialog(screen, assets.dialogPatch, 0.9f, 0.9f,
				BalloonStyles.titleStyle, BalloonStyles.stemStyle,
				Localization.translate("text-Invite_Friends"), Localization.translate("text-Select_all"),
				assets.checkBox, assets.tick, assets.cross,
				assets.scrollPatch, assets.sparkle, assets.anonUser, assets.selectedFrame, assets.tick,
				assets.closeButton, assets.tick, assets.gift,
				assets.textBox, BalloonStyles.stemStyle);
	}
}
