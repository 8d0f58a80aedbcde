/*
 * A dialog listing selectable entries in a scroll panel, with a select-all toggle, a tag bar that
 * filters the list, a close button and a confirm button. Toggling the page control selects or
 * clears every entry, changing tags hands the tag's selection to the list, and confirming passes
 * the selected ids to a FriendInviter and closes once its callback fires. Each frame confirm is
 * enabled only while the list is idle, and screenResized stacks the controls from the bottom up.
 */
package app.social.facebook.friends;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvetor.gamebase.controls.base.ControlOwner;
import app.ui.button.DualImageControl;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.ui.dialogs.SimpleDialogBuilder;
import app.controls.tags.TagBar;
import app.controls.tags.TagItem;
import app.controls.tags.TagListener;
import com.solvetor.gamebase.controls.base.NinePatchSet;
import app.ui.ShaderGroup;
import app.ui.text.OutlinedLabel;
import app.ui.text.TextLabel;
import app.net.http.Callback;
import app.screens.ControlledScreen;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.screens.BaseScreen;

public class ItemCollectionDialog extends Dialog implements ControlOwner {
	public final FriendSelectorScrollPanel itemList;
	public final PressableControl closeButton;
	public final PressableControl confirmButton;
	public final DualImageControl pageControl;
	/**
	 * Set by submit and never cleared here, so isRequested stays true after the first confirm.
	 */
	public boolean requested;
	public final OutlinedLabel.OutlineConfig titleFont;
	public final OutlinedLabel.OutlineConfig countFont;
	public final String title;
	/**
	 * Shown in the plain "selected / total" text when the page control is hidden; this class never
	 * assigns it, so callers set it.
	 */
	public int total;
	public final String prefix;
	public final TagBar tagBar;

	public ItemCollectionDialog(ControlledScreen owner,
								NinePatchSet skin,
								float width, float height,
								OutlinedLabel.OutlineConfig titleFont,
								OutlinedLabel.OutlineConfig countFont,
								String title,
								String prefix,
								TextureRegion pageImage,
								TextureRegion otherPageImage,
								TextureRegion downPageImage,
								NinePatchSet scrollBackground,
								TextureRegion scrollSquarePressed,
								TextureRegion scrollSquareRelease,
								TextureRegion scrollUp,
								TextureRegion scrollDown,
								TextureRegion closeImage,
								TextureRegion confirmImage,
								TextureRegion submitImage,
								NinePatchSet tagSkin,
								OutlinedLabel.OutlineConfig tagFont) {
		super(new SimpleDialogBuilder()
					.withScreen(owner)
					.withSkin(skin)
					.withWidth(width)
					.withHeight(height));
		this.title = title;
		this.titleFont = titleFont;
		this.countFont = countFont;
		this.prefix = prefix;

		setEnableBackButton(true);

		pageControl = new DualImageControl(this, pageImage,
				otherPageImage, downPageImage,
				0.08f);
		// The handler reads itemList only when the release fires, after the constructor has
		// assigned it, which is why pageControl can be built first.
		pageControl.addListener(new PressHandler() { @Override public boolean onRelease(BaseControl control) {
			itemList.setAllSelected(pageControl.isToggled());
			return true;
		}});

		itemList = new FriendSelectorScrollPanel(this,
				scrollBackground,
				getWidth() - getMargin() * 2, getHeight() - getMargin() - 2,
				scrollSquarePressed, scrollSquareRelease, scrollUp, scrollDown,
				tagFont);
		closeButton = new PressableControl(this, closeImage, BaseScreen.toPixelSize(0.12f));
		closeButton.addListener(new PressHandler() { @Override public boolean onRelease(BaseControl control) {
			close();
			return true;
		}});

		// create tag bar
		tagBar = new TagBar(this, tagFont, tagSkin, confirmImage);
		tagBar.addListener(new TagListener() { @Override public void onTagsChanged(TagItem tag) {
			// Each tag change hands the tag's selected strings to the list.
			itemList.onStrings(tag.getSelected());
		}});

		confirmButton = new PressableControl(this, scrollDown, 0.12f);
		confirmButton.addListener(new PressHandler() { @Override public boolean onRelease(BaseControl control) {
			// submitImage is captured here and given to submit as the progress image.
			submit(submitImage);
			return true;
		}});
	}

	public final int getSelectedCount() {
		return itemList.countSelected();
	}

	public final int getTotalCount() {
		return itemList.getFriendCount();
	}

	public boolean isRequested() { return requested ; }

	@Override public void paintText(ShaderGroup shader, float zIndex) {
		OutlinedLabel label = titleFont.build();
		label.layoutWithinWidth(title, getWidth() * 0.75f);
		label.draw(shader, title, getLeft() + getMargin(), getTop() - BaseScreen.toPixelSize(0.04f), getWrapWidth(), 8, false, true);

		TextLabel label3;
		// With the page control visible the count sits to its right, e.g. prefix "Friends" with 3
		// of 20 selected draws "Friends  (3/20)"; otherwise "3 / 20" is drawn at its left using
		// the total field.
		if (pageControl.isVisible()) {
			label3 = countFont.build();
			String text = prefix + "  (" + (getSelectedCount()) + "/" + getTotalCount() + ")";
			label3.layoutWithinWidth(text, getWidth() * 0.5f);
			label3.draw(shader, text, pageControl.getScreenRight() + pageControl.getWidth() * 0.34f, pageControl.getScreenTop() - pageControl.getHeight() * 0.15f);
		} else {
			label3 = countFont.build();
			String text = (getSelectedCount()) + " / " + total;
			label3.layoutWithinWidth(text, getWidth() * 0.5f);
			label3.draw(shader, text, pageControl.getScreenLeft(), pageControl.getScreenTop() - pageControl.getHeight() * 0.15f);
		}
	}

	@Override public void screenResized() {
		super.screenResized();
		pageControl.setLeft(getMargin());
		pageControl.setBottom(getMargin());

		// Order matters: the list's bottom comes from confirmButton's top and the tag bar's bottom
		// from the list's bottom plus height, so each control is placed before the ones stacked on
		// it.
		confirmButton.setRight(getWidth() - getMargin() * 0.5f);
		confirmButton.setBottom(getMargin() * 0.5f);

		itemList.setLeft(getMargin());
		itemList.setBottom(confirmButton.getTop() + getMargin() * 0.5f);
		itemList.setWidth(getWrapWidth());
		// The list takes the height above the confirm row, less 0.25 in screen-relative units left
		// for the tag bar and title.
		itemList.setHeight(getHeight() - itemList.getBottom() - BaseScreen.toPixelSize(0.25f));

		closeButton.setRight(getWidth() - getMargin() * 0.5f);
		closeButton.setTop(getHeight() - getMargin() * 0.5f);

		tagBar.setLeft(getMargin());
		tagBar.setBottom(itemList.getBottom() + itemList.getHeight() + getMargin());
		tagBar.setHeight(BaseScreen.toPixelSize(0.08f));
		tagBar.setWidth(getWidth() * 0.618034f); // golden ratio of the dialog width
	}

	@Override public void setTargetPosition() {
        this.targetX = getXPosition(0.5f);
        this.targetY = getYPosition(0.95f);
	}

	@Override public boolean update(float deltaTime) {
		// Re-checked every frame before the dialog's own update, so confirm stays disabled while
		// the list is busy.
		confirmButton.setEnabled(itemList.isIdle());
		return super.update(deltaTime);
	}

	public final void submit(TextureRegion progress) {
		// Marked before the invite starts; the dialog closes on whatever result the inviter
		// reports.
		requested  = true;
		FriendInviter inviter = new FriendInviter();
		inviter.startInviting(itemList.getSelectedIds(), progress, 1, new Callback() {
			@Override
			public void onResult(Object result) {
				close();
			}
		});
	}
}
