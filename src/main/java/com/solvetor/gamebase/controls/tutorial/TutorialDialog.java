/*
 * Builds an IconDialog from a TutorialPage's title and text, with no icon and no back button. The
 * inherited fadeBehind flag is cleared, and a separate FadeOverlay at half alpha is placed behind
 * the dialog instead. Releasing the optional OK button asks the page's TutorialControl for the
 * next page. getAdditionalHeight and screenResized make room for that button and place it, and
 * close removes the overlay.
 */
package com.solvetor.gamebase.controls.tutorial;

import app.screens.ControlledScreen;
import app.ui.button.PressHandler;
import app.ui.button.TextButton;
import app.ui.dialogs.IconDialogBuilder;
import app.ui.overlay.FadeOverlay;
import app.ui.text.OutlinedLabel;

import com.solvetor.gamebase.controls.base.NinePatchSet;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.dialogs.IconDialog;
import com.solvetor.utils.text.StringUtils;

/**
 * Shows one tutorial page: its title and text, and an OK button when the page names one. A fade
 * sheet darkens what lies behind the dialog and goes with it when it closes. The dialog is not
 * modal, so play can go on around it.
 */
public class TutorialDialog extends IconDialog {
    public final TutorialPage page;
    public final FadeOverlay fadeSheet;
    public TextButton okButton;

    public TutorialDialog(ControlledScreen parent, float width, NinePatchSet skin, TutorialPage page, OutlinedLabel.OutlineConfig font) {
        super(new IconDialogBuilder()
                .withScreen(parent)
                .withWidth(width)
                .withSkin(skin)
                .withTitle(page.getTitle())
                .withMessage(page.getText())
                .withTitleFont(font)
                .withMessageFont(font)
                .withLayout(IconLayout.NONE)
                .withBackButton(false));
        this.page = page;
        fadeBehind = false;

        fadeSheet = new FadeOverlay(parent);
        fadeSheet.setAlpha(0.5f);
        fadeSheet.moveBehindControl(this);

        // The button exists only when the page has button text. Otherwise okButton stays null,
        // which the height and layout methods check for, and the page has to be moved on through
        // its own update.
        if (!StringUtils.isEmpty(page.getButtonText())) {
            okButton = setUpOkButton(page.getButtonText());
            okButton.addListener(new PressHandler() {
                @Override
                public boolean onRelease(BaseControl sender) {
                    // Advances the tutorial through the control attached to the page.
                    TutorialDialog.this.page.getControl().nextPage();
                    return true;
                }
            });
        }
    }

    public TextButton setUpOkButton(String okButtonText) {
        return new TextButton(this, staticTitleFontSettings, null, okButtonText, 0.18f);
    }

    public FadeOverlay getFadeSheet() {
        return fadeSheet;
    }

    @Override
    public float getAdditionalHeight() {
        // Reserves the button's height plus one margin below the message. For example, a 60 px
        // button and a 12 px margin add 72 px; without a button nothing is added.
        return okButton != null ? okButton.getHeight() + getMargin() : 0;
    }

    @Override
    public void screenResized() {
        super.screenResized();

        if (okButton != null) {
            // Centres the button: a 400 px dialog with a 160 px button gives left = 120. It then
            // sits one margin above the dialog's bottom.
            okButton.setLeft((getWidth() - okButton.getWidth()) * 0.5f);
            okButton.setBottom(getMargin());
        }
    }

    @Override
    public void close() {
        super.close();
        // Removed after the dialog closes, so the darkening goes away with the dialog.
        fadeSheet.remove();
    }
}
