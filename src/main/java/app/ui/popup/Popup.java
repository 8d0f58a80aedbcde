/*
 * A one-line text field whose content lives in a StringBuilder. Typed characters reach it only
 * while active is set, and keyDown ends the edit through finishEditing, which turns active off,
 * hides the on-screen keyboard and calls each listener's onHide in the order they were added. The
 * control itself only turns active off; something else must call setActive(true) and setFocus to
 * start an edit. paint draws the box skin, and paintText draws the text on top, with a trailing
 * bar as a caret while active.
 */
package app.ui.popup;

import app.ui.ShaderGroup;
import app.ui.text.OutlinedLabel;
import app.ui.text.OutlinedLabel.OutlineConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.controls.base.NinePatchSet;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.base.ControlOwner;
import com.solvetor.gamebase.controls.base.GameContext;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * A one-line text box. While active it takes typed keys; Enter or the back key ends the edit,
 * makes it inactive and tells the listeners.
 */
public class Popup extends BaseControl implements ControlOwner {

   public final OutlineConfig style;
   public final NinePatchSet box;
   public final StringBuilder text = new StringBuilder();
   public final Array<PopupListener> listeners = new Array<PopupListener>();
   public boolean active;

   public Popup(GameContext context, OutlineConfig style, NinePatchSet box) {
      super(context);
      this.style = style;
      this.box = box;
   }

   public String getText() {
      return text.toString();
   }

   /**
    * Null clears the text, leaving it empty rather than holding "null".
    */
   public void setText(String text) {
      this.text.setLength(0);
      if (text != null) {
         this.text.append(text);
      }
   }

   /**
    * Brings up the on-screen keyboard, where there is one.
    */
   public void setFocus() {
      Gdx.input.setOnscreenKeyboardVisible(true);
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public void addListener(PopupListener listener) {
      listeners.add(listener);
   }

   /**
    * Listeners are told even if the popup was already inactive.
    */
   public void finishEditing() {
      active = false;
      Gdx.input.setOnscreenKeyboardVisible(false);
      for (int i = 0; i < listeners.size; i++) {
         listeners.get(i).onHide(this);
      }
   }

   @Override
   public boolean keyDown(int keycode) {
      if (!active) {
         return false;
      }
      // Escape also ends the edit. While active, every key is consumed, including ones that do
      // nothing here.
      if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE || keycode == Input.Keys.ENTER) {
         finishEditing();
      }
      return true;
   }

   @Override
   public boolean keyTyped(char character) {
      if (!active) {
         return false;
      }
      // Backspace on empty text is ignored but still consumed.
      if (character == '\b') {
         if (text.length() > 0) {
            text.setLength(text.length() - 1);
         }
      } else if (character >= ' ' && character != 127) {
         text.append(character);
      }
      return true;
   }

   @Override
   public void screenResized() {
      super.screenResized();
      // Room for one line of the style's text with a margin above and below.
      setHeight(BaseScreen.toPixelSize(style.scale * 1.6f));
   }

   @Override
   public void paint(ShaderGroup batch, float delta) {
      box.draw(batch, getScreenLeft(), getScreenBottom(), getWidth(), getHeight());
   }

   @Override
   public void paintText(ShaderGroup batch, float delta) {
      OutlinedLabel label = style.build();
      String shown = active ? text + "|" : text.toString();
      // For a height of 40 the padding is 12 on each side, and the text starts 30 up from the
      // bottom.
      float padding = getHeight() * 0.3f;
      label.layoutWithinWidth(shown, getWidth() - padding * 2);
      label.draw(batch, shown, getScreenLeft() + padding, getScreenBottom() + getHeight() * 0.75f,
            getWidth() - padding * 2, Align.left, false, false);
   }
}
