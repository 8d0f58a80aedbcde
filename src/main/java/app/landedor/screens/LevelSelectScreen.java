package app.landedor.screens;

import app.backend.scores.ScoreEntry;
import app.gamebase.controls.buttons.ButtonListener;
import app.gamebase.controls.buttons.IconButton;
import app.gamebase.controls.labels.TitleLabel;
import app.gamebase.render.Renderer;
import app.gamebase.screens.ScrollScreen;
import app.gamebase.services.GameServices;
import app.landedor.LandeDorAssets;
import app.landedor.LandeDorGame;
import app.landedor.controls.bars.TopBar;
import app.levelbutton.LevelButton;
import app.landedor.controls.dialogs.LevelStartDialog;
import app.landedor.controls.dialogs.ScoresPanel;
import app.offers.SkipLevelOffer;
import app.log.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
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
public class LevelSelectScreen<T extends LandeDorGame> extends ScrollScreen
{
	public TopBar scoreButton;
	public Array<LevelButton> levelButtons = new Array<LevelButton>();

	public final Color backgroundColor = Color.valueOf("29ac1cff");
	public final GameType gameType;
	public final IconButton backButton;

	public LevelSelectScreen(final LandeDorGame game, final GameType gameType)
	{
		super(game);
		this.gameType = gameType;

		final TitleLabel titleLabel = new TitleLabel(this, LandeDorAssets.get().levelSelectTitle, 0.045f, 0.08f);
		addControl(titleLabel);

			backButton = new IconButton(this, LandeDorAssets.get().backIcon, 0.12f);
			backButton.addListener(new ButtonListener() { @Override public boolean onRelease(BaseControl caller) {
				showMenu();
				return true; }
			});
		addControl(backButton);

		horizontalScroll = false;
		verticalScroll = true;

		// Populate user's available skip level attempts remaining count.
		LandeDorGame.getInstance().getLevelStore().setSkipCount(GameServices.users.getCurrentUser().getInventoryItemCount(SkipLevelOffer.buildSkipLevelId()));

		setUp();

        // Add a button for each of the game's levels.
        addLevelButtons(game.getLevelStore().getLevels());

        setReady(true);
		addTopBar();

		topPadding = relativeSize(0.2F);

		Array<ScoreEntry> entries = buildFriendScores();

		// The list always starts with the user's own entry, so a size above one means at least one
		// friend with a positive score.
		if(entries.size > 1)
		{
			final ScoresPanel scoresPanel = new ScoresPanel(this, entries, null);
			addControl(scoresPanel);
			scoresPanel.useRelativePosition = false;
			scoresPanel.bottomScale = 0.0f;
			scoresPanel.leftScale = 0.0f;
			scoresPanel.rightScale = 0.0f;
			scoresPanel.setPinned(true);
			// Reserves room below the last row so the pinned panel does not cover it.
			bottomPadding = relativeSize(0.1f) + scoresPanel.getHeight();
		}


		// Controls added later are stacked over it, so the back button is brought back on top.
		backButton.moveToFront();
	}

	public final void addTopBar()
	{
		scoreButton = new TopBar(this);
		addControl(scoreButton);
	}
	/**
	 * The user's own entry is always first and kept even at zero. Friends who can't be looked up,
	 * or who have a score of zero or less, are left out.
	 */
	public final Array<ScoreEntry> buildFriendScores()
	{

		Array<ScoreEntry> entries = new Array<ScoreEntry>();

		// Start with this user's score.
		User u = GameServices.users.getCurrentUser();
		ScoreEntry myScoreEntry = new ScoreEntry(u.getFirstName(), null, u.getFacebookId(), u.calculateGameScore(gameType.toString()));
		entries.add(myScoreEntry);

		for(String friendId : GameServices.users.getCurrentUser().getFriendIds())
		{
			User friend = GameServices.users.getUser(friendId);
			if(friend == null)
				continue;
			int score = friend.calculateGameScore(gameType.toString());
			if (score <= 0)
				continue;

			entries.add(new ScoreEntry(friend.getFirstName(), null, friend.getFacebookId(), score));
		}
		entries.sort();

		return entries;
	}

	@Override
	public void resetScroll()
	{
		super.resetScroll();
		// Rows are laid out at negative y going down. This shifts the view down by a screen
		// height, leaving topPadding above the first row.
		scrollY = -getScreenHeight() + levelButtons.get(0).getHeight() + topPadding;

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
			columns = (int)Math.floor(BaseScreen.displayWidth() / BaseScreen.displayHeight() * 4);

		}
		// With a 1000 wide screen, 200 wide buttons and 4 columns, the gap is 50, startX is 25 and
		// offsetX is 150.
		float gap = (getScreenWidth() - (buttonSize * columns)) / columns;

		// Offset for the actual first button to be centered.
		float startX = gap * 0.5f;

		// Offset for the second row of buttons to be centered below first row.
		float offsetX = (buttonSize + gap) * 0.5f + startX;
		float x = startX;
		float y = relativeSize(-1.0f);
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
				y -= relativeSize(0.2f);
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
			if(GameServices.users.getCurrentUser().getLevelProgress(LandeDorLevel.getLevelId(button.getLevel().getKey())).getAttempts() > 0)
				lastAttempted = button;
		}

		if(lastAttempted != null)
		{
			// The bounds must match the current layout before scrollY is clamped to them.
			updateScrollBounds();
			scrollY = lastAttempted.getBottom() - (lastAttempted.getHeight() * 2);
			scrollY = Math.min(Math.max(scrollY, minScrollY), maxScrollY);
			Log.message("yOffset", "" + scrollY);
		}
	}

	@Override
	public boolean keyDown(int keycode)
	{
		// Back key or D-pad left.
		if(keycode == 4 || keycode == 21)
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
	public boolean update(float dt)
	{
		boolean out = super.update(dt);

		// Offsets by the scroll so the button keeps its place in the top-left corner.
		backButton.setLeft(margin + scrollX);
		backButton.setTop(getScreenHeight() + scrollY - margin);

		return out;
	}

	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);

		// Layout buttons taking current screen size into account.
		layoutLevelButtons();

		// The scroll bounds depend on button positions, so they are updated after layout.
		updateScrollBounds();
	}

	public final void addLevelButtons(Array<LandeDorLevel> levels)
	{
		for(int i = 0; i < levels.size; i++)
		{
			final LandeDorLevel level = levels.get(i);

			LevelButton button = new LevelButton(this, level);
			button.setName("LevelButton-" + level.getKey());
			button.addListener(new ButtonListener()
			{
				@Override
				public boolean onRelease(BaseControl caller)
				{
					startLevel(level);
					return true;
				}
			});

			// Locked levels still get a button, but it stays disabled.
			button.setEnabled(level.isUnlocked());
			levelButtons.add(button);
		}

		layoutLevelButtons();
	}

	public final void startLevel(LandeDorLevel level)
	{
		new LevelStartDialog(this, level, gameType);
	}

	@Override
	public void render(Renderer batch, float dt)
	{
		Gdx.gl20.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
		// Clear the colour buffer.
		Gdx.gl20.glClear(16384);

		super.render(batch, dt);
	}

	public final void showMenu()
	{
		showScreen(new MenuScreen((LandeDorGame) game));
	}

}
