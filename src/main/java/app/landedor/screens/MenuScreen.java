/*
 * Runs the title menu. The constructor builds the two mode buttons, the icon buttons and the
 * connect button. `resize` computes every position and size that `drawScene` and the cloud code
 * read later (`logoY`, `artY`, `footerY`, the regions and art sizes). Each frame, `updateState`
 * shows or hides the connect button, drifts and recycles the clouds, and couples the two art
 * wobbles. `drawScene` then paints sky, clouds, logo, footer and art before `super.drawScene`
 * draws the controls. The Relaxed and Timed buttons set the global game type and open
 * `LevelSelectScreen`, either at once or later from the connect callback in `checkSignIn`.
 */
package app.landedor.screens;

import app.core.services.facebook.FacebookListener;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.ui.button.TextButton;
import app.ui.overlay.BlendedImage;
import app.gamebase.device.DeviceFeatures;
import app.motion.WobbleSource;
import app.ui.ShaderGroup;
import app.screens.ControlledScreen;
import app.game.ScribbleGame;
import app.i18n.Localization;
import app.ixdera.IxdeRaAssets;
import app.ixdera.IxdeRaGame;
import app.dialog.ShopDialog;

import app.landedor.controls.dialogs.FriendsDialog;
import app.landedor.controls.dialogs.SettingsDialog;
import app.landedor.debug.DebugScreen;
import app.landedor.styles.ButtonStyles;
import app.log.Log;
import app.random.RandomUtils;
import app.platform3.Platform;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.grid.LandeDorGrid.GameType;
import com.solvetor.landedor.levels.LandeDorLevel;

import java.util.Comparator;

public class MenuScreen extends ControlledScreen
{	
	public TextButton relaxedButton;
	public TextButton timedButton;
	public TextButton connectButton;
	public PressableControl settingsButton;
	public PressableControl storeButton;
	public PressableControl achievementsButton;
	public PressableControl leaderboardButton;
	public PressableControl friendsButton;

   public TextureRegion logoRegion;
   public TextureRegion leftArtRegion;
   public TextureRegion rightArtRegion;

   /**
    * Width seen by the previous `resize`. Clouds are rebuilt only when this changes, so a
    * height-only resize keeps them where they are. It starts at 0, so the first resize with a
    * nonzero width creates them.
    */
   public int lastWidth;
   /**
    * `logoY` is the logo's bottom edge in pixels. It is also the lowest point `placeSprite` will
    * put a cloud, and the base for `artY`.
    */
   public float logoY, logoWidth, logoHeight, leftArtWidth, leftArtHeight, rightArtWidth, rightArtHeight, artY;
   public int footerY;
   public float footerHeight;

   /**
    * The left and right art wobbles are blended toward each other every frame in `updateState`.
    * Their `amount()` both darkens and squashes the art in `drawScene`.
    */
   public WobbleSource leftArtWobble = new WobbleSource(0.02f, 0.001f, true);
   public WobbleSource rightArtWobble = new WobbleSource(0.02f, 0.001f, true);
   /**
    * `paintLogo` reads `logoWobble.output`, scaled by 20, as the logo's last draw argument.
    */
   public WobbleSource logoWobble = new WobbleSource(0.005f, 0.0001f, false);
   /**
    * Cloud images painted by `paintSprites` in list order. `sortSprites` keeps them ordered by top
    * edge, so higher clouds paint over lower ones.
    */
   public Array<BlendedImage> sprites = new Array<BlendedImage>();

	public MenuScreen(final IxdeRaGame game)
	{
		super(game);

		ScribbleGame.musicManager.playTrackGroup("title");

		relaxedButton = new TextButton(this, ButtonStyles.primary, IxdeRaAssets.getInstance().playButtonGreen, Localization.translate("button-Relaxed"), 0.29f);
		relaxedButton.addListener(relaxedListener);
		relaxedButton.setWidth(toPixelSize(0.38f));
		relaxedButton.setFontScale(0.7f);

		timedButton = new TextButton(this, ButtonStyles.primary, IxdeRaAssets.getInstance().playButtonGreen, Localization.translate("button-Timed"), 0.29f);
		timedButton.addListener(timedListener);
		timedButton.setWidth(toPixelSize(0.38f));
		timedButton.setFontScale(0.7f);

		settingsButton = new PressableControl(this, IxdeRaAssets.getInstance().settingsButton, 0.12f);
		settingsButton.addListener(settingsListener);
		settingsButton.setVisible(DeviceFeatures.hasSettings());
		storeButton = new PressableControl(this, IxdeRaAssets.getInstance().shopButton, 0.12f);
		storeButton.addListener(storeListener);
		achievementsButton = new PressableControl(this, IxdeRaAssets.getInstance().achievementsButton, 0.12f);
		achievementsButton.addListener(achievementsListener);
		friendsButton = new PressableControl(this, IxdeRaAssets.getInstance().friendsIcon, 0.12f);
		friendsButton.addListener(friendsListener);

		connectButton = new TextButton(this, ButtonStyles.secondary, IxdeRaAssets.getInstance().facebookConnect, Localization.translate("button-Connect"), 0.325f);
		connectButton.addListener(connectListener);
		connectButton.padding = 0.15f;
		connectButton.setFontScale(0.5f);


		if(Platform.requiresSignIn())
		{
			ScribbleGame.facebookSession.connect();
		}

		leaderboardButton = new PressableControl(this, IxdeRaAssets.getInstance().hiScoreButton, 0.12f);
		leaderboardButton.addListener(leaderboardListener);

		ScribbleGame.facebookSession.verifyToken();

		addEffect(leftArtWobble);
		addEffect(rightArtWobble);
		addEffect(logoWobble);
	}

	public final void resetSprites()
	{
		// The pre-decrement loop below runs for count 9 down to 0, which makes ten clouds.
		int count = 10;
		for(int i = 0; i < sprites.size; i++)
		{
			sprites.get(i).remove();
		}
		sprites.clear();

		while(--count >= 0)
		{
			BlendedImage sprite = new BlendedImage(null, IxdeRaAssets.getInstance().cloud, 100);
			resizeSprite(sprite);
			// Scatters the cloud from one cloud-width left of the screen to one cloud-width past
			// its right edge, so some clouds start partly or fully off screen.
			sprite.setLeft(RandomUtils.randomScaled(getScreenWidth() + sprite.getWidth() * 2) - sprite.getWidth());
			placeSprite(sprite);
			sprites.add(sprite);
		}

		sortSprites();
	}

	public final void sortSprites()
	{
		for(int pass = 0; pass < sprites.size; pass++)
		{
			sprites.sort(new Comparator<BlendedImage>()
			{
				@Override
				public int compare(BlendedImage o1, BlendedImage o2)
				{
					// The cast truncates, so tops less than one pixel apart compare as equal.
					return (int) (o1.getTop() - o2.getTop());
				}
			});
		}
	}

	public final void resizeSprite(BlendedImage sprite)
	{
		// Cloud height is 0.2 of the screen height plus a random share of up to 0.3. For example,
		// a random value of 0.1 gives a cloud 0.3 of the screen height tall.
		float heightFraction = 0.2f;
		float spread = 0.3f;
		heightFraction += RandomUtils.randomScaled(spread);
		sprite.scaleToHeight(heightFraction * BaseScreen.getScreenHeight(), true);
	}

	@Override
	public boolean keyUp(int keycode)
	{
		Log.info("MenuScreen", "keyUp: " + keycode);
		// Left or right control key.
		if(keycode == Input.Keys.CONTROL_LEFT || keycode == Input.Keys.CONTROL_RIGHT)
			ctrlHeld = false;
		return super.keyUp(keycode);
	}
	/**
	 * Set while either Ctrl key is down and cleared on its release. Ctrl+D in `keyDown` depends on
	 * this flag.
	 */
	public boolean ctrlHeld;
	@Override
	public boolean keyDown(int keycode)
	{
		Log.info("MenuScreen", "keyDown: " + keycode);
		// Left or right control key.
		if(keycode == Input.Keys.CONTROL_LEFT || keycode == Input.Keys.CONTROL_RIGHT)
			ctrlHeld = true;
		// Ctrl+D opens the debug screen in debug builds.
		if(keycode == Input.Keys.D && Platform.isDebug() && ctrlHeld)
		{
			startTransitionTo(new DebugScreen((IxdeRaGame) game));
		}
		else if(!super.keyDown(keycode))
		{
			// Back key or D-pad left.
			if(keycode == Input.Keys.BACK || keycode == Input.Keys.DPAD_LEFT)
				Gdx.app.exit();
		}
		return false;
	}

	@Override
	public boolean updateState(float dt)
	{
		boolean loggedIn = ScribbleGame.facebookSession.isLoggedIn();

		// Connect is offered only when a session connection exists but no login. Platforms that
		// force sign-in connect from the constructor and `checkSignIn` instead.
		boolean newVisible = !loggedIn &&  ScribbleGame.facebookSession.isConnected() && !Platform.requiresSignIn();
		if(newVisible != connectButton.isVisible())
		{
			connectButton.setVisible(newVisible);
			// The connect button is positioned only while visible, so a visibility change needs a
			// fresh layout.
			resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}

		for(int i = 0; i < sprites.size; i++)
		{
			moveSprite(dt, sprites.get(i));
		}

		// Each wobble moves one twentieth of the way toward the other, and the left one uses the
		// already updated right value. Traced: left 1 and right 0 become right 0.05, then left (19
		// + 0.05) / 20 = 0.9525.
		rightArtWobble.velocity = (rightArtWobble.velocity * 19.0f + leftArtWobble.velocity) / 20.0f;
		leftArtWobble.velocity = (leftArtWobble.velocity * 19.0f + rightArtWobble.velocity) / 20.0f;

		return super.updateState(dt);
	}

	public final void moveSprite(float dt, BlendedImage sprite)
	{
		// Speed grows with height. A cloud whose bottom is at half the screen height moves (0.5 +
		// 0.25) × 10 = 7.5 pixels per second.
		sprite.setLeft(sprite.getLeft() + dt * ((sprite.getBottom() + (BaseScreen.getScreenHeight() * 0.25f)) / getScreenHeight()) * 10);

		// Once a cloud is fully past the right edge, it is recycled. It gets a new size, restarts
		// just left of the screen at a new height, and the list is re-sorted to keep paint order.
		if(sprite.getLeft() > getScreenWidth())
		{
			resizeSprite(sprite);
			sprite.setLeft(-sprite.getWidth());
			placeSprite(sprite);
			sortSprites();
		}
	}

	public final void placeSprite(BlendedImage sprite)
	{
		// The bottom edge lands between `logoY` and the screen height minus half the cloud's
		// height, so at most half a cloud rises above the top. With height 1000, `logoY` 400 and a
		// 200-pixel cloud, the range is 400 to 900.
		sprite.setBottom(RandomUtils.randomScaled(getScreenHeight() - sprite.getHeight() * 0.5f - logoY) + logoY);
	}

	public final void paintSprites(ShaderGroup batch)
	{
		for(int i = 0; i < sprites.size; i++)
		{
			BlendedImage sprite = sprites.get(i);
			sprite.paint(batch, 0f);
		}
	}

	/**
	 * Centres the logo horizontally. With width 1080 and `logoWidth` 600, the logo starts at x =
	 * 240.
	 */
	public final void paintLogo(ShaderGroup batch)
	{
		batch.draw(logoRegion, (getScreenWidth() - logoWidth) * 0.5f, logoY, logoWidth * 0.5f, 0f, logoWidth, logoHeight, 1f, 1f, logoWobble.output * 20f);
	}

   public final PressHandler connectListener = new PressHandler()
   {
      @Override
      public boolean onRelease(BaseControl caller)
      {
		  ScribbleGame.facebookSession.connect();
         return true;
      }
   };

   public final PressHandler relaxedListener = new PressHandler()
   {
      @Override
      public boolean onRelease(BaseControl caller)
      {
         // The global game type is set before the sign-in check, so it already holds the chosen
         // mode if the transition waits for the connect callback.
         LandeDorLevel.setGameType(GameType.RELAXED);
         if(checkSignIn(GameType.RELAXED))
       			MenuScreen.this.startTransitionTo(new LevelSelectScreen<IxdeRaGame>((IxdeRaGame) game, GameType.RELAXED));
         return true;
      }
   };

   public final PressHandler timedListener = new PressHandler()
   {
      @Override
      public boolean onRelease(BaseControl caller)
      {
        LandeDorLevel.setGameType(GameType.TIMED);
      	 if(checkSignIn(GameType.TIMED))
      			MenuScreen.this.startTransitionTo(new LevelSelectScreen<IxdeRaGame>((IxdeRaGame) game, GameType.TIMED));
         return true;
      }
   };

   public final PressHandler settingsListener = new PressHandler()
      {
         @Override
         public boolean onRelease(BaseControl caller)
         {
            SettingsDialog.show(MenuScreen.this, 0);
            return true;
         }
      };

   public final PressHandler achievementsListener = new PressHandler()
   {
      @Override
      public boolean onRelease(BaseControl caller)
      {
		  startTransitionTo(new AchievementsScreen(game));
         return true;
      }
   };

   public final PressHandler leaderboardListener = new PressHandler()
      {
         @Override
         public boolean onRelease(BaseControl caller)
         {
        	 startTransitionTo(new HighScoresScreen(game));
            return true;
         }
      };

	public final PressHandler friendsListener = new PressHandler()
	{
		@Override
		public boolean onRelease(BaseControl caller)
		{
			FriendsDialog.show(MenuScreen.this);
			return true;
		}
	};

   /**
    * Returns true when the caller may open level select at once. Otherwise it starts a connection
    * and returns false. The level select screen then opens only from `onConnected`, and errors or
    * disconnects leave the player on the menu.
    */
   public final boolean checkSignIn(GameType gameType)
   {
		if(!Platform.requiresSignIn())
			return true;
		if(ScribbleGame.facebookSession.isLoggedIn())
			return true;

		// Copied into a final local so the anonymous listener below can capture it.
		final GameType reopen = gameType;
		ScribbleGame.facebookSession.connectWith(new FacebookListener()
		{
			@Override
			public void onDisconnected(Object result)
			{
			}

			@Override
			public void onError(String reason, Object exception, Object invite)
			{
			}

			@Override
			public void onConnected(Object result)
			{
				startTransitionTo(new LevelSelectScreen<IxdeRaGame>((IxdeRaGame) game, reopen));
			}
		});

		return false;
   }

   public final PressHandler storeListener = new PressHandler()
      {
         @Override
         public boolean onRelease(BaseControl caller)
         {
           new ShopDialog(MenuScreen.this);
            return true;
         }
      };
   
   @Override
	public void drawScene(ShaderGroup batch, float dt)
	{
		// Clears to transparent black first; the sky texture then covers everything that is
		// visible.
		Gdx.gl20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		// Clear the colour buffer.
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// In landscape the sky is drawn only from `logoY` upward and no footer is drawn. In
		// portrait the sky fills the screen and the footer sits at `footerY`.
		if(isLandscape())
		{
			batch.draw(IxdeRaAssets.getInstance().skyBackground, 0, logoY, getScreenWidth(), getScreenHeight() - logoY);
			paintSprites(batch);
			paintLogo(batch);
		}
		else
		{
			batch.draw(IxdeRaAssets.getInstance().skyBackground, 0, 0, getScreenWidth(), getScreenHeight());
			paintSprites(batch);
			paintLogo(batch);
			batch.draw(IxdeRaAssets.getInstance().picnicFooter, 0, footerY, getScreenWidth(), footerHeight);
		}

		// Deeper wobble darkens the art but never below 0.25. An amount of 0.9 gives 0.1, which is
		// raised to 0.25. The same amount also reduces the art's vertical scale.
		float colorScale = 1.0f - leftArtWobble.amount();
		colorScale = Math.max(colorScale, 0.25f);
		batch.setColor(colorScale, colorScale, colorScale, 1.0f);
		batch.draw(leftArtRegion, (getScreenWidth() - leftArtWidth) * 0.5f, artY, 0f, leftArtHeight * 0.5f, leftArtWidth, leftArtHeight, 1f, 1f - leftArtWobble.amount(), 0f);

		colorScale = 1.0f - rightArtWobble.amount();
		colorScale = Math.max(colorScale, 0.25f);
		batch.setColor(colorScale, colorScale, colorScale, 1.0f);
		batch.draw(rightArtRegion, (getScreenWidth() - rightArtWidth) * 0.5f, artY - toPixelSize(0.135f), 0f, rightArtHeight * 0.5f, rightArtWidth, rightArtHeight, 1f, 1f - rightArtWobble.amount(), 0f);

		// Restores full white so the controls drawn by `super.drawScene` are not tinted.
		batch.setColor(Color.WHITE);

	  super.drawScene(batch, dt);
	}

	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);

		if(lastWidth != width)
		{
			lastWidth = width;
			// `resetSprites` runs before `logoY` is recomputed below. New clouds are therefore
			// placed against the previous layout's `logoY`, which is 0 on the first call.
			resetSprites();
		}

		logoRegion = IxdeRaAssets.getInstance().ixdera;
		leftArtRegion = IxdeRaAssets.getInstance().leftArt;
		rightArtRegion = IxdeRaAssets.getInstance().rightArt;

		logoWidth = BaseScreen.fromRelative(logoRegion.getRegionWidth());
		logoHeight = BaseScreen.fromRelative(logoRegion.getRegionHeight());

		leftArtWidth = BaseScreen.fromRelative(leftArtRegion.getRegionWidth());
		// The art is widened to at least the screen width, and its height is then derived from
		// that width with `scaleToWidth`.
		if(leftArtWidth < getScreenWidth())
			leftArtWidth = getScreenWidth();
		leftArtHeight = BaseScreen.scaleToWidth(leftArtWidth, leftArtRegion);

		rightArtWidth = BaseScreen.fromRelative(rightArtRegion.getRegionWidth());
		if(rightArtWidth < getScreenWidth())
			rightArtWidth = getScreenWidth();
		rightArtHeight = BaseScreen.scaleToWidth(rightArtWidth, rightArtRegion);

		footerHeight = BaseScreen.scaleToWidth(getScreenWidth(), IxdeRaAssets.getInstance().picnicFooter);
		if(isLandscape())
		{
			// In landscape the logo hangs from the top edge with a fixed 0.1 relative margin.
			logoY = getScreenHeight() - logoHeight - toPixelSize(0.1f);
		}
		else
		{
			footerY = 0;
			// In portrait the logo rests at 95% of the footer height. If its top would pass
			// `maxHeight`, footer and logo shift down together by the overflow. With `maxHeight`
			// 850, footer 400 tall and logo 500 tall: `logoY` 380 puts the top at 880. The
			// overflow is 30, which moves `footerY` to -30 and `logoY` to 350.
			logoY = (footerY + (footerHeight * 0.95f));
			float maxHeight = getScreenHeight() - toPixelSize(0.15f);
			float logoTop = logoY + logoHeight;
			if(logoTop > maxHeight)
			{
				float overflow = logoTop - maxHeight;
				footerY -= overflow;
				logoY -= overflow;
			}
		}

		if(isLandscape())
		{
			artY = logoY + logoHeight * 0.49f;

			connectButton.setWidth(relaxedButton.getWidth() * 0.8f);
			connectButton.setHeight(relaxedButton.getHeight() * 0.8f);
			if(connectButton != null && connectButton.isVisible())
			{
				connectButton.setLeft(getScreenLeft() + (getScreenWidth() - connectButton.getWidth()) * 0.5f);
				connectButton.setTop(getScreenTop() - margin);
			}

			// Landscape splits the leftover width so the outer margins are wider than the middle
			// gap. With width 1600 and 400-pixel buttons: margins are 800 / 2.25 ≈ 355.6 and the
			// gap is about 88.9.
			float relaxedX = (getScreenWidth() - (relaxedButton.getWidth() * 2.0f)) / 2.25f;
			relaxedButton.setLeft(relaxedX);
			relaxedButton.setBottom(artY - BaseScreen.toPixelSize(0.25f));

			timedButton.setRight(getScreenWidth() - relaxedX);
			timedButton.setBottom(relaxedButton.getBottom());
		}
		else
		{
			artY = logoY + logoHeight * 0.46f;

			connectButton.setWidth(relaxedButton.getWidth() * 0.9f);
			connectButton.setHeight(relaxedButton.getHeight() * 0.9f);

			// Portrait divides the leftover width into three equal parts: left margin, middle gap
			// and right margin. With width 1080 and 410-pixel buttons, each part is about 86.7.
			float relaxedX = (getScreenWidth() - (relaxedButton.getWidth() * 2.0f)) / 3.0f;
			relaxedButton.setLeft(relaxedX);
			relaxedButton.setBottom(artY - BaseScreen.toPixelSize(0.32f));

			timedButton.setRight(getScreenWidth() - relaxedX);
			timedButton.setBottom(relaxedButton.getBottom());

			if(connectButton != null && connectButton.isVisible())
			{
				connectButton.setLeft(getScreenLeft() + (getScreenWidth() - connectButton.getWidth()) * 0.5f);
				// Places the connect button just under the mode buttons, leaving a gap of a tenth
				// of its own height.
				connectButton.setTop(relaxedButton.getBottom() - (connectButton.getHeight() * 0.1f));
			}
		}

		// Icon buttons take the screen corners. Friends sits top-left, achievements top-right with
		// settings beside it, leaderboard bottom-left and store bottom-right. All of them are
		// inset by `margin`.
		friendsButton.setLeft(getScreenLeft() + margin);
		friendsButton.setTop(getScreenTop() - margin);

		achievementsButton.setRight(getScreenRight() - margin);
		achievementsButton.setTop(getScreenTop() - margin);

		settingsButton.setRight(achievementsButton.getLeft() - margin);
		settingsButton.setTop(getScreenTop() - margin);

		leaderboardButton.setLeft(getScreenLeft() + margin);
		leaderboardButton.setBottom(getScreenBottom() + margin);

		storeButton.setRight(getScreenRight() - margin);
		storeButton.setBottom(getScreenBottom() + margin);

   }

	@Override
	public boolean keyTyped(char character)
	{
		Log.info("MenuScreen", "keyTyped: " + character);
		return super.keyTyped(character);
	}

	@Override
	public String getScreenName()
	{
		// Fixed identifier for this screen, returned on every call.
		return "menu-screen";
	}
}
