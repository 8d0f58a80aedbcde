/*
 * Shows a letter on a balloon in one grid cell that inflates as it is hit and pops when full.
 * update turns queued hits into pending growth, and delayedUpdate feeds that into the
 * balloonGrowth tween (0 empty to 1 full). A full or forced balloon pops when no other balloon on
 * the layer is exploding: it scores, explodes briefly, then goes INACTIVE unless the layer makes
 * it a power-up. Textures, score, growth multiplier and sounds come from a pooled
 * BalloonController that setType swaps. Painting caches textures in the shared "game" glow cache
 * and scales them by growth and an appear tween.
 */
package com.solvetor.landedor.grid.balloons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import app.base.draw.paint.Paintable;
import app.grid.timer.Selectable;
import app.motion.Tween;
import app.cache.CacheRegistry;
import app.ui.ShaderGroup;
import app.balloon.styles.BalloonStyles;
import app.ixdera.IxdeRaAssets;
import com.solvetor.gamebase.rendering.glow.GlowCache;
import com.solvetor.gamebase.rendering.glow.GlowRegion;
import com.solvetor.gamebase.rendering.glow.GlowRenderer;

import com.badlogic.gdx.math.Rectangle;
import com.solvetor.gamebase.game.grid.GridItem;
import com.solvetor.gamebase.game.grid.GridLayer;
import com.solvetor.gamebase.game.grid.ItemState;
import com.solvetor.gamebase.particles.TextParticle;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.landedor.game.powerups.BasePowerUp;
import com.solvetor.landedor.grid.BalloonGridLayer;
import com.solvetor.landedor.grid.LandeDorGrid;
import com.solvetor.landedor.grid.balloons.controllers.BalloonController;
import com.solvetor.landedor.grid.balloons.controllers.BalloonControllerStandard;

public class Balloon extends GridItem implements Selectable, Paintable {
	/**
	 * getBalloonSize maps growth 0..1 onto MINIMUM_SIZE..MINIMUM_SIZE+GROWTH_SIZE, which is 0.7 to
	 * 1.5 of the fitted texture.
	 */
	public static final float GROWTH_SIZE = 0.8f;
	public static final float MINIMUM_SIZE = 0.7f;

	/**
	 * Configures the shared label with the hat style before measuring, because the base height is
	 * read from that style's font.
	 */
	public static float getOriginalFontHeight() {
		IxdeRaAssets.getInstance().gameLabel.configure(BalloonStyles.hatStyle);
		return IxdeRaAssets.getInstance().gameLabel.getBaseHeight(BalloonStyles.hatStyle.getFont());
	}

	/**
	 * Evaluated once when the class is initialised, so the asset singleton must be ready before
	 * any Balloon is touched.
	 */
	public static final float originalFontHeight = getOriginalFontHeight();
	public BalloonController balloonController;
	public boolean disableSelection;
	public boolean forcePop;
	/**
	 * growthToBeAdded collects grow calls until addGrowthToBeAdded applies and zeroes it;
	 * overGrowth keeps the amount clamped off above 1 so popBalloon can pass it on.
	 */
	public float growthToBeAdded, overGrowth;
	public String letter;
	public char letterChar;
	public final transient Tween balloonGrowth = new Tween(4, 2);
	public float balloonScale;
	/**
	 * Countdown set by explodeBalloon and decremented in update only while EXPLODING.
	 */
	public float timeUntilInactive;
	public boolean selected;
	public float vibrateTimer;
	public float paintScaleX = 1, paintScaleY = 1;
	public float vibrateScale = 1;
	public float GROWTH_SPEED_MULTIPLIER;
	/**
	 * Appear tween driving paintScaleX/Y from 0 to 1; setup and reset restart it.
	 */
	public transient Tween initialGrowth;

	public transient GlowRegion letterTexture;
	public transient GlowRegion balloonTexture;
	public transient GlowRegion knotTexture;
	public transient GlowRegion stringTexture;
	public transient GlowRegion balloonGlow;
	/**
	 * Letter lookup key from setLetterAndDontChangeType, used by paintLetter to fetch or create
	 * the letter region.
	 */
	public transient Object textureKey;
	/**
	 * Computed in paint and reused by paintGlow and paintAnchoredStrings, so those read the value
	 * from the last paint.
	 */
	public float balloonSize;

	/**
	 * Both tweens are registered with the item so the base update advances them.
	 */
	public Balloon(final GridLayer<? extends GridItem> gridLayer) {
		super(gridLayer);
		registerUpdatable(balloonGrowth);
		initialGrowth = new Tween(1, 0.75f);
		registerUpdatable(initialGrowth);
	}

	/**
	 * This constructor sets no layer and leaves initialGrowth null; only balloonGrowth is created,
	 * by its field initialiser.
	 */
	public Balloon() {
	}

	private void addScoreForPoppedBalloon() {
		// Scores only when the growth target reached full, so a forced pop of a partly grown
		// balloon adds nothing here.
		if (balloonGrowth.getTarget() < 1) {
			return;
		}

		getBalloonLayer().addToScore(getScoreForGradePopped());
	}

	private void createPoppedScoreText() {
		// A zero score produces no floating text.
		if (balloonController.getPoppedScore() == 0) {
			return;
		}

		final TextParticle textParticle = getBalloonLayer().textParticleSystem.emit();
		// Text is centred on the cell and sized to 90% of the cell width.
		textParticle.setUp(Integer.toString(balloonController.getPoppedScore()), BalloonStyles.hingeStyle, getWidth() * 0.9f,
				getLeft() + getWidth() * 0.5f, getBottom() + getHeight() * 0.5f, -0.1f, 0.02f, 2, 0.25f);

	}

	private void explodeBalloon() {
		// The countdown is set before the state change so update's EXPLODING branch starts from
		// the full explode time.
		timeUntilInactive = getExplodeTime();
		setState(ItemState.EXPLODING);
		balloonController.playPopSound();
		// A selected balloon is taken out of the current selection so the word cannot keep an
		// exploding balloon.
		if (isSelected()) {
			getLayer().clearSelectionAfterBlockHelper(this);
			getLayer().deselectBlockHelper(this);
		}
	}

	/**
	 * Looks the source up in the "game" cache; on a miss it reserves a rect of the source's pixel
	 * size, draws the source into it with the default shader and registers it. A null source gives
	 * null, which the knot and string paths check for.
	 */
	private GlowRegion getCachedTexture(final ShaderGroup group, final TextureRegion source) {
		if (source == null) {
			return null;
		}

		final GlowCache textureCache = CacheRegistry.getTexture("game");
		GlowRegion glowRegion = textureCache.getRegion(source);

		if (glowRegion == null) {
			final float width = source.getRegionWidth();
			final float height = source.getRegionHeight();
			final Rectangle rect = textureCache.reserveRect(width, height, 0, 0, 0, 0);

			ShaderGroup sg = textureCache.begin(group);
			sg.setShader((ShaderProgram) null);
			sg.draw(source, rect.x, rect.y, width, height);

			glowRegion = textureCache.addRegion(source, rect);
			textureCache.end();
		}

		return glowRegion;
	}

	public float getExplodeTime() {
		return 0.1f;
	}

	private int getScoreForGradePopped() {
		return balloonController.getPoppedScore();
	}

	private boolean isProtected() {
		return getBalloonLayer().isProtected(this);
	}

	private void paintLine(final ShaderGroup group, final float startX, final float startY, final float endX, final float endY) {
		final float dx = endX - startX;
		final float dy = endY - startY;
		// Line thickness comes from BaseScreen.toPixelSize(0.004f).
		final float lineThickness = BaseScreen.toPixelSize(0.004f);
		final float magnitude = (float) Math.sqrt(dx * dx + dy * dy);
		// angle of the line in degrees
		final float angle = MathUtils.atan2(dy, dx) * 180.0f / MathUtils.PI;
		final TextureRegion lineTexture = IxdeRaAssets.getInstance().lineTexture;
		final float originX = 0;
		final float originY = lineThickness * 0.5f;

		// The line texture is stretched to thickness by length, so its length runs along local y;
		// rotating by angle - 90 aligns it with atan2's x-based angle. A line pointing straight
		// right has angle 0 and is rotated by -90.
		group.draw(lineTexture, startX, startY, originX, originY, lineThickness, magnitude, 1f, 1f, angle - 90);
	}

	private void popBalloon() {
		// Scoring must come before clearGrowth, because addScoreForPoppedBalloon reads the growth
		// target that clearGrowth resets.
		addScoreForPoppedBalloon();
		forcePop = false;
		// Read before clearGrowth zeroes the target and overGrowth; for example, target 1 with
		// overGrowth 0.3 passes 1.3 to the controller.
		final float growAmount = balloonGrowth.getTarget() + overGrowth;
		explodeBalloon();
		balloonController.explode(growAmount);
		createPoppedScoreText();
		clearGrowth();
	}

	private void setUpFont() {
		IxdeRaAssets.getInstance().gameLabel.configure(BalloonStyles.hatStyle);
		// Scales glyphs to 70% of the cell height: with a cell height of 100 and a base height of
		// 50, the scale is 1.4 and glyphs are 70 high.
		IxdeRaAssets.getInstance().gameLabel.setFontScale(getHeight() / originalFontHeight * MINIMUM_SIZE);
	}

	public boolean addGrowthToBeAdded() {
		if (growthToBeAdded == 0) {
			return false;
		}

		// Example: target 0.8 with 0.5 pending gives 1.3, so overGrowth is 0.3 and growTo is 1. A
		// protected balloon stops at 0.99 with no overflow, so its target never reaches the pop
		// threshold of 1.
		float growTo = balloonGrowth.getTarget() + growthToBeAdded;

		if (growTo >= 1) {
			overGrowth = growTo - 1;

			if (isProtected()) {
				growTo = 0.99f;
				overGrowth = 0;
			} else {
				growTo = 1;
			}
		}

		// Speed grows with the distance still to cover: 0.2 away gives 0.4 per second, 1.0 away
		// gives 1.0 per second.
		final float ratio = Math.abs(growTo - balloonGrowth.getValue());
		final float changePerSecond = ratio * 0.75f + 0.25f;

		balloonGrowth.start(growTo, changePerSecond, changePerSecond * 2);
		growthToBeAdded = 0;
		return true;
	}

	@Override
	public void addHitTime(final float hitTime, final float hitStrength) {
		// Hits the controller refuses are never recorded, so they cause no growth.
		if (balloonController.canBeHit()) {
			super.addHitTime(hitTime, hitStrength);
		}
	}

	@Override
	public boolean canSelect() {
		// Only an ACTIVE balloon that is not covered, not disabled, and allowed by its controller
		// can be selected.
		return getState() == ItemState.ACTIVE && !getGrid().getCoverLayer().hasCover(getColumnIndex(), getRowIndex())
				&& !disableSelection && balloonController.canSelect();
	}

	public void clearGrowth() {
		super.clear();
		overGrowth = 0;
		balloonGrowth.reset();
	}

	public void clearTextures() {
		letterTexture = balloonTexture = knotTexture = stringTexture = balloonGlow = null;
	}

	@Override
	public boolean delayedUpdate(final float delta) {
		// A non-short-circuit | so the base delayedUpdate runs even when growth was applied.
		final boolean updated = addGrowthToBeAdded() | super.delayedUpdate(delta);

		// Growth has just been applied, so this checks the new target or a forced pop, and marks
		// the balloon DETONATING before update actually pops it.
		if (willPop()) {
			setState(ItemState.DETONATING);
		}

		return updated;
	}

	@Override
	public void deselected() {
		// Pitch rises by 0.1 per selected block, capped at 3: with five selected blocks it is 1.5.
		final float scale = 1 + Math.min(getBalloonLayer().getSelectedBlocks().size * 0.1f, 2);
		IxdeRaAssets.getInstance().pop1Sound.playAt(1, scale, 0);
		selected = false;
	}

	public void forcePop() {
		forcePop = true;
	}

	public BalloonController getBalloonController() {
		return balloonController;
	}

	public float getBalloonGrowth() {
		return balloonGrowth.getValue();
	}

	@SuppressWarnings("unchecked")
	public BalloonGridLayer<? extends Balloon> getBalloonLayer() {
		return (BalloonGridLayer<? extends Balloon>) getLayer();
	}

	public float getBalloonScale() {
		return balloonScale;
	}

	public float getBalloonSize() {
		// Growth 0 gives 0.7, 0.5 gives 1.1, and 1 gives 1.5.
		return balloonGrowth.getValue() * GROWTH_SIZE + MINIMUM_SIZE;
	}

	public TextureRegion getBalloonTexture() {
		return balloonController.getTexture();
	}

	public int getGrade() {
		return getBalloonLayer().getWordList().getLetterValue(letterChar);
	}

	public LandeDorGrid getGrid() {
		return (LandeDorGrid) grid;
	}

	public String getLetter() {
		return letter;
	}

	public float getMaxScale(final TextureRegion texture) {
		// The scale at which the texture's width equals one cell width.
		return grid.getCellWidth() / texture.getRegionWidth();
	}

	public float getNewGrowthAmount() {
		// Growth still to animate, plus any overflow clamped off above full.
		return balloonGrowth.getTarget() - balloonGrowth.getValue() + overGrowth;
	}

	public float getPaintScaleX() {
		return paintScaleX;
	}

	public float getPaintScaleY() {
		return paintScaleY;
	}

	public String getTypeString() {
		return balloonController.getTypeString();
	}

	public void grow(final float amount) {
		// The controller's multiplier scales the queued growth. The sound uses a volume capped at
		// 1 and a pitch that falls toward 1: amount 0.3 plays at volume 0.3 and pitch 1.7.
		growthToBeAdded += amount * balloonController.getGrowthMultiplier();
		final float volume = Math.min(amount, 1.0f);
		final float pitch = Math.max(2.0f - amount, 1.0f);
		IxdeRaAssets.getInstance().inflationSound.playAt(volume, pitch, 0);
		((LandeDorGrid) grid).notifyBalloonGrowing(this);
	}

	public boolean isDisableSelection() {
		return disableSelection;
	}

	/**
	 * Checks only the argument: true for a single character from '1' to '4', and false for null,
	 * empty or longer strings.
	 */
	public boolean isGrade(final String grade) {
		boolean isGrade = false;

		if (grade != null && grade.length() == 1) {
			final char gradeChar = grade.charAt(0);
			isGrade = gradeChar == '1' || gradeChar == '2' || gradeChar == '3' || gradeChar == '4';
		}

		return isGrade;
	}

	public boolean isSelected() {
		return selected;
	}

	@Override
	public void paint(final ShaderGroup group, final float delta) {
		// Both scales are reset from the appear tween on every paint, overwriting whatever update
		// or setup left in them.
		paintScaleX = initialGrowth.getValue();
		paintScaleY = initialGrowth.getValue();

		if (!shouldPaint()) {
			return;
		}

		// The texture is fetched again when it is missing or the cache disposed it.
		if (balloonTexture == null || balloonTexture.isDisposed()) {
			balloonTexture = getCachedTexture(group, getBalloonTexture());
		}

		// Fits the texture to the cell width, then applies the controller's draw scale.
		balloonScale = getMaxScale(balloonTexture) * balloonController.getDrawScale();
		balloonSize = getBalloonSize() * vibrateScale;

		final float dx = getLeft() + getWidth() * 0.5f;
		// dy is the bottom edge of the drawn balloon: the cell centre minus half the scaled
		// texture height.
		float dy = getBottom()
				+ getHeight()
				* 0.5f
				- balloonTexture.getRegionHeight() * balloonSize * balloonScale * paintScaleY * 0.5f;
		final float scaledBalloonHeight = balloonTexture.getRegionHeight() * balloonSize * paintScaleY * balloonScale;

		// Knot adjustments
		if (knotTexture == null || knotTexture.isDisposed()) {
			knotTexture = getCachedTexture(group, balloonController.getKnotTexture());
		}

		if (knotTexture != null) {
			// The knot is 20% of the cell width, sits below the balloon bottom by the controller's
			// knot offset times the balloon height, and overlaps by 10% of its own height.
			final float knotWidth = getWidth() * 0.2f * paintScaleX;
			final float knotHeight = BaseScreen.scaleToWidth(knotWidth, knotTexture) * paintScaleY;
			group.draw(knotTexture, dx - knotWidth * 0.5f, dy
					- balloonController.getKnotOffset() * scaledBalloonHeight - knotHeight * 0.9f, knotWidth,
					knotHeight);
		}
		// end knot adjustments

		// String adjustments
		if (stringTexture == null || stringTexture.isDisposed()) {
			stringTexture = getCachedTexture(group, balloonController.getStringTexture());
		}

		if (stringTexture != null) {
			// The string is 40% of the cell height and hangs below the knot position.
			final float stringWidth = getWidth() * balloonController.getStringWidth() * paintScaleX;
			final float stringHeight = getHeight() * 0.4f * paintScaleY;

			group.draw(stringTexture, dx - stringWidth * 0.6f, dy
					- scaledBalloonHeight * balloonController.getKnotOffset() - stringHeight * 1.07f, stringWidth,
					stringHeight);
		}
		// end string adjustments

		final GlowRegion g = balloonTexture;
		// The unscaled texture rect is centred on the cell, and scaling about its centre keeps it
		// centred: a texture 200 wide in a 100-wide cell starts 50 left of the cell.
		final float x = getLeft() - (balloonTexture.getRegionWidth() - grid.getCellWidth()) * 0.5f;
		final float y = getBottom() - (balloonTexture.getRegionHeight() - grid.getCellHeight()) * 0.5f;
		final float originX = balloonTexture.getRegionWidth() * 0.5f;
		final float originY = balloonTexture.getRegionHeight() * 0.5f;
		final float width = balloonTexture.getRegionWidth();
		final float height = balloonTexture.getRegionHeight();
		final float scaleX = balloonSize * paintScaleX * balloonScale;
		final float scaleY = balloonSize * paintScaleY * balloonScale;

		group.draw(g, x, y, originX, originY, width, height, scaleX, scaleY, 0);

		// The glow is drawn with the layer's selection colour, then the colour is reset to white
		// so later draws are not tinted.
		if (isSelected()) {
			getBalloonLayer().setSelectedColour(group);
			paintGlow(group);
			group.setColor(Color.WHITE);
		}
	}

	/**
	 * Draws two lines from the balloon's bottom to the grid's bottom corners, using the size and
	 * scale from the last paint.
	 */
	public void paintAnchoredStrings(final ShaderGroup group) {
		if (stringTexture != null && balloonTexture != null) {
			final float dx = getLeft() + getWidth() * 0.5f;
			final float dy = getBottom() + getHeight() * 0.5f - balloonTexture.getRegionHeight() * balloonSize * balloonScale
					* paintScaleY * 0.5f;

			paintLine(group, dx, dy, grid.getLeft(), grid.getBottom());
			paintLine(group, dx, dy, grid.getRight(), grid.getBottom());
		}
	}

	@Override
	public void paintBackground(final ShaderGroup group) {
	}

	@Override
	public void paintGlow(final ShaderGroup group) {
		if (balloonTexture == null) {
			return;
		}

		// The glow is cached under the controller class, so all balloons of one controller type
		// share it.
		if (balloonGlow == null || balloonGlow.isDisposed()) {
			final GlowCache cache = CacheRegistry.getTexture("game");
			balloonGlow = cache.getRegion(balloonController.getClass());
		}

		if (balloonGlow == null) {
			GlowRenderer instance = GlowRenderer.getInstance();
			// On a cache miss, the balloon texture is drawn unscaled into the renderer's primary
			// target at bounds sized for the cell, then turned into a glow region stored in the
			// "game" cache.
			Rectangle bounds = instance.computeBounds(getWidth(), getHeight());

			ShaderGroup glowBatch = instance.beginPrimary(group);
			glowBatch.setShader((ShaderProgram) null);

			// draw texture without any scaling applied
			glowBatch.draw(balloonTexture, bounds.x, bounds.y, bounds.width, bounds.height);

			float radius = 3;
			float intensity = 0.7f;
			float space = 3;
			balloonGlow = instance.createGlow(balloonController.getClass(), "game", radius, intensity, space);
		}

		final GlowRegion g = this.balloonGlow;
		final float x = getLeft() - (balloonTexture.getRegionWidth() - grid.getCellWidth()) * 0.5f;
		final float y = getBottom() - (balloonTexture.getRegionHeight() - grid.getCellHeight()) * 0.5f;
		final float originX = balloonTexture.getRegionWidth() * 0.5f;
		final float originY = balloonTexture.getRegionHeight() * 0.5f;
		final float width = balloonTexture.getRegionWidth();
		final float height = balloonTexture.getRegionHeight();
		final float scaleX = balloonSize * paintScaleX * balloonScale;
		final float scaleY = balloonSize * paintScaleY * balloonScale;

		// The glow uses the balloon's placement but is 25% larger, about the same centre.
		float scale = 1.25f;
		group.draw(g, x, y, originX, originY, width, height, scaleX * scale, scaleY * scale, 0);
	}

	public void paintLetter(final ShaderGroup group) {
		if (!shouldPaint()) {
			return;
		}

		setUpFont();

		// setLetterAndDontChangeType nulls the region, so a new letter gets a region built from
		// its own key.
		if (letterTexture == null || letterTexture.isDisposed()) {
			letterTexture = IxdeRaAssets.getInstance().gameLabel.getOrCreateRegion(group, textureKey, letter, 0.0f, Align.center, false);
		}

		// The letter is centred in the cell and scaled about its centre by the appear scales.
		final float dx = getLeft() + (getGrid().getCellWidth() - letterTexture.getRegionWidth()) * 0.5f;
		final float dy = getBottom() + (getGrid().getCellHeight() - letterTexture.getRegionHeight()) * 0.5f;
		group.draw(letterTexture, dx, dy, letterTexture.getRegionWidth() * 0.5f, letterTexture.getRegionHeight() * 0.5f,
				letterTexture.getRegionWidth(), letterTexture.getRegionHeight(), paintScaleX, paintScaleY, 0);
	}

	@Override
	public void preparePaintBackground() {
		// Warms the cache with the balloon texture ahead of painting; no target group is passed.
		getCachedTexture(null, getBalloonTexture());
	}

	@Override
	public void reset() {
		clearGrowth();
		// Restarts the appear animation from 0 toward 1.
		initialGrowth.jumpTo(0);
		initialGrowth.moveTo(1);
		clearTextures();
	}

	@Override
	public void selected() {
		final float scale = 1 + Math.min(getBalloonLayer().getSelectedBlocks().size * 0.1f, 2);
		IxdeRaAssets.getInstance().pop1Sound.playAt(1, scale, 0);
		selected = true;
	}

	public void setDisableSelection(final boolean disableSelection) {
		this.disableSelection = disableSelection;
	}

	public void setLetter(final char letter) {
		// A DISABLED balloon keeps its letter and controller.
		if (getState() == ItemState.DISABLED) {
			return;
		}

		setLetterAndDontChangeType(letter);
		// Unlike setLetterAndDontChangeType, this also resets the controller to the standard type.
		setType(BalloonControllerStandard.class);
	}

	public void setLetterAndDontChangeType(final char letter) {
		letterChar = letter;
		this.letter = Character.toString(letterChar);
		setState(ItemState.ACTIVE);
		// The label is configured for this cell's size before the key is computed.
		setUpFont();
		textureKey = IxdeRaAssets.getInstance().gameLabel.computeKey(this.letter);
		letterTexture = null;
	}

	public void setPowerUp(final BasePowerUp powerUp) {
		setType(powerUp.getController());
	}

	public void setType(final Class<? extends BalloonController> type) {
		// Cached textures belong to the old controller, so they are dropped and rebuilt on the
		// next paint.
		clearTextures();

		if (balloonController != null) {
			// Returns the previous controller to the pool; on the first call there is none.
			getBalloonLayer().getBalloonControllerPool().release(balloonController);
		}

		balloonController = getBalloonLayer().getBalloonControllerPool().obtain(type);
		// The controller is bound to this balloon before typeSet runs.
		balloonController.setBalloon(this);
		balloonController.typeSet();
	}

	@Override
	public void setup(final int columnIndex, final int rowIndex) {
		super.setup(columnIndex, rowIndex);
		initialGrowth.reset();
		initialGrowth.moveTo(1);
		// Assigns a random letter from the layer's word list, which also makes the balloon ACTIVE
		// with the standard controller.
		setLetter(getBalloonLayer().getWordList().randomLetter());
	}

	public boolean shouldGrow() {
		return getState() == ItemState.ACTIVE;
	}

	public boolean shouldPaint() {
		return getState().isPaintable() && paintScaleX > 0 && paintScaleY > 0;
	}

	public boolean shouldPopBalloon() {
		// The balloon pops when it is fully grown and its tween is past half progress, or when the
		// pop is forced. Only one balloon on a layer explodes at a time, so others wait here.
		final boolean shouldPop = (balloonGrowth.getValue() >= 1 && balloonGrowth.getTarget() >= 1 && balloonGrowth
				.getProgress() > 0.5f) || forcePop;
		return shouldPop && getBalloonLayer().getItemInStateCount(ItemState.EXPLODING) == 0;
	}

	@Override
	public boolean update(final float delta) {
		if (getState() == ItemState.INACTIVE) {
			return false;
		}

		boolean updated = super.update(delta);
		float nextHitValue = getNextHitValue();

		// Drains queued hits until the sentinel of -1 or below. Hits read while shouldGrow is
		// false are consumed and lost.
		while (nextHitValue > -1) {
			if (shouldGrow()) {
				grow(nextHitValue);
			}

			nextHitValue = getNextHitValue();
		}

		if (shouldPopBalloon()) {
			popBalloon();
			updated = true;
		}

		// Short-circuiting means the countdown only runs while EXPLODING. When it expires, the
		// layer may turn the balloon into a power-up; otherwise it goes INACTIVE with the standard
		// controller.
		if (getState() == ItemState.EXPLODING && (timeUntilInactive -= delta) <= 0
				&& !getBalloonLayer().makePowerUp(this)) {
			setState(ItemState.INACTIVE);
			setType(BalloonControllerStandard.class);
		}

		// vibrate a selected balloon when the selected word would make it pop
		if (isSelected() && getBalloonLayer().getSelectedWord() != null
				&& balloonGrowth.getTarget() + getBalloonLayer().calculateGrowthAmount(getBalloonLayer().getSelectedWord().length()) * balloonController.getGrowthMultiplier() >= 1) {
			// The timer restarts when vibration begins. Advancing 15π radians per second gives 7.5
			// oscillations per second at 2% amplitude.
			if (vibrateScale == 1) {
				vibrateTimer = 0;
			}

			vibrateTimer += delta * MathUtils.PI * 15;
			vibrateScale = 1 + MathUtils.sin(vibrateTimer) * 0.02f;
		} else {
			vibrateScale = 1;
		}

		// Stays true while anything is still animating: growth, the explode countdown, vibration,
		// selection or the appear tween.
		return updated || timeUntilInactive > 0 || vibrateScale != 1 || selected || !initialGrowth.isFinished();
	}

	public boolean willPop() {
		// Includes growth not yet applied, so it can predict a pop before delayedUpdate moves the
		// tween.
		return balloonGrowth.getTarget() + growthToBeAdded >= 1 || forcePop;
	}

	/**
	 * 1.5 equals MINIMUM_SIZE + GROWTH_SIZE, the size getBalloonSize gives at full growth.
	 */
	public static float getBalloonSizeConst() {
		return 1.5f;
	}
}
