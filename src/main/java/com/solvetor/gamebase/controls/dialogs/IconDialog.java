/*
 * Shows a modal dialog with an optional icon, title and wrapped message, and lays the three out
 * around each other according to an IconLayout. The static `show` needs `initialise` to have
 * stored the shared skin and fonts, and it builds the dialog on the render thread. Each content
 * setter and `initialise` runs `setSizes`, which measures the icon, message and title and sets the
 * dialog height. Each then runs `resizeToFit`, which widens the dialog or drops the icon while it
 * is taller than the screen. `paint` and `paintText` then draw from the rectangles that `setSizes`
 * filled.
 */
package com.solvetor.gamebase.controls.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.solvetor.gamebase.controls.base.ControlOwner;
import com.solvetor.gamebase.controls.base.NinePatchSet;
import com.solvetor.utils.text.StringUtils;
import app.game.ScribbleGame;
import app.ui.ShaderGroup;
import app.ui.text.TextLabel;
import app.ui.text.OutlinedLabel;
import app.screens.ControlledScreen;
import app.ui.dialogs.DialogCallback;
import app.ui.dialogs.DialogBuilder;
import app.ui.dialogs.IconDialogBuilder;
import app.ui.dialogs.IconDialogBuilderBase;

import com.badlogic.gdx.math.Rectangle;
import com.solvetor.gamebase.screens.BaseScreen;

public class IconDialog extends Dialog implements ControlOwner {
	/**
	 * Shared skin and fonts set by `initialise`; `show` reads them for every dialog it builds.
	 */
	public static NinePatchSet staticBackgroundTexture;
	public static OutlinedLabel.OutlineConfig staticTitleFontSettings;
	public static OutlinedLabel.OutlineConfig staticMessageFontSettings;

	/**
	 * Rectangles are in dialog-local coordinates: each area is the region reserved for a part, and
	 * each position is the offset inside that area plus the drawn size.
	 */
	public final Rectangle iconArea = new Rectangle();
	public final Rectangle iconPosition = new Rectangle();
	public final Rectangle messageArea = new Rectangle();
	public final Rectangle messagePosition = new Rectangle();
	public final OutlinedLabel.OutlineConfig titleFontSettings;

	public TextureRegion icon;

	/**
	 * Zero or less means the height follows the content; a positive value pins the height and
	 * makes oversized messages shrink.
	 */
	public float fixedHeight;
	public String message;
	public boolean closeOnTouch = true;
	public int messageAlignment = Align.center;
	public OutlinedLabel.OutlineConfig messageFontSettings;
	public boolean iconVisible = true;
	/**
	 * Fractions of the screen passed to getXPosition/getYPosition in `setTargetPosition`; 0.5 is
	 * the default for both.
	 */
	public float xPosition = 0.5f;
	public float yPosition = 0.5f;
	public String title;
	public boolean forceTitleOnOneLine;
	public IconLayout iconLayout;

	public IconDialog(final IconDialogBuilderBase<?> builder) {
		super(builder);
		icon = builder.icon;
		title = builder.title;
		message = builder.message;
		iconLayout = builder.layout;
		titleFontSettings = builder.titleFont;
		messageFontSettings = builder.messageFont;
	}

	public static void initialise (final NinePatchSet backgroundTexture, final OutlinedLabel.OutlineConfig titleFontSettings, final OutlinedLabel.OutlineConfig messageFontSettings) {
		IconDialog.staticBackgroundTexture = backgroundTexture;
		IconDialog.staticTitleFontSettings = titleFontSettings;
		IconDialog.staticMessageFontSettings = messageFontSettings;
	}

	public static void show (final TextureRegion icon, final String title, final String message, final IconLayout layout,
							 final float width, final boolean showBackButton, final DialogCallback callback)
	{
		// Only the skin is checked, so a missing title or message font passes this test.
		if (staticBackgroundTexture == null)
			throw new RuntimeException("You must call 'IconDialog.initialise' once at startup before calling 'show'");

		// Posting the work defers building the dialog to the application's render thread, so
		// `show` returns before the dialog exists and cannot return it.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run () {
				final IconDialogBuilder builder = new IconDialogBuilder();
				// The current screen must be a ControlledScreen, or this cast throws inside the
				// runnable.
				builder.withScreen((ControlledScreen)ScribbleGame.getInstance().getScreen())
					.withWidth(width)
					.withSkin(staticBackgroundTexture)
					.withIcon(icon)
					.withTitle(title)
					.withMessage(message)
					.withLayout(layout)
					.withTitleFont(staticTitleFontSettings)
					.withMessageFont(staticMessageFontSettings)
					.withBackButton(showBackButton);
				final Dialog dialog = builder.build();
				// The callback is optional and is only attached as a closed listener when given.
				if (callback != null)
					dialog.addClosedListener(callback);
			}
		});
	}

	public void centerDialogOnScreenOrInLetterGrid () {
		// Centres within the screen size and then shifts by the parent's origin; for example, a
		// 1000-wide screen and a 400-wide dialog give 300 plus parentScreen.getLeft().
		targetX = (BaseScreen.getScreenWidth() - getWidth()) * 0.5f + parentScreen.getLeft();
		targetY = (BaseScreen.getScreenHeight() - getHeight()) * 0.5f + parentScreen.getBottom();
	}

	public boolean cacheTextImage() {
		return true;
	}

	@Override
	public CloseDirection getCloseDirection() {
		return CloseDirection.UP;
	}

	public float getAdditionalHeight() {
		return 0f;
	}

	public String getMessage() {
		return message;
	}

	public float getMessageOffsetY() {
		return 0;
	}

	public float getIconSize () {
		return 0.2f;
	}

	public float getIconYOffset() {
		return 0.5f;
	}

	public float getMaxTitleWidthMultiplier () {
		return 1.0f;
	}

	public float getMessageAreaWidthMultiplier () {
		return 1.0f;
	}

	public float getMessageAreaXOffset() {
		return 0;
	}

	@Override
	public boolean keyDown (int keycode) {
		// Back and D-pad left close the dialog, but every key returns true, so no key press passes
		// through to what lies beneath.
		switch (keycode) {
			case Input.Keys.BACK:
			case Input.Keys.DPAD_LEFT:
				close();
				return true;
		}
		return true;
	}

	@Override
	public void paint (final ShaderGroup shaderGroup, final float delta) {
		super.paint(shaderGroup, delta);
		if (icon != null && iconVisible) {
			// The icon's screen position is the dialog corner plus the icon area's offset plus the
			// icon's offset within that area.
			float x = getLeft() + iconArea.x + iconPosition.x;
			float y = getBottom() + iconArea.y + iconPosition.y;
			shaderGroup.draw(icon, x, y, iconPosition.width, iconPosition.height);
		}
	}

	@Override
	public void paintText(final ShaderGroup shaderGroup, float delta) {
		if (title != null) {
			// The title is centred in a band that is a fraction of the message width; with width
			// 400 and multiplier 0.8, titleWidth is 320 and titleX is 40.
			final float titleWidth = messagePosition.width * getMaxTitleWidthMultiplier();
			final float titleX = (messagePosition.width - titleWidth) * 0.5f;
			final float titleY = getTop() - BaseScreen.toPixelSize(0.04f);

			// The title falls back to the message font when no title font was given.
			final TextLabel titleLabel = (titleFontSettings != null ? titleFontSettings : messageFontSettings).build();
			// `setSizes` sets this flag, so unwrappable titles are drawn fitted to the band rather
			// than wrapped.
			if (forceTitleOnOneLine) {
				titleLabel.layoutWithinWidth(title, titleWidth);
				titleLabel.draw(shaderGroup, title, getLeft() + messageArea.x + messagePosition.x + titleX, titleY,
					titleWidth, Align.center);
			}
			else
				titleLabel.drawWrapped(shaderGroup, title, getLeft() + messageArea.x + messagePosition.x + titleX, titleY, titleWidth,
					Align.center);
		}

		final TextLabel messageLabel = messageFontSettings.build();
		// With a pinned height, text taller than its box is scaled down to fit; a 200-high message
		// in a 100-high box is scaled by 0.5.
		if (fixedHeight > 0) {
			final float messageHeight = messageLabel.layoutWrapped(getMessage(), messagePosition.width).height;
			if (messageHeight > messagePosition.height)
				messageLabel.scaleText(messagePosition.height / messageHeight);
		}
		if (!StringUtils.isEmpty(getMessage())) {
			// The y value is the top of the message box, because getHeight is added to its bottom.
			messageLabel.draw(shaderGroup, getMessage(), getScreenLeft() + messageArea.x + messagePosition.x, getScreenBottom()
				+ messageArea.y + messagePosition.y + messagePosition.getHeight() + getMessageOffsetY(), messagePosition.width,
				messageAlignment, cacheTextImage());
		}
	}

	public void resizeToFit() { // Widen until the dialog fits the screen; if it still doesn't, drop the icon
		// Each pass widens by toPixelSize(0.025) and remeasures, since wrapping text into a wider
		// box makes it shorter; the loop stops once the width reaches toPixelSize(0.95).
		while (getHeight() > BaseScreen.getScreenHeight() * 0.95) {
			setWidth(getWidth() + BaseScreen.toPixelSize(0.025f));
			setSizes();
			if (getWidth() >= BaseScreen.toPixelSize(0.95f))
				break;
		}
		// If widening was not enough, the icon layout is switched to NONE for good, and a later
		// `setIcon` will not restore it.
		if (getHeight() > BaseScreen.getScreenHeight() * 0.95) {
			iconLayout = IconLayout.NONE;
			setSizes();
		}
	}

	public void setFixedHeight (final float fixedHeight) {
		this.fixedHeight = fixedHeight;
		setSizes();
	}

	@Override
	public void setHeight(float height) {
		// A pinned height overrides the requested one; otherwise the height never drops below
		// toPixelSize(0.2) with an icon or toPixelSize(0.15) without.
		if (fixedHeight > 0)
			super.setHeight(fixedHeight);
		else {
			if (icon != null)
				super.setHeight(Math.max(BaseScreen.toPixelSize(0.2f), height));
			else
				super.setHeight(Math.max(BaseScreen.toPixelSize(0.15f), height));
		}
	}

	/**
	 * Each content setter remeasures and then refits, because any change can alter the dialog's
	 * height.
	 */
	public void setIcon (final TextureRegion icon) {
		this.icon = icon;
		setSizes();
		resizeToFit();
	}

	public void setMessage(final String message) {
		this.message = message;
		setSizes();
		resizeToFit();
	}

	public void setMessageFontSettings(final OutlinedLabel.OutlineConfig messageFontSettings) {
		this.messageFontSettings = messageFontSettings;
		setSizes();
		resizeToFit();
	}

	public void setSizes (final boolean setPositions) {
		switch (iconLayout) {
			case NONE:
				iconPosition.height = 0;
				iconPosition.width = 0;
				break;
			case TOP:
			case BOTTOM:
				// The icon's side is capped by both an absolute screen size and a fraction of the
				// dialog width, and the other side follows the texture's aspect ratio; with
				// getIconSize 0.2 and width 500 the cap is min(toPixelSize(0.2), 100).
				iconPosition.height = Math.min(BaseScreen.toPixelSize(getIconSize()), getWidth() * getIconSize());
				iconPosition.width = BaseScreen.scaleToHeight(iconPosition.height, icon);
				break;
			case LEFT:
			case RIGHT:
			default:
				iconPosition.width = Math.min(BaseScreen.toPixelSize(getIconSize()), getWidth() * getIconSize());
				iconPosition.height = BaseScreen.scaleToWidth(iconPosition.width, icon);
				break;
		}
		final float gap = BaseScreen.toPixelSize(0.03f);
		// This pass sets the horizontal split between icon and message; for RIGHT the message
		// comes first and the icon area starts where the message width ends.
		switch (iconLayout) {
			case LEFT:
				iconArea.x = 0f;
				iconArea.y = 0f;
				iconArea.width = iconPosition.width + gap;
				iconPosition.x = gap;
				messageArea.x = iconArea.width + getMessageAreaXOffset();
				messageArea.y = gap;
				messageArea.width = (getWidth() - messageArea.x) * getMessageAreaWidthMultiplier();
				break;
			case RIGHT:
				iconArea.width = iconPosition.width + gap;
				iconPosition.x = 0f;
				messageArea.x = getMessageAreaXOffset();
				messageArea.y = gap;
				messageArea.width = (getWidth() - iconArea.width - messageArea.x) * getMessageAreaWidthMultiplier();
				iconArea.x = messageArea.width;
				iconArea.y = 0f;
				break;
			case NONE:
				iconArea.x = 0f;
				iconArea.y = 0f;
				iconArea.width = 0;
				iconArea.height = 0;
				iconPosition.x = 0;
				iconPosition.y = 0;
				messageArea.x = getMessageAreaXOffset();
				messageArea.width = (getWidth() - messageArea.x) * getMessageAreaWidthMultiplier();
				break;
			case TOP:
				iconArea.x = 0f;
				iconArea.y = gap;
				iconArea.width = getWidth();
				iconPosition.x = (iconArea.width - iconPosition.width) * 0.5f;
				messageArea.x = getMessageAreaXOffset();
				messageArea.width = (getWidth() - messageArea.x) * getMessageAreaWidthMultiplier();
				iconArea.height = iconPosition.height + gap;
				break;
			case BOTTOM:
				iconArea.x = 0f;
				iconArea.y = gap;
				iconArea.width = getWidth();
				iconPosition.x = (iconArea.width - iconPosition.width) * 0.5f;
				messageArea.x = getMessageAreaXOffset();
				messageArea.width = (getWidth() - messageArea.x) * getMessageAreaWidthMultiplier();
				iconArea.height = iconPosition.height + gap;
				// With the icon below, the message starts just above the icon area.
				messageArea.y = iconArea.y + iconArea.height;
				break;
		}

		final OutlinedLabel messageLabel = messageFontSettings.build();
		// The message is inset by one gap on each side, and its box height is the wrapped text
		// height.
		messagePosition.width = messageArea.width - 2 * gap;
		messagePosition.x = gap;
		messagePosition.y = gap;
		if (message != null)
			messagePosition.height = messageLabel.layoutWrapped(message, messagePosition.width).height;
		else
			messagePosition.height = 0;
		messageArea.height = messagePosition.height + 2 * gap;
		// A pinned height clamps the message box; with fixedHeight 150 and gap 30,
		// messagePosition.height becomes 90.
		if (fixedHeight > 0 && messageArea.height > fixedHeight) {
			messagePosition.height = fixedHeight - 2 * gap;
			messageArea.height = fixedHeight;
		}
		float titleHeight = 0;

		// The flag is reset on each call so that it only reflects the current title.
		forceTitleOnOneLine = false;
		if (titleFontSettings != null)
			messageLabel.configure(titleFontSettings);
		if (title != null) {
			// A title without spaces or line breaks can't wrap, so it is measured on a single line
			if ((title.indexOf(' ') == -1 && title.indexOf('\r') == -1 && title.indexOf('\n') == -1)) {
				titleHeight = gap + messageLabel.layoutUnwrapped(title).height;
				forceTitleOnOneLine = true;
			}
			else
				titleHeight = 2 * gap + messageLabel.layoutWrapped(title, messagePosition.width * getMaxTitleWidthMultiplier()).height;
		}

		// This pass sets the vertical layout, and the height is the sum of the title, message,
		// icon and extra heights.
		switch (iconLayout) {
			case TOP:
			case NONE:
				setHeight(titleHeight + messageArea.getHeight() + iconArea.height + getAdditionalHeight());
				// Later lines read getHeight() rather than the sum, since `setHeight` may have
				// replaced it with a minimum or a pinned value.
				iconArea.y = getHeight() - titleHeight - iconArea.getHeight() - Dialog.getMargin();
				messageArea.y = iconArea.y - messageArea.getHeight() + Dialog.getMargin();
				// With the default getIconYOffset of 0.5 this offset is 0, so the icon sits at the
				// bottom of its area.
				iconPosition.y = (getHeight() - iconPosition.height) * (getIconYOffset() - 0.5f);
				break;
			case BOTTOM:
				setHeight(titleHeight + messageArea.getHeight() + iconArea.y + iconArea.height + getAdditionalHeight());
				break;
			case LEFT:
			case RIGHT:
				setHeight(titleHeight + messageArea.getHeight() + messageArea.y + getAdditionalHeight());
				// The icon is placed at getIconYOffset of the free height (0.5 centres it), and
				// its area spans the full dialog height.
				iconPosition.y = (getHeight() - iconPosition.height) * getIconYOffset();
				iconArea.height = getHeight();
				break;
		}

		// Without a title, the message block is centred vertically in the dialog.
		if (title == null)
			messageArea.y = (getHeight() - messageArea.height) * 0.5f;

		if (setPositions)
			setPositions(true);
	}

	@Override
	public void setTargetPosition () {
		// While the dialog is closing, changes to xPosition or yPosition do not replace the
		// current target.
		if (isClosing())
			return;
		targetX = getXPosition(xPosition);
		targetY = getYPosition(yPosition);
	}

	public void setTitle(final String title) {
		this.title = title;
		setSizes();
		resizeToFit();
	}

	public void setXPosition (final float xPosition) {
		this.xPosition = xPosition;
		setTargetPosition();
	}

	public void setYPosition (final float yPosition) {
		this.yPosition = yPosition;
		setTargetPosition();
	}

	@Override
	public boolean touchDown (int screenX, int screenY, int pointer, int button) {
		// Any touch closes the dialog when closeOnTouch is set, and the touch is always consumed.
		if (closeOnTouch)
			close();
		return true;
	}

	@Override
	public void initialise() {
		super.initialise();
		// Sizing runs after the superclass setup, and then the dialog is refitted to the screen.
		setSizes();
		resizeToFit();
	}

	public void setSizes () {
		setSizes(true);
	}

	public enum IconLayout {
		NONE, BOTTOM, LEFT, TOP, RIGHT
	}
}
