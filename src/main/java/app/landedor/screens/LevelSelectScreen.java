package app.landedor.screens;

import com.solvetor.backendshared.objects.LeaderboardEntry;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.gamebase.controls.labels.TitleLabel;
import app.ui.ShaderGroup;
import app.screens.ScrollablePane;
import app.game.ScribbleGame;
import app.ixdera.IxdeRaAssets;
import app.ixdera.IxdeRaGame;
import garden.score.ScoreButton;
import app.levelbutton.LevelButton;
import app.dialog.NextLevelDialog;
import app.dialog.StarsPanel;
import app.offers.SkipLevelOffer;
import app.log.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.solvetor.backendshared.objects.users.User;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.grid.LandeDorGrid.GameType;
import com.solvetor.landedor.levels.LandeDorLevel;

/**
 * Scrollable grid of level buttons for one game type. It has a back button that follows the
 * scroll, a top bar, and a friend score panel pinned at the bottom.
 */
public class LevelSelectScreen<T extends IxdeRaGame> extends ScrollablePane
{
	public ScoreButton scoreButton;
	public Array<LevelButton> levelButtons = new Array<LevelButton>();

	public final Color backgroundColor = Color.valueOf("29ac1cff");
	public final GameType gameType;
	public final PressableControl backButton;

	public LevelSelectScreen(final IxdeRaGame game, final GameType gameType)
	{
		super(game);
		this.gameType = gameType;

		final TitleLabel titleLabel = new TitleLabel(this, IxdeRaAssets.getInstance().levelsHeader, 0.045f, 0.08f);
		addControl(titleLabel);

			backButton = new PressableControl(this, IxdeRaAssets.getInstance().closeButton, 0.12f);
			backButton.addListener(new PressHandler() { @Override public boolean onRelease(BaseControl caller) {
				showMenu();
				return true; }
			});
		addControl(backButton);
		// Pinned to the view's corner, so it takes no part in the scroll limits.
		addIgnoredControl(backButton);

		horizontalEnabled = false;
		verticalEnabled = true;

		// Populate user's available skip level attempts remaining count.
		IxdeRaGame.getInstance().getLevels().setSkippedLevels(ScribbleGame.userManager.getCurrentUser().getInventoryItemCount(SkipLevelOffer.buildSkipLevelId()));

		freezeLayout();

        // Add a button for each of the game's levels.
        addLevelButtons(game.getLevels().getLevels());

        unlockLayout(true);
		addTopBar();

		topMargin = toPixelSize(0.2F);

		Array<LeaderboardEntry> entries = buildFriendScores();

		// The list always starts with the user's own entry, so a size above one means at least one
		// friend with a positive score.
		if(entries.size > 1)
		{
			final StarsPanel scoresPanel = new StarsPanel(this, entries, null);
			addControl(scoresPanel);
			scoresPanel.useRelativePosition = false;
			scoresPanel.bottomScale = 0.0f;
			scoresPanel.leftScale = 0.0f;
			scoresPanel.rightScale = 0.0f;
			scoresPanel.setPinned(true);
			// Reserves room below the last row so the pinned panel does not cover it.
			bottomMargin = toPixelSize(0.1f) + scoresPanel.getHeight();
		}


		// Controls added later are stacked over it, so the back button is brought back on top.
		backButton.moveToFront();
	}

	public final void addTopBar()
	{
		scoreButton = new ScoreButton(this);
		addControl(scoreButton);
	}
	/**
	 * The user's own entry is always first and kept even at zero. Friends who can't be looked up,
	 * or who have a score of zero or less, are left out.
	 */
	public final Array<LeaderboardEntry> buildFriendScores()
	{

		Array<LeaderboardEntry> entries = new Array<LeaderboardEntry>();

		// Start with this user's score.
		User user = ScribbleGame.userManager.getCurrentUser();
		LeaderboardEntry myScoreEntry = new LeaderboardEntry(user.getFirstName(), null, user.getFacebookId(), user.calculateGameScore(gameType.toString()));
		entries.add(myScoreEntry);

		for(String friendId : ScribbleGame.userManager.getCurrentUser().getFriendIds())
		{
			User friend = ScribbleGame.userManager.getCachedUser(friendId);
			if(friend == null)
				continue;
			int score = friend.calculateGameScore(gameType.toString());
			if (score <= 0)
				continue;

			entries.add(new LeaderboardEntry(friend.getFirstName(), null, friend.getFacebookId(), score));
		}
		entries.sort();

		return entries;
	}

	@Override
	public void resetOffsets()
	{
		super.resetOffsets();
		// Rows are laid out at negative y going down. This shifts the view down by a screen
		// height, leaving topMargin above the first row.
		offsetY = -getScreenHeight() + levelButtons.get(0).getHeight() + topMargin;

		// Automatically scroll to last attempted level, if possible.
		scrollToLastAttempted();
	}

	public final void layoutLevelButtons()
	{
		// Every button is taken to be as wide as the first one, so this needs at least one level.
		float buttonSize = levelButtons.get(0).getWidth();

		int columns = 4;
		if(BaseScreen.isLandscape())
		{
			columns = (int)Math.floor(BaseScreen.getScreenWidth() / BaseScreen.getScreenHeight() * 4);

		}
		// With a 1000 wide screen, 200 wide buttons and 4 columns, the gap is 50, startX is 25 and
		// offsetX is 150.
		float gap = (getScreenWidth() - (buttonSize * columns)) / columns;

		// Offset for the actual first button to be centered.
		float startX = gap * 0.5f;

		// Offset for the second row of buttons to be centered below first row.
		float offsetX = (buttonSize + gap) * 0.5f + startX;
		float x = startX;
		float y = toPixelSize(-1.0f);
		float col = 0;
		int row = 0;

		for(int i = 0; i < levelButtons.size; i++)
		{
			LevelButton button = levelButtons.get(i);
			button.setLeft(x);
			button.setBottom(y);

			x += (buttonSize + gap);
			col += 1;

			// Offset rows start col at 0.5, so they wrap after columns - 1 buttons. With 4
			// columns, rows alternate 4, 3, 4 and stay centred.
			if(col > columns - 1)
			{
				row += 1;
				if(row % 2 == 0)
				{
					col = 0;
					x = startX;
				}
				else
				{
					col = 0.5f;
					x = offsetX;
				}
				y -= toPixelSize(0.2f);
			}
		}
	}

	/**
	 * Scrolls to the last attempted level, if there is one available.
	 */
	public final void scrollToLastAttempted()
	{
		// "Last" means the highest list position with any attempts, not the most recent in time.
		LevelButton lastAttempted = null;
		for(int i = 0; i < levelButtons.size; i++)
		{
			LevelButton button = levelButtons.get(i);

			// Retrieve the game progress for the given user and level id.
			if(ScribbleGame.userManager.getCurrentUser().getLevelProgress(LandeDorLevel.levelKey(button.getLevel().getLevelId())).getAttempts() > 0)
				lastAttempted = button;
		}

		if(lastAttempted != null)
		{
			// The bounds must match the current layout before offsetY is clamped to them.
			updateBounds();
			offsetY = lastAttempted.getBottom() - (lastAttempted.getHeight() * 2);
			offsetY = Math.min(Math.max(offsetY, minOffsetY), maxOffsetY);
			Log.message("yOffset", "" + offsetY);
		}
	}

	@Override
	public boolean keyDown(int keycode)
	{
		// Back key or D-pad left.
		if(keycode == Input.Keys.BACK || keycode == Input.Keys.DPAD_LEFT)
		{
			// Controls on the screen get the key first. The menu opens only if they leave it
			// unhandled, and the key is consumed either way.
			if(!super.keyDown(keycode))
				showMenu();
			return true;
		}
		return super.keyDown(keycode);
	}

	@Override
	public boolean updateState(float dt)
	{
		boolean changed = super.updateState(dt);

		// Offsets by the scroll so the button keeps its place in the top-left corner.
		backButton.setLeft(margin + offsetX);
		backButton.setTop(getScreenHeight() + offsetY - margin);

		return changed;
	}

	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);

		// Layout buttons taking current screen size into account.
		layoutLevelButtons();

		// The scroll bounds depend on button positions, so they are updated after layout.
		updateBounds();
	}

	public final void addLevelButtons(Array<LandeDorLevel> levels)
	{
		for(int i = 0; i < levels.size; i++)
		{
			final LandeDorLevel level = levels.get(i);

			LevelButton button = new LevelButton(this, level);
			button.setName("LevelButton-" + level.getLevelId());
			button.addListener(new PressHandler()
			{
				@Override
				public boolean onRelease(BaseControl caller)
				{
					startLevel(level);
					return true;
				}
			});

			// Locked levels still get a button, but it stays disabled.
			button.setEnabled(level.isCounted());
			levelButtons.add(button);
		}

		layoutLevelButtons();
	}

	public final void startLevel(LandeDorLevel level)
	{
		new NextLevelDialog(this, level, gameType);
	}

	@Override
	public void drawScene(ShaderGroup batch, float dt)
	{
		Gdx.gl20.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
		// Clear the colour buffer.
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

		super.drawScene(batch, dt);
	}

	public final void showMenu()
	{
		startTransitionTo(new MenuScreen((IxdeRaGame) game));
	}

}
