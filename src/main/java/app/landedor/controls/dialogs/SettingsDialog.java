/*
 * The constructor builds six controls on this dialog, each with a release handler, and starts the
 * three toggles from the stores they save to. screenResized then places them: music, sound and
 * hints in a first row below the title space, rate and restore in a second row, and the close
 * button at the top right. paintDialog adds a divider between the rows after the base paint, and
 * paintText draws the title.
 */
package app.landedor.controls.dialogs;

import app.balloon.styles.BalloonStyles;
import app.base.device.GameDeviceSpecific;
import app.i18n.Localization;
import app.ixdera.IxdeRaAssets;
import app.ixdera.IxdeRaSettings;
import app.purchase.PurchaseManager;
import app.screens.ControlledScreen;
import app.settings.SettingsStore;
import app.ui.ShaderGroup;
import app.ui.button.ImageToggleControl;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.ui.dialogs.SimpleDialogBuilder;

import com.badlogic.gdx.utils.Align;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.base.ControlOwner;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * The settings the game stores (music, sound, word hints) as toggles, then the actions that exist:
 * rate the app and restore purchases. A toggle takes effect and is saved at once.
 */
public class SettingsDialog extends Dialog implements ControlOwner
{
	/**
	 * ICON_SIZE is each row control's base size and, with ROW_GAP, sets the distance between row
	 * tops; TITLE_HEIGHT is the space kept above the first row.
	 */
	public static final float ICON_SIZE = 0.15f;
	public static final float TITLE_HEIGHT = 0.12f;
	public static final float ROW_GAP = 0.06f;

	public final String title = Localization.translate("title-SETTINGS");
	public final ImageToggleControl musicToggle;
	public final ImageToggleControl soundToggle;
	public final ImageToggleControl hintsToggle;
	public final PressableControl rateButton;
	public final PressableControl restoreButton;
	public final PressableControl closeButton;

	public SettingsDialog(ControlledScreen screen)
	{
		super(new SimpleDialogBuilder().withScreen(screen).withSkin(IxdeRaAssets.getInstance().dialogPatch).withWidth(0.8f).withHeight(0.6f));
		setEnableBackButton(true);
		IxdeRaAssets assets = IxdeRaAssets.getInstance();

		musicToggle = new ImageToggleControl(this, assets.musicOnIcon, assets.musicOffIcon, ICON_SIZE);
		// The toggle starts from the stored value; the handler below writes back whatever
		// isToggled reports on release.
		musicToggle.setToggled(SettingsStore.getInstance().getMusicEnabled());
		musicToggle.addListener(new PressHandler()
		{
			@Override
			public boolean onRelease(BaseControl control)
			{
				SettingsStore.getInstance().setMusicEnabled(musicToggle.isToggled());
				return true;
			}
		});

		soundToggle = new ImageToggleControl(this, assets.soundOnIcon, assets.soundOffIcon, ICON_SIZE);
		soundToggle.setToggled(SettingsStore.getInstance().getSoundEnabled());
		soundToggle.addListener(new PressHandler()
		{
			@Override
			public boolean onRelease(BaseControl control)
			{
				SettingsStore.getInstance().setSoundEnabled(soundToggle.isToggled());
				return true;
			}
		});

		// Hints are read from and saved to IxdeRaSettings, a different store from the one behind
		// music and sound.
		hintsToggle = new ImageToggleControl(this, assets.findRegion("wb/wordhint-icon"), assets.findRegion("wb/wordhint-icon-off"), ICON_SIZE);
		hintsToggle.setToggled(IxdeRaSettings.getInstance().getWordHints());
		hintsToggle.addListener(new PressHandler()
		{
			@Override
			public boolean onRelease(BaseControl control)
			{
				IxdeRaSettings.getInstance().setWordHints(hintsToggle.isToggled());
				return true;
			}
		});

		rateButton = new PressableControl(this, assets.ratingIcon, ICON_SIZE);
		rateButton.addListener(new PressHandler()
		{
			@Override
			public boolean onRelease(BaseControl control)
			{
				GameDeviceSpecific.getInstance().rateApp();
				return true;
			}
		});

		restoreButton = new PressableControl(this, assets.restorePurchasesIcon, ICON_SIZE);
		restoreButton.addListener(new PressHandler()
		{
			@Override
			public boolean onRelease(BaseControl control)
			{
				// As at start-up: disconnect() queries the purchases the store still holds, then
				// the orders they made are processed.
				if (PurchaseManager.isAvailable())
				{
					PurchaseManager.getInstance().disconnect();
					PurchaseManager.getInstance().syncOrders();
				}
				return true;
			}
		});

		// Built at 0.08 rather than ICON_SIZE; screenResized sets 0.08 again, so both places must
		// change together.
		closeButton = new PressableControl(this, assets.closeButton, 0.08f);
		closeButton.addListener(new PressHandler()
		{
			@Override
			public boolean onRelease(BaseControl control)
			{
				close();
				return true;
			}
		});
	}

	/**
	 * Only page 0 is ever asked for, and the dialog has one page.
	 */
	public static void show(ControlledScreen screen, int page)
	{
		new SettingsDialog(screen);
	}

	public final float getFirstRowTop()
	{
		// Measured down from the dialog's top in its own coordinates: height, less the margin,
		// less the title space.
		return getHeight() - getMargin() - BaseScreen.toPixelSize(TITLE_HEIGHT);
	}

	public final float getSecondRowTop()
	{
		// One icon plus one gap below the first row's top: 0.15 + 0.06 = 0.21 passed to
		// toPixelSize.
		return getFirstRowTop() - BaseScreen.toPixelSize(ICON_SIZE + ROW_GAP);
	}

	/** Spreads the controls evenly across the dialog, their tops at top. */
	public final void layoutRow(float top, PressableControl... row)
	{
		for (int i = 0; i < row.length; i++)
		{
			row[i].setBaseSize(ICON_SIZE);
			// The size is set first so this line uses the final width. Control i of n is centred
			// at (i+1)/(n+1) of the width: three sit at 1/4, 1/2 and 3/4, two at 1/3 and 2/3. E.g.
			// width 600 and a 90-pixel icon give a first left of 150 - 45 = 105.
			row[i].setLeft(getWidth() * (i + 1) / (row.length + 1) - row[i].getWidth() * 0.5f);
			row[i].setTop(top);
		}
	}

	@Override
	public void screenResized()
	{
		super.screenResized();
		layoutRow(getFirstRowTop(), musicToggle, soundToggle, hintsToggle);
		layoutRow(getSecondRowTop(), rateButton, restoreButton);
		closeButton.setBaseSize(0.08f);
		// The close button's top right corner sits one margin inside the dialog's, level with the
		// title's top in paintText.
		closeButton.setRight(getWidth() - getMargin());
		closeButton.setTop(getHeight() - getMargin());
	}

	@Override
	public void paintDialog(ShaderGroup batch, float delta)
	{
		super.paintDialog(batch, delta);
		// The divider sits in the gap between the two rows.
		float y = getScreenBottom() + getSecondRowTop() + BaseScreen.toPixelSize(ROW_GAP) * 0.5f;
		// y is in screen space: the second row's top plus half of ROW_GAP is the midpoint between
		// it and the first row's bottom (first top minus ICON_SIZE). The line spans the width less
		// one margin on each side.
		batch.draw(IxdeRaAssets.getInstance().menuDivider, getScreenLeft() + getMargin(), y, getWidth() - getMargin() * 2f, BaseScreen.toPixelSize(0.005f));
	}

	@Override
	public void paintText(ShaderGroup batch, float delta)
	{
		// Drawn in screen coordinates, centred across the whole dialog width, its top one margin
		// below the dialog's top.
		BalloonStyles.titleStyle.build().draw(batch, title, getScreenLeft(), getScreenBottom() + getHeight() - getMargin(), getWidth(), Align.center, false, true);
	}
}
