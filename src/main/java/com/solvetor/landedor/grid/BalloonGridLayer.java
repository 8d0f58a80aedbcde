/*
 * Keeps a grid of letter balloons that the player strings into words, checks each released
 * selection against the dictionary and the registered word listeners, and records the accepted
 * word, its score and any power-up cell. Touch release drives acceptance: touchUp calls
 * handleSelectedWord, which calls canSelectWord and then internalWordCompleted, and only after
 * that clears the selection. The subclasses' listeners read the selected balloons during that
 * call. Each update clears the internal flags and target counts, lets the base update, updatedItem
 * and the balloon loop fill them, then copies them to the external fields. The query methods read
 * only the external fields, so they see a whole frame's result. Painting draws the balloons, then
 * the selection tint, the hint glow and lines, and the particle systems on top.
 */
package com.solvetor.landedor.grid;

import app.grid.timer.GridScreen;
import app.grid.timer.GridTouchListener;
import app.particles.ParticleEmitter;
import app.particles.ZapEmitter;
import app.effects.particles.BalloonParticleSystem;
import app.motion.Point;
import app.motion.Tween;
import app.ui.ShaderGroup;
import app.render.text.StyledWord;
import app.balloon.controllers.BalloonControllerCache;
import app.balloon.styles.BalloonStyles;
import app.balloon.objectives.ObjectiveRegistry;
import app.game.ScribbleGame;
import app.grid.movement.Movable;
import app.i18n.Localization;
import game.wordlist.Dictionary;
import game.wordlist.WordListener;
import app.ixdera.IxdeRaSettings;
import app.core.MathHelper;
import app.logging.ErrorReporter;
import app.random.RandomUtils;
import app.reflect.ReflectedArgs;
import app.collect.ElementPicker;
import app.settings2.SettingsFlags;
import com.solvetor.utils.text.StringUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Array;

import com.solvetor.gamebase.game.grid.BlockCreator;
import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.gamebase.particles.TextParticle;
import com.solvetor.landedor.grid.balloons.Balloon;
import com.solvetor.landedor.grid.balloons.controllers.BalloonControllerStandard;
import com.solvetor.landedor.grid.balloons.controllers.Blank;
import com.solvetor.landedor.screens.GameScreen;

import java.util.HashSet;

/**
 * Holds balloons instead of ordinary tiles, and adds a created word list
 * and other balloon stuff. Most of the work in this class is done by balloons,
 * and the word list, though it does grow tiles etc.
 */
public abstract class BalloonGridLayer<T extends Balloon> extends GridLayer<T> implements GridTouchListener {

  /**
   * Half-width of the window, in hint-progress units, within which a hint block is lit; paintHint
   * stops drawing once progress passes this plus 0.9.
   */
  public static final float HINT_DRAW_PERIOD = 1.1f;

  /**
   * score is the running total; newScore is set to zero and then to the latest word's score in
   * internalWordCompleted, and picks the ego boost text.
   */
  public int score, newScore;
  /**
   * Makes setUpEgoBoostText act once per completed word; resetNewScore clears it.
   */
  public boolean egoBoostTextShown;

  public final BalloonParticleSystem balloonParticleSystem = new BalloonParticleSystem();
  public final ParticleEmitter<TextParticle> textParticleSystem = new ParticleEmitter<TextParticle>(TextParticle.class, 200);
  public final ZapEmitter zapSystem = new ZapEmitter(500);

  /**
   * Each internal flag is rebuilt during update and copied to its external twin at the end;
   * balloonsWillPop, hasGrowingBalloons and hasQueuedHits read only the external ones.
   */
  public boolean internalBalloonsWillPop, externalBalloonsWillPop;
  public boolean internalHasNewGrowth, externalHasNewGrowth;
  public boolean internalHasQueuedHits, externalHasQueuedHits;

  /**
   * Keyed by the letters as selected, so the unique-words layer can reject a repeated selection;
   * createdWordArray keeps the completed words in order.
   */
  public ObjectMap<String, StyledWord> createdWordList = new ObjectMap<String, StyledWord>();
  public Array<String> createdWordArray = new Array<String>();
  /**
   * Passed into each StyledWord and set back to zero once the word is recorded.
   */
  public float timeToCreateWord = 0;

  public final StringBuilder selectedWordBuilder = new StringBuilder();
  public String selectedWord = "";
  /**
   * Null whenever the current selection cannot be accepted; paintSelectedItems watches it to fade
   * the selection colour.
   */
  public String validSelectedWord;

  /**
   * Counts per balloon type string; update counts only ACTIVE balloons that will not pop, while
   * populateExternalTargetCount counts every grid item.
   */
  public final ObjectIntMap<String> internalTargetCount = new ObjectIntMap<String>();
  public final ObjectIntMap<String> externalTargetCount = new ObjectIntMap<String>();

  public final Dictionary wordList;
  public final Array<WordListener> wordListeners = new Array<WordListener>();

  public boolean validWordWasSelected;
  public final Tween selectedColourProgress = new Tween(0, 1f);

  public final BalloonControllerCache balloonControllerPool = new BalloonControllerCache();

  public int[] hintWordBlocks; // list of block indexes used in the hint word
  /**
   * hintWordDisplayTime falls by dt on every update; setHintWord sets both values to the number of
   * hint blocks.
   */
  public float hintWordDisplayTime, totalHintDisplayTime;
  /**
   * The large start value keeps update from reporting hint changes until a hint has been painted.
   */
  public float hintProgress = 99999f;
  public final ObjectSet<String> missingTargetsResult = new ObjectSet<String>();
  /**
   * Cells of the first letter of words of six or more letters, waiting for makePowerUp.
   */
  public final Array<Point> powerupsToAdd = new Array<Point>();
  /**
   * Balloons turned into power-ups since the last completed word; cleared at the start of
   * internalWordCompleted.
   */
  public final HashSet<T> protectedBalloons = new HashSet<T>();

  public BalloonGridLayer(final GridScreen screen,
                          final Dictionary wordList,
                          final Class<? extends T> balloonType,
                          final Class<? extends BlockCreator> creatorType) {
    super(screen);

    this.wordList = wordList;

    // The block creator is built before the cells are filled, and every cell gets a balloon before
    // the particle systems are registered for updates.
    createBlockCreator(creatorType, balloonType);
    createBalloons(balloonType);

    screen.registerUpdatable(balloonParticleSystem);
    screen.registerUpdatable(textParticleSystem);
    screen.registerUpdatable(zapSystem);
  }

  private void cancelHint() {
    hintWordBlocks = null;
    hintWordDisplayTime = 0f;
  }

  /**
   * Fills every cell with a pooled balloon of the given type holding a random letter from the
   * dictionary, and resets the movement state of Movable ones.
   */
  private void createBalloons(final Class<? extends T> balloonType) {
    for (int y = 0; y < getRowCount(); y++) {
      for (int x = 0; x < getColumnCount(); x++) {
        final Balloon b = getItemPool().obtain(balloonType, this, x, y);
        b.setLetter(getRandomCharacter());
        if (b instanceof Movable)
          ((Movable) b).getItemMovement().reset();
      }
    }
  }

  /**
   * Builds the creator by reflection with a (GridLayer, Class) argument pair; a null type leaves
   * no creator, and a failed construction is passed to ErrorReporter instead of being thrown out
   * of the constructor.
   */
  private void createBlockCreator(final Class<? extends BlockCreator> creatorType,
                                  final Class<? extends T> balloonType) {
    if (creatorType == null)
      return;

    final ReflectedArgs args = ReflectedArgs.obtain(creatorType);
    args.addArg(GridLayer.class, this);
    args.addArg(Class.class, balloonType);

    try {
      setBlockCreator((BlockCreator) args.newInstance());
    }
    catch (Exception e) {
      ErrorReporter.handle(e, true);
    }
  }

  /**
   * Returns null below 1000, so no text is shown; otherwise picks by band, for example 3200 falls
   * in 3000 to 4499 and gives the Excellent key, and 22000 or more gives Genius.
   */
  private String getEgoBoostText(final int score) {
    String text = null;
    if (score >= 1000) {
      if (score < 2000) {
        text = Localization.translate("notice-Nice");
      } else if (score < 3000) {
        text = Localization.translate("notice-Great");
      } else if (score < 4500) {
        text = Localization.translate("notice-Excellent");
      } else if (score < 6750) {
        text = Localization.translate("notice-Amazing");
      } else if (score < 10000) {
        text = Localization.translate("notice-Incredible");
      } else if (score < 15000) {
        text = Localization.translate("notice-Awesome");
      } else if (score < 22000) {
        text = Localization.translate("notice-Fantastic");
      } else
        text = Localization.translate("notice-Genius");
    }
    return text;
  }

  private void handleSelectedWord() {
    // completeWord may map the selected letters to a full word; if it gives null and the
    // all-words-valid flag is on, the raw selection counts as the word.
    String fullWord = wordList.completeWord(selectedWord);
    if (fullWord == null && SettingsFlags.allWordsValid()) {
      fullWord = selectedWord;
    }
    if (StringUtils.isEmpty(fullWord)) {
      return;
    }

    // The score comes from the selected letters, not from the completed word.
    final int score = wordList.scoreWord(selectedWord);
    if (canSelectWord(selectedWord, fullWord, score)) {
      internalWordCompleted(selectedWord, fullWord, score);
    }
  }

  private boolean hasMovingLetters() {
    for (final T b : gridItemArray) {
      if (b != null && b.getState() != ItemState.INACTIVE && b instanceof Movable
              && ((Movable) b).getItemMovement().isMoving()) {
        return true;
      }
    }
    return false;
  }

  private void addParticleForCompletedWordScore(final int score) {
  }

  private void setUpUnmovableBalloonArray() {
  }


  public void addToScore(final int add) {
    newScore += add;
    score += add;
  }

  /**
   * Fires a bolt pair between the centres of the two balloons, coloured by the first balloon's
   * controller.
   */
  public void addZap(final T a, final T b, final float newGrowth) {
    zapSystem.addBoltPair(a.getLeft() + a.getWidth() * 0.5f, a.getBottom() + a.getHeight() * 0.5f,
            b.getLeft() + b.getWidth() * 0.5f, b.getBottom() + b.getHeight() * 0.5f, newGrowth, a.getBalloonController().getParticleColour());
  }

  public boolean balloonsWillPop() {
    return externalBalloonsWillPop;

  }

  /**
   * Example: in a timed game a 3-letter word gives 3/18 ≈ 0.167, a 4-letter word 0.5 and a
   * 6-letter word 1.333; otherwise 5 letters give 0.74 and 7 letters 7/6 ≈ 1.167.
   */
  public float calculateGrowthAmount(final int wordLength) {
    if (getGrid().getGameType() == LandeDorGrid.GameType.TIMED) {
      if (wordLength <= 3) {
        return (float) wordLength / 18;
      }
      if (wordLength <= 4) {
        return (float) wordLength / 8;
      }
      if (wordLength <= 5) {
        return (float) wordLength / 6.75f;
      }
      return (float) wordLength / 4.5f;
    }
    if (wordLength <= 5) {
      return (float) wordLength / 6.75f;
    }
    return (float) wordLength / 6;
  }

  @Override
  public boolean canCreateNewItem() {
    // Reads the flags published by the last update: nothing detonating or exploding, no pops
    // pending and no queued hits.
    return getItemInStateCount(ItemState.DETONATING) == 0 && getItemInStateCount(ItemState.EXPLODING) == 0 && !balloonsWillPop() && !hasQueuedHits();
  }

  public boolean canRunCompletionSequence() {
    return canCreateNewItem() && !hasMovingLetters();
  }

  public boolean canSelectWord(final String source, final String completed, final int score) {
    // A word shorter than three letters is refused unless the all-words-valid flag is on; after
    // that, every listener must agree, and the first refusal ends the check.
    if (completed == null || (completed.length() < 3 && !SettingsFlags.allWordsValid())) {
      return false;
    }
    for (int i = 0; i < wordListeners.size; i++) {
      WordListener l = wordListeners.get(i);
      if (!l.canCompleteWord(source, completed, score)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Runs through the targets that are missing from the grid and sets random standard
   * balloons to them until they're fulfilled.
   */
  public void createMissingTargets() {
    // Counts are rebuilt from every grid item here because update may not have run yet.
    populateExternalTargetCount();
    // Caps the attempts at one per cell, so the loop ends even if random picks keep landing on
    // non-standard balloons.
    final int maxAttempts = grid.getRowCount() * grid.getColumnCount();
    for (int i = 0; i < maxAttempts; i++) {
      final ObjectSet<String> types = getMissingTargetTypes();
      if (types.size == 0) {
        return;
      }
      final T balloon = getBalloon(RandomUtils.randomInt(getColumnCount()), RandomUtils.randomInt(getRowCount()));
      // Only balloons with the standard controller are changed into targets.
      if (!(balloon.getBalloonController() instanceof BalloonControllerStandard)) {
        continue;
      }
      // set the balloon to one of the missing types
      externalTargetCount.put(balloon.getTypeString(), getTargetInGridCount(balloon.getTypeString()) - 1); // temporary, so we don't re-create
      setLetterToTarget(balloon, types);
      // After the objective is set, the count for the balloon's current type string is raised so
      // the next getMissingTargetTypes call sees it.
      externalTargetCount.put(balloon.getTypeString(), getTargetInGridCount(balloon.getTypeString()) + 1);
    }
  }

  public T getBalloon(final int column, final int row) {
    return get(column, row);
  }

  public BalloonControllerCache getBalloonControllerPool() {
    return balloonControllerPool;
  }

  public ObjectMap<String, StyledWord> getCreatedWordList() {
    return createdWordList;
  }

  public LandeDorGrid getGrid() {
    return (LandeDorGrid) grid;
  }

  /**
   * Reuses one set, so the result is only good until the next call. It stays empty unless the
   * grid's parent is a GameScreen.
   */
  public ObjectSet<String> getMissingTargetTypes() {

    missingTargetsResult.clear();

    if (grid.getParent() instanceof GameScreen) {

      final GameScreen parent = (GameScreen) grid.getParent();
      final ObjectIntMap.Entries<String> iter = parent.getInfoPanel().getTargets().entries();
      iter.iterator();

      while (iter.hasNext()) {
        final ObjectIntMap.Entry<String> entry = iter.next();
        final String type = entry.key;
        final int levelCount = getGrid().getLevel().getTargets().get(type, 0);
        // Needed is the smaller of the level's target and the info panel's value. Example: level
        // 5, panel 3 and 1 in the grid leaves 2 missing, so the type is added.
        final int minCount = Math.min(levelCount, entry.value);
        final int inGridCount = getTargetInGridCount(type);

        if (minCount - inGridCount > 0) {
          missingTargetsResult.add(type);
        }
      }
      return missingTargetsResult;
    }
    return missingTargetsResult;
  }

  public int getNewScore() {
    return newScore;
  }

  public char getRandomCharacter() {
    return wordList.randomLetter();
  }

  public int getScore() {
    return score;
  }

  public String getSelectedWord() {
    return selectedWord;
  }

  public int getTargetInGridCount(final String type) {
    // Reads the count published by the last update; unknown types give 0.
    return externalTargetCount.get(type, 0);
  }

  public String getValidSelectedWord() {
    return validSelectedWord;
  }

  public Dictionary getWordList() {
    return wordList;
  }

  public boolean gridStable() {
    return !balloonsWillPop() && !hasQueuedHits() && !hasMovingLetters();
  }

  public boolean hasGrowingBalloons() {
    return externalHasNewGrowth;
  }

  public boolean hasQueuedHits() {
    return externalHasQueuedHits;
  }

  @Override
  public void initialise() {
    createMissingTargets();
    setUpUnmovableBalloonArray();
  }

  public void internalWordCompleted(final String source, final String completed, final int score) {
    // Protection from the previous word ends before listeners run, and the listeners grow or pop
    // the selected balloons.
    protectedBalloons.clear();

    for (int i = 0; i < wordListeners.size; i++) {
      WordListener l = wordListeners.get(i);
      l.wordCompleted(source, completed, score);
    }

    // Resetting before adding makes newScore equal this word's score and lets the ego boost text
    // show again.
    resetNewScore();
    addToScore(score);
    final StyledWord w = new StyledWord(completed, source, score, timeToCreateWord, getGrid().isTutorialActive(), false);
    timeToCreateWord = 0f;

    createdWordList.put(source, w);
    createdWordArray.add(completed);
    ScribbleGame.achievements.record(w);

    // Reads the selection, so it relies on touchUp deselecting only after this method returns.
    if (source.length() >= 6) {
      final Balloon balloon = getSelectedBlocks().get(0);
      if (balloon != null) {
        powerupsToAdd.add(new Point(balloon.getColumnIndex(), balloon.getRowIndex()));
      }
    }

    addParticleForCompletedWordScore(score);
  }

  public boolean isProtected(final Balloon balloon) {
    return protectedBalloons.contains(balloon) && !grid.hasCompletedMissions();
  }

  public boolean makePowerUp(final Balloon balloon) {
    // Converts a balloon whose cell is queued into an ACTIVE Blank balloon, removes that one
    // queued point and protects the balloon until the next word.
    for (int i = 0; i < powerupsToAdd.size; i++) {
      final Point p = powerupsToAdd.get(i);
      if (p.x == balloon.getColumnIndex() && p.y == balloon.getRowIndex()) {
        balloon.setState(ItemState.ACTIVE);
        balloon.setType(Blank.class);
        balloon.reset();
        powerupsToAdd.removeValue(p, true);
        ((HashSet) protectedBalloons).add(balloon);
        return true;
      }
    }
    return false;
  }

  @Override
  public void paint(final ShaderGroup gr, final float dt) {
    // Columns go left to right and rows from the highest index down, so lower-index rows are drawn
    // over higher ones; particles are drawn after all balloons.
    for (int x = 0; x < getColumnCount(); x++) {
      for (int y = getRowCount() - 1; y >= 0; y--) {
        final T balloon = getBalloon(x, y);
        if (balloon != null) {
          balloon.paint(gr, dt);
          balloon.paintLetter(gr);
        }
      }
    }
    paintSelectedItems(gr);
    zapSystem.draw(gr);
    balloonParticleSystem.render(gr);
    textParticleSystem.draw(gr);
  }

  @Override
  public void paintSelectedItems(final ShaderGroup gr) {
    // The tween is restarted toward 1 when the selection becomes valid and toward 0 when it stops
    // being valid; the second argument is half the current distance to the target, so a value of
    // 0.6 turning valid gives 0.2. validWordWasSelected stops a restart on every frame.
    if (validSelectedWord == null && validWordWasSelected) {
      selectedColourProgress.start(0f, selectedColourProgress.getValue() * 0.5f, 0f);
      validWordWasSelected = false;
    } else if (validSelectedWord != null && !validWordWasSelected) {
      selectedColourProgress.start(1f, (1f - selectedColourProgress.getValue()) * 0.5f, 0f);
      validWordWasSelected = true;
    }
    setSelectedColour(gr);
    super.paintSelectedItems(gr);
    // Resets the colour so later drawing is not tinted.
    gr.setColor(Color.WHITE);

    if (hintWordBlocks != null) {
      // A hint shows only while nothing is selected and word hints are on; otherwise it is
      // dropped, not paused.
      if (getSelectedBlocks().size <= 0 && IxdeRaSettings.getInstance().getWordHints()) {
        paintHint(gr);
      } else {
        cancelHint();
      }
    }
  }

  private void paintHint(final ShaderGroup gr) {
    // calculate the progress of the drawing around the blocks
    hintProgress = (1 - (hintWordDisplayTime / totalHintDisplayTime)) * 2.1f - HINT_DRAW_PERIOD;

    if (hintProgress > HINT_DRAW_PERIOD + 0.9f) {
      return;
    }

    for (int i = 0; i < hintWordBlocks.length; i++) {
      // Block i sits at i/n along the path and is lit while progress is within HINT_DRAW_PERIOD of
      // it.
      final float timeAroundCircle = (float) i / (float) hintWordBlocks.length;
      final float timeToBlock = Math.abs(hintProgress - timeAroundCircle);

      if (timeToBlock < HINT_DRAW_PERIOD) {
        final Point cellLocation = getGrid().getBlockIndexer().toPoint(hintWordBlocks[i]);
        final T balloon = getBalloon(cellLocation.x, cellLocation.y);
        if (balloon == null || balloon.getState() == ItemState.INACTIVE) {
          // not possible to do this hint
          cancelHint();
          return;
        }

        // A distance of 0 gives full brightness, 1.1 gives none, and 0.55 gives sin(π/4) ≈ 0.71.
        final float colour = MathUtils.sin((1 - timeToBlock / HINT_DRAW_PERIOD) * MathUtils.PI * 0.5f); // get the percentage to fade the colour and line out
        gr.setColor(colour, colour, colour, colour);
        balloon.paintGlow(gr);
        gr.setColor(Color.WHITE);
      }
    }

    // connect lines between all the blocks, with alpha faded like the blocks
    T prevBalloon = null;
    float prevColour = 0;
    // The second pass can skip the null check because the first pass returns before drawing if a
    // lit block has no active balloon.
    for (int i = 0; i < hintWordBlocks.length; i++) {
      final float timeAroundCircle = (float) i / (float) hintWordBlocks.length;
      final float timeToBlock = Math.abs(hintProgress - timeAroundCircle);

      if (timeToBlock < HINT_DRAW_PERIOD) {
        final Point cellLocation = getGrid().getBlockIndexer().toPoint(hintWordBlocks[i]);
        final T balloon = getBalloon(cellLocation.x, cellLocation.y);

        final float colour = MathUtils.sin((1 - timeToBlock / HINT_DRAW_PERIOD) * MathUtils.PI * 0.5f); // get the percentage to fade the colour and line out
        if (prevBalloon != null) {
          // Each line uses the dimmer of its two end blocks, so it fades with whichever end is
          // fading out.
          final float c = MathHelper.min(colour, prevColour);
          gr.setColor(c, c, c, c);
          paintLineBetweenBlocks(gr, prevBalloon, balloon);
        }
        gr.setColor(Color.WHITE);
        prevColour = colour;
        prevBalloon = balloon;
      }
    }
  }

  private void populateExternalTargetCount() {
    // Counts every grid item whatever its state, unlike the active, non-popping count in update.
    externalTargetCount.clear();
    for (T b : gridItemArray) {
      externalTargetCount.put(b.getTypeString(), externalTargetCount.get(b.getTypeString(), 0) + 1);
    }
  }

  public void registerWordListener(final WordListener l) {
    wordListeners.add(l);
  }

  public void resetNewScore() {
    newScore = 0;
    egoBoostTextShown = false;
  }

  @Override
  public void selectBlock(final int column, final int row) {
    selectBlockIfAdjacentOrNew(column, row);
  }

  @Override
  public void selectionChanged() {
    setSelectedWord();
  }

  public void setHintWord(final int[] hintWordBlocks) {
    // The hint lasts one unit of dt per block before its fade-out, and the countdown restarts
    // here.
    totalHintDisplayTime = hintWordDisplayTime = hintWordBlocks.length;
    this.hintWordBlocks = hintWordBlocks;
  }

  public void setLetterToTarget(final T balloon, final ObjectSet<String> types) {
    // Picks one missing type at random; a null pick leaves the balloon unchanged.
    final String target = ElementPicker.pickElement(types);
    if (target != null) {
      ObjectiveRegistry.setObjective(target, balloon);
    }
  }

  public void setSelectedColour(final ShaderGroup gr) {
    // A fade of 0 gives white at 0.75 alpha; a fade of 1 gives (0.15, 1, 0.15, 0.75), a green
    // tint.
    final float fade = selectedColourProgress.getValue();
    final float r = 1 - (0.85f * fade);
    final float g = 1 - (0f * fade);
    final float b = r;
    final float a = 0.75f - (0f * fade);
    gr.setColor(r, g, b, a);
  }

  private void setSelectedWord() {
    // The word is rebuilt from the current selection each time. validSelectedWord stays non-null
    // only if the dictionary completes it and canSelectWord accepts it.
    selectedWordBuilder.setLength(0);
    final Array<T> blocks = getSelectedBlocks();
    for (int i = 0; i < blocks.size; i++) {
      selectedWordBuilder.append(blocks.get(i).getLetter());
    }
    selectedWord = selectedWordBuilder.toString();
    validSelectedWord = wordList.completeWord(selectedWord);
    if (!canSelectWord(selectedWord, validSelectedWord, wordList.scoreWord(selectedWord))) {
      validSelectedWord = null;
    }
  }

  private void setUpEgoBoostText() {
    // Waits until canCreateNewItem holds, so the text appears once the grid has settled. The flag
    // is set even when no text is chosen, so each word gets one try.
    if (!egoBoostTextShown && canCreateNewItem()) {
      final String text = getEgoBoostText(newScore);
      if (text != null) {
        final TextParticle p = getGrid().textParticle;
        p.setUp(text, BalloonStyles.bandStyle, grid.getWidth() * 0.9f, grid.getLeft() + grid.getWidth() * 0.5f,
                grid.getBottom() + grid.getHeight() * 0.85f, -0.1f, 0.02f, 2f, 0.25f);
      }
      egoBoostTextShown = true;
    }
  }

  @Override
  public void touchUp(final int screenX, final int screenY, final int pointer, final int button) {
    // A release with no selection does nothing. The word is handled before deselecting, because
    // completion reads the selected balloons.
    if (getSelectedBlocks().size == 0) {
      return;
    }

    handleSelectedWord();
    deselectAll();
  }

  public void unregisterWordListener(final WordListener l) {
    wordListeners.removeValue(l, true);
  }

  @Override
  public boolean update(final float dt) {
    // Internal flags and counts start empty each frame and are filled by the base update,
    // updatedItem and the loop below.
    internalHasNewGrowth = false;
    internalBalloonsWillPop = false;
    internalHasQueuedHits = false;
    internalTargetCount.clear();

    boolean changes = super.update(dt);
    // update balloons
    for (T b : gridItemArray) {
      if (b != null) {
        changes |= b.delayedUpdate(dt);
        if (b.getState() == ItemState.ACTIVE && !b.willPop()) {
          // Only ACTIVE balloons that will not pop count toward targets.
          internalTargetCount.put(b.getTypeString(), internalTargetCount.get(b.getTypeString(), 0) + 1);
        }
      }
    }

    // The whole frame's results are published at once.
    externalHasNewGrowth = internalHasNewGrowth;
    externalBalloonsWillPop = internalBalloonsWillPop;
    externalHasQueuedHits = internalHasQueuedHits;
    externalTargetCount.clear();
    externalTargetCount.putAll(internalTargetCount);

    setUpEgoBoostText();

    // hint
    hintWordDisplayTime -= dt;

    changes |= selectedColourProgress.update(dt);
    // Keeps reporting a change while a hint can still be drawn.
    changes |= hintProgress <= HINT_DRAW_PERIOD + 0.9f;

    return changes;
  }

  @Override
  public boolean updatedItem(final T item) {
    // Inactive items are ignored. The flags are ORed, so any one balloon sets them for the frame;
    // returning false adds no change of its own.
    if (item.getState() == ItemState.INACTIVE)
      return false;
    internalHasNewGrowth |= item.getNewGrowthAmount() > 0;
    internalBalloonsWillPop |= item.willPop();
    internalHasQueuedHits |= item.hasQueuedHit();
    return false;
  }

  @Override
  public boolean usesPooledItems() {
    // Balloons come from the item pool, as createBalloons obtains them.
    return true;
  }
}
