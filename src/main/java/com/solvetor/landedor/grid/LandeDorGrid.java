/*
 * Sets up a square word-puzzle grid with three layers (base cells, balloons and covers), loads the
 * level into them and offers automatic word hints. In the hint cycle, updateTimers counts timeLeft
 * down once any tutorial is done. When it runs out, update calls tryFindWord, which flattens the
 * active balloon letters with buildLetterGrid and starts the WordFinder with this grid as
 * callback. onProgress then marks the finished result on the balloon layer. The balloon layer must
 * exist before the movement updatable, the creator listener and setLevel, so the constructor keeps
 * that order.
 */
package com.solvetor.landedor.grid;

import app.balloon.styles.BalloonStyles;
import com.solvetor.gamebase.controls.base.GameContext;
import app.effects.particles.BalloonGrowthListener;
import app.effects.particles.PopParticleSystem;
import app.grid.movement.GridMovement;
import app.grid.timer.GridScreen;
import app.grid.timer.ItemVisitor;
import app.i18n.Localization;
import app.level.loader.LevelGridLoader;
import app.log.Log;
import app.logging.ErrorReporter;
import app.platform2.PlatformUtils;
import app.reflect.ReflectedArgs;
import com.solvetor.utils.text.StringUtils;
import app.ui.ShaderGroup;
import app.ui.button.TextButton;
import app.ui.tutorial.TutorialControl;
import app.ixdera.IxdeRaAssets;
import app.ixdera.IxdeRaSettings;
import app.wordsearch.search.FinderCallback;
import app.wordsearch.search.WordFinder;
import game.wordlist.Dictionary;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

import com.solvetor.gamebase.game.gameoverhandlers.GameOverHandler;
import com.solvetor.gamebase.game.grid.BlockCreator;
import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.gamebase.game.missionhandlers.MissionHandler;
import com.solvetor.gamebase.particles.TextParticle;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.controls.tutorial.LandeDorTutorialDialog;
import com.solvetor.landedor.controls.tutorial.LandeDorTutorialPage;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.BalloonControllerStandard;
import com.solvetor.landedor.grid.covers.LollyCover;
import com.solvetor.landedor.grid.covers.StaticCoverLayer;
import com.solvetor.landedor.levels.LandeDorLevel;
import com.solvetor.landedor.screens.GameScreen;

public class LandeDorGrid extends GridScreen implements FinderCallback {

	public static enum GameType {
		RELAXED,
		TIMED
	}
	
	public BaseGridLayer<BaseGridItem> baseLayer;
	public BalloonGridLayer<Balloon> balloonLayer;
	public StaticCoverLayer<LollyCover> coverLayer;
	public TutorialControl tutorial;
	
	public final TextParticle textParticle = new TextParticle();
	
	public Array<String> words = new Array<String>();
	public Array<BalloonGrowthListener> listeners = new Array<BalloonGrowthListener>();
	
	public GameType gameType;
	public PopParticleSystem effects;
	
	public WordFinder wordFinder;
	
	/**
	 * Row-major letter indexes, one byte per cell at y * columns + x, with -128 for cells holding
	 * no usable letter. The array is allocated on the first build and reused after that, so its
	 * size is fixed then.
	 */
	public byte[] letterGrid;
	
	public final Dictionary alphabet;
	
	/**
	 * Seconds until an automatic hint search. tryFindWord sets it back to 15 on every call, and
	 * update does the same while balloons are about to pop.
	 */
	public float timeLeft = 15;
	
	public LandeDorLevel level;
	
	@SuppressWarnings("unchecked")
	public LandeDorGrid(GameContext context, LandeDorLevel level, GameType gameType, 
			Class<? extends BalloonGridLayer> balloonLayerClass,
			Class<? extends Balloon> balloonClass, Class<? extends BlockCreator> blockCreatorClass,
			Class<? extends MissionHandler>[] missionHandlerClass, 
			Class<? extends GameOverHandler>[] gameOverHandlerClasses,
			Dictionary alphabet) {
		// The size comes from the level's column and row counts before setLevel has stored or
		// applied the level.
		super(context, level.getColumnCount(), level.getRowCount(), missionHandlerClass, gameOverHandlerClasses);
		
		effects = new PopParticleSystem();
		this.alphabet = alphabet;
		this.gameType = gameType;
		setSize(BaseScreen.getScreenWidth(), BaseScreen.getScreenHeight());
	
		createBaseLayer();
		
		createBalloonLayer(balloonLayerClass, balloonClass, blockCreatorClass, alphabet);
		// GridMovement is built on the balloon layer, so createBalloonLayer has to run first.
		GridMovement gridMovement = new GridMovement(getBalloonLayer());
		insertUpdatable(gridMovement);
		
		createCoverLayer();
		
		// The level is applied only after all three layers exist, because the loader is given this
		// whole grid.
		setLevel(level);
		
		registerUpdatable(textParticle);
		
		registerUpdatable(effects);
		
		// Sized rows by columns, matching the array buildLetterGrid produces.
		wordFinder = new WordFinder(alphabet, level.getRowCount(), level.getColumnCount());
	}
	
	public void addCreatorListener() {
		// For each item the block creator reports, a balloon with a standard controller gets a
		// letter aimed at the layer's missing target types, and only if there are any. The cast
		// assumes the creator hands over balloons.
		ItemVisitor vis = new ItemVisitor() {
		
			@Override
			public void visit(GridItem item) {
				Balloon balloon = (Balloon)item;
				if (balloon.getBalloonController() instanceof BalloonControllerStandard) {
					ObjectSet missingTargetTypes = balloonLayer.getMissingTargetTypes();
					if (missingTargetTypes.size > 0) {
						balloonLayer.setLetterToTarget(balloon, missingTargetTypes);
					}
				}
			}
		};
		
		balloonLayer.getBlockCreator().addListener(vis);
	}
	
	public final void createBaseLayer() {
		baseLayer = new BaseGridLayer(this);
		// x runs over columns and y over rows, with one BaseGridItem per cell.
		for (int y = 0; y < getRowCount(); y++) {
			for (int x = 0; x < getColumnCount(); x++) {
				baseLayer.set(x, y, new BaseGridItem(baseLayer, x, y));
			}
		}
		addLayer(baseLayer);
	}
	
	public final void createCoverLayer() {
		coverLayer = new StaticCoverLayer<>(this);
		addLayer(coverLayer);
	}
	
	public final byte[] buildLetterGrid() {
		if (letterGrid == null)
			letterGrid = new byte[getRowCount() * getColumnCount()];
		
		for (int y = 0; y < getRowCount(); y++) {
			for (int x = 0; x < getColumnCount(); x++) {
			
				Balloon balloon = balloonLayer.getBalloon(x, y);
				
				// A cell gets the alphabet index of its first character only if its balloon
				// exists, is ACTIVE and selectable, and holds a letter or a single space;
				// otherwise it gets -128. With 6 columns, cell (2, 1) is written at 1*6+2 = 8.
				if (balloon != null && balloon.getState() == ItemState.ACTIVE && balloon.canSelect()) {
					if (alphabet.isLetter(balloon.getLetter()) || StringUtils.isEqual(balloon.getLetter(), " ")) {
						letterGrid[(y * getColumnCount()) + x] = alphabet.getCharIndex(balloon.getLetter().charAt(0));
					} else {
						letterGrid[(y * getColumnCount()) + x] = -128;
					}					
				} else {
					letterGrid[(y * getColumnCount()) + x] = -128;
				}
			}
		}
		
		return letterGrid;
	}
	
	/**
	 * Scans thresholds from highest to lowest; reaching one is enough, as in LandeDorLevel.getStars. With
	 * {100,200,300}, 250 gives 2 and 200 gives 2. No thresholds gives 0.
	 */
	public int getStarRank() {
		for (int i = level.getScores().length-1; i >= 0; i--) {
			if (getScore() >= level.getScores()[i]) {		
				return i+1;
			}
		}
	
		return 0;
	}
	
	public BalloonGridLayer<Balloon> getBalloonLayer() {
		return balloonLayer;
	}

	public BaseGridLayer<BaseGridItem> getBaseLayer() {
		return baseLayer;
	}
	
	public int getFailedFlag() {
		// 1 while the missions are not all complete, 0 once they are.
		return !hasCompletedMissions() ? 1 : 0;
	}
	
	public GameType getGameType() {
		return gameType;
	}

	public LandeDorLevel getLevel() {
		return level;
	}
	
	public Array<String> getWords() {
		return words;
	}
	
	public int getScore() {
		return balloonLayer.getScore();
	}
		
	public StaticCoverLayer<LollyCover> getCoverLayer() {
		return coverLayer;
	}
	
	public PopParticleSystem getEffects() {
		return effects;
	}
	
	public WordFinder getWordFinder() {
		return wordFinder;
	}

	public boolean hasPendingEffects() {
		// True if any of five activities is still running: balloon particles, pending pops,
		// growing balloons, queued hits or pop effects. tryFindWord will not start a hint while
		// this holds.
		return balloonLayer.balloonParticleSystem.hasActiveParticles() || balloonLayer.balloonsWillPop() ||  balloonLayer.hasGrowingBalloons() || balloonLayer.hasQueuedHits() || effects.hasActiveParticles();
	}
	
	public boolean isScreenPaused() {
		// Only a GameScreen with an open dialog counts as paused; any other screen never pauses
		// the grid.
		return screen instanceof GameScreen && ((GameScreen)screen).isDialogOpen();
	}
	
	public boolean isTutorialActive() {
		return tutorial != null && !tutorial.isComplete();
	}
	
	public void createTutorial() {
		// A tutorial is created only when the level names one and levels/tutorial/<name> exists,
		// so otherwise tutorial stays null.
		if (!StringUtils.isEmpty(level.getTutorial())) {
			TextButton button = new TextButton(parent, BalloonStyles.pinStyle, IxdeRaAssets.getInstance().buttonTexture, Localization.translate("button-Skip"), 0.18F);
			FileHandle tutFile = Gdx.files.internal("levels/tutorial/" + level.getTutorial());
			if (tutFile.exists()) {	
				tutorial = new TutorialControl<LandeDorTutorialPage>(parent, button, tutFile, LandeDorTutorialPage.class, LandeDorTutorialDialog.class);
			}
		}
	}
	
	public void tryFindWord(int x, int y) {
		// && binds tighter than ||, so the first test means a search has a result but is not
		// finished. The other tests skip the search when missions are done, hints are off in
		// settings, the grid is busy or effects are pending. Either way the timer goes back to 15,
		// so the next attempt comes 15 seconds later.
		if (wordFinder.hasResult() && !wordFinder.isFinished() || hasCompletedMissions() || !IxdeRaSettings.getInstance().getWordHints() || isBusy() || hasPendingEffects()) {
			timeLeft = 15F;
			return;
		}
		
		wordFinder.setCollectAll(true);
		// The search takes the current letters, the balloon layer's created-word array and the
		// start column and row, and reports back to this grid.
		wordFinder.start(buildLetterGrid(), balloonLayer.createdWordArray, x, y,this);
		
		timeLeft = 15F;
	}
	
	@Override
	public void updateTimers(float delta) {
		
		// While paused, neither the base timers nor the hint countdown advance.
		if (isScreenPaused())
			return;
		
		super.updateTimers(delta);
		
		// The hint countdown only runs once the tutorial is gone or finished
		if (tutorial == null || tutorial.isComplete())
			timeLeft -= delta;
		
		// A render is requested on every tick while the countdown is at or below zero.
		if (timeLeft <= 0) {
			PlatformUtils.requestRendering();
		}
	
		// This accumulates on every unpaused tick, whatever the tutorial state.
		balloonLayer.timeToCreateWord += delta;
	}
	
	@Override
	public void initialise() {
		super.initialise();	
	}
	
	@Override
	public void moveToFront() {
		super.moveToFront();
		// The tutorial is raised after the grid so that it stays above it.
		if (tutorial != null)
			tutorial.moveToFront();
	}
	
	@Override
	public void paint(ShaderGroup batch, float delta) {
		super.paint(batch, delta);
		
		effects.render(batch);
		
		if (textParticle.getLife() > 0) {
			textParticle.paint(batch);
			// The batch colour is reset to white after the text particle, so later drawing on this
			// batch starts from white.
			batch.setColor(Color.WHITE);
		}
	}
	
	@Override
	public void screenResized() {
		super.screenResized();
		setSize(BaseScreen.getScreenWidth(), BaseScreen.getScreenHeight());
	}
	
	@Override
	public boolean update(float delta) {
		
		if (isScreenPaused()) {
			return false;
		}
		
		// Pending pops keep pushing the hint back; otherwise an expired timer starts a search from
		// column 3, row 4.
		if (balloonLayer.balloonsWillPop()) {
			timeLeft = 15;
		} else if (timeLeft <= 0) {
			tryFindWord(3, 4);
		}
		
		// The non-short-circuit | means tryFinish runs every frame. The result is true when
		// super.update is true or tryFinish returns false.
		return super.update(delta) | !wordFinder.tryFinish();		
	}
	
	@Override
	public boolean onWordFound(int[] tiles) {
		// Accepts every match the finder reports.
		return true;
	}

	@Override
	public void onMissionComplete() {
		IxdeRaAssets.getInstance().popSound.play();
	}
	
	@Override
	public void onProgress(float amountComplete, int anagramsFound, String word, int wordTiles,
			String betterWord, int betterWordTiles) {
		
		// Acts only when the search is complete. A word with spaces gets a completed form from the
		// alphabet for the log, and its spaces are logged as underscores. The result tiles are
		// then marked as the hint.
		if (amountComplete == 1) {
			int[] result = wordFinder.getLastResult();
			if (result != null) {
				String text = wordFinder.toWordText(result);
				String betterText = null;
				if (text.contains(" ")) {
					betterText = alphabet.completeWord(text);
					text = text.replace(" ", "_");
				}
				
				Log.info("hint word", text + (betterText != null ? " (" + betterText + ")" : ""));
				
				balloonLayer.setHintWord(result);
			}
		}
	}
	
	
	@Override
	public boolean isBlocked(int reason) {
		// Any nonzero reason blocks. Reason 0 also blocks when the level names a tutorial but no
		// tutorial control was created, for example because its file was missing.
		return super.isBlocked(reason) || reason != 0 || (level.getTutorial() != null && tutorial == null);
	}
	
	public void addBalloonGrowthListener(BalloonGrowthListener listener) {
		listeners.add(listener);
	}
	
	public void notifyBalloonGrowing(Balloon balloon) {
		// Listeners are called in the order they were added, and one added twice is called twice.
		for (int i = 0; i < listeners.size; i++) {
			listeners.get(i).balloonGrowing(balloon);
		}
	}
	
	/**
	 * The parameters are screen dimensions. The grid is a square on the shorter side, and each
	 * cell is capped at a sixth of it: 720 by 1280 gives a 720 by 720 grid with cells of at most
	 * 120.
	 */
	public void setSize(int levelWidth, int levelHeight) {
		
		float gridWidth = Math.min(levelWidth, levelHeight);
		
		setWidth((int)gridWidth);
		setHeight(getWidth());
		setMaxCellWidth(getWidth() / 6F);
		setMaxCellHeight(getWidth() / 6F);
	}
	
	@SuppressWarnings("unchecked")
	public final void createBalloonLayer(Class<? extends BalloonGridLayer> balloonLayerClass, Class<? extends Balloon> balloonClass, Class<? extends BlockCreator> blockCreatorClass, Dictionary alphabet) {
		// The layer class is built by reflection with four arguments in this order: the grid, the
		// alphabet, the balloon class and the block creator class, so it needs a constructor
		// taking them. On any exception, ErrorReporter.handle is called with true, and the layer
		// is neither added nor given the creator listener.
		try {
			
			ReflectedArgs args = ReflectedArgs.obtain(balloonLayerClass);
			args.addArg(GridScreen.class, this);
			args.addArg(Dictionary.class, alphabet);
			args.addArg(Class.class, balloonClass);
			args.addArg(Class.class, blockCreatorClass);
		
			balloonLayer = (BalloonGridLayer<Balloon>) args.newInstance();
			addLayer(balloonLayer);
			addCreatorListener();
					
		} catch (Exception e) {
			ErrorReporter.handle(e, true);
		}
	}
	
	public void setLevel(LandeDorLevel level) {
		// The level is stored first, then applied through a new LevelGridLoader given this grid.
		this.level = level;
		LevelGridLoader gridLoader = new LevelGridLoader(this);
		gridLoader.applyLevel();
	}
	
	public void addWord(String word) {
		// Words are appended as given, duplicates included.
		words.add(word);
	}
}
