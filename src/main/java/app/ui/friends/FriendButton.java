/*
 * A tile in the friend selector panel that shows a friend's picture inside a frame, a highlight
 * while pressed, and a shortened name. Each tap flips enabled, and disabled tiles are drawn
 * dimmed. The context passed in must be a FriendSelectorScrollPanel: positions are taken from that
 * panel, and both paint methods skip the tile when the panel and screen scroll it out of view.
 * Touch handlers pass events on to the pressable base but return false, so the event carries on
 * past the tile.
 */
package app.ui.friends;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.solvetor.gamebase.controls.base.GameContext;
import com.solvetor.gamebase.controls.base.ControlOwner;
import com.solvetor.gamebase.controls.base.Scrollable;
import app.ui.button.PressableControl;
import app.game.ScribbleGame;
import app.social.facebook.friends.FriendSelectorScrollPanel;
import app.ui.ShaderGroup;
import app.ui.text.OutlinedLabel;

import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.gamebase.social.facebook.api.InvitableUserResponse;

public class FriendButton extends PressableControl implements ControlOwner {
   public FriendSelectorScrollPanel panel;
   public InvitableUserResponse.InvitableUserData userData;
   public String shortName;
   public boolean enabled = true;
   public TextureRegion frameTexture;
   public TextureRegion highlightTexture;
   public OutlinedLabel.Config textStyle;
   public final String pictureKey;

   public FriendButton(GameContext context, InvitableUserResponse.InvitableUserData data, String pictureKey, TextureRegion texture, TextureRegion frameTexture, TextureRegion highlightTexture, OutlinedLabel.Config textStyle, float scale) {
      super(context, texture, scale);
      this.pictureKey = pictureKey;
      this.panel = (FriendSelectorScrollPanel)context;
      this.userData = data;
      this.shortName = data.name;
      this.frameTexture = frameTexture;
      this.highlightTexture = highlightTexture;
      this.textStyle = textStyle;
      // Keep the first word and the initial of the next one.
      if (this.shortName.indexOf(32) > 0 && this.shortName.length() > this.shortName.indexOf(32) + 2) {
         this.shortName = this.shortName.substring(0, this.shortName.indexOf(32) + 2);
      }

   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public void dispatchRelease() {
      // Each completed press flips selection before the base release handling runs.
      this.enabled = !this.enabled;
      super.dispatchRelease();
   }

   /**
    * The panel lays its tiles out in its own parent's frame (its left and top plus the margins),
    * so a tile is placed from the panel's parent rather than from the panel.
    */
   @Override
   public float getScreenLeft() {
      return this.panel.getScreenLeft() - this.panel.getLeft() + this.getLeft();
   }

   @Override
   public float getScreenBottom() {
      return this.panel.getScreenBottom() - this.panel.getBottom() + this.getBottom();
   }

   /** The scroll of the screen the panel is on; a screen that does not scroll has none. */
   private float getScreenOffsetY() {
      return this.screen instanceof Scrollable ? ((Scrollable) this.screen).getScrollY() : 0;
   }

   public InvitableUserResponse.InvitableUserData getUserData() {
      return this.userData;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public void paint(ShaderGroup batch, float delta) {
      // Subtracting both the panel's scroll and the screen's scroll gives the tile's on-screen
      // bottom for the visibility test.
      if (BaseScreen.isVisible(this.getLeft(), this.getBottom() - this.panel.getScrollY() - this.getScreenOffsetY(), this.getWidth(), this.getHeight())) {
         float alpha = this.enabled ? 1.0F : 0.5F;
         batch.setColor(this.pressScale * alpha, this.pressScale * alpha, this.pressScale * alpha, alpha);
         // The frame is 1.2 by 1.24 times the tile, shifted by half the extra size (0.1 and 0.12)
         // so it stays centred on the picture.
         batch.draw(this.frameTexture, this.getScreenLeft() - this.getWidth() * 0.1F, this.getScreenBottom() - this.getHeight() * 0.12F, this.getWidth() * this.pivotX * 1.2F, this.getHeight() * this.pivotY * 1.24F, this.getWidth() * 1.2F, this.getHeight() * 1.24F, this.pressScale, this.pressScale, 0.0F);
         // The picture is looked up each frame by key and URL, so it can appear once it has
         // loaded.
         this.image = ScribbleGame.userManager.getUserImage(this.pictureKey, this.userData.picture.data.url, batch);
         super.paint(batch, delta);
         if (this.enabled && this.pressScale > this.pressedScale) {
            // Drawn at 0.6 of the tile near its top right and scaled by pressScale to the tenth
            // power, so at 0.95 it shrinks to about 0.6.
            batch.draw(this.highlightTexture, this.getScreenLeft() - this.getWidth() * -0.2F, this.getScreenBottom() - this.getHeight() * -0.8F, this.getWidth() * this.pivotX * 0.6F, this.getHeight() * this.pivotY * 0.6F, this.getWidth() * 0.6F, this.getHeight() * 0.6F, (float)Math.pow(this.pressScale, 10.0D), (float)Math.pow(this.pressScale, 10.0D), 0.0F);
         }

         // Resets the tint so the next thing drawn is not dimmed.
         batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
      }
   }

   @Override
   public void paintText(ShaderGroup batch, float delta) {
      if (BaseScreen.isVisible(this.getLeft(), this.getBottom() - this.panel.getScrollY() - this.getScreenOffsetY(), this.getWidth(), this.getHeight())) {
         OutlinedLabel label = (OutlinedLabel) this.textStyle.build();
         label.setAlpha(this.enabled ? 1.0F : 0.7F);
         label.layoutWithinWidth(this.shortName, this.getWidth() * 1.9F);
         // Enabled tiles cache their text under the tile itself, while disabled ones use a key
         // computed from the name.
         label.drawCached(batch, this.enabled ? this : Long.valueOf(label.computeKey(this.shortName)), this.shortName, this.getScreenLeft(), this.getScreenBottom() - BaseScreen.toPixelSize(0.02F), this.getWidth(), Align.center, false, false);
      }
   }

   @Override
   public boolean touchDown(int x, int y, int pointer, int button) {
      // Screen y is flipped before the panel test, so touches outside the panel's visible area
      // never press a tile.
      if (!this.panel.isInControl(x, BaseScreen.getScreenHeight() - y)) {
         return false;
      } else {
         super.touchDown(x, y, pointer, button);
         return false;
      }
   }

   @Override
   public boolean touchEnter(int x, int y, int pointer, int button) {
      if (!this.panel.isInControl(x, BaseScreen.getScreenHeight() - y)) {
         return false;
      } else {
         super.touchEnter(x, y, pointer, button);
         return false;
      }
   }

   @Override
   public boolean touchLeave(int x, int y, int pointer, int button) {
      super.touchLeave(x, y, pointer, button);
      return false;
   }

   @Override
   public boolean touchUp(int x, int y, int pointer, int button) {
      super.touchUp(x, y, pointer, button);
      return false;
   }
}
