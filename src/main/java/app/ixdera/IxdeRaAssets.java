/*
 * Holds every texture region, font, nine-patch set, label and sound player the game uses. The four
 * load methods only queue file names with addFont, addMusic, addSound and addPack. onAssetsLoaded
 * then looks each asset up by those same names. It cuts a few regions into nine-patch sets or
 * mirrored copies, copies many fields into second names that other classes read, and registers the
 * music tracks with the shared music manager. Every field here is null until onAssetsLoaded
 * assigns it, and the array slots stay null until then too, so readers must wait for loading and
 * reach the object through getInstance.
 */
package app.ixdera;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.audio.SoundEffectPlayer;
import app.game.ScribbleGame;
import game.assets.GameAssets;
import app.ui.text.OutlinedLabel;
import app.ui.text.ShadowLabel;
import com.solvetor.gamebase.controls.base.NinePatchSet;

/**
 * getInstance casts the static instance held by GameAssets, so the object stored there has to be
 * an IxdeRaAssets for the cast to succeed.
 */
public class IxdeRaAssets extends GameAssets {

    public TextureRegion ixdera;

    public TextureRegion hiScoreButton;
    public TextureRegion achievementsButton;

    public TextureRegion playButtonGreen;

    public TextureRegion scoreBase;
    public TextureRegion scoreBaseVertical;

    public TextureRegion stringImage;
    public TextureRegion rope;

    public TextureRegion sparkle;
    public TextureRegion buntingGarden;
    public TextureRegion buntingParty;
    public TextureRegion starBalloonRed;
    public TextureRegion starBalloonGreen;
    public TextureRegion starBalloonBlue;
    public TextureRegion starBalloonYellow;
    public TextureRegion balloonRed;
    public TextureRegion balloonGreen;
    public TextureRegion balloonBlue;
    public TextureRegion balloonYellow;
    public TextureRegion balloonPurple;
    public TextureRegion knotRed;
    public TextureRegion knotGreen;
    public TextureRegion knotBlue;
    public TextureRegion knotYellow;
    public TextureRegion knotPurple;
    public TextureRegion knotRed2;
    public TextureRegion knotGreen2;
    public TextureRegion knotBlue2;
    public TextureRegion knotYellow2;
    public TextureRegion knotSilver;
    public TextureRegion diamondBalloon;
    public TextureRegion squareBalloonRed;
    public TextureRegion squareBalloonGreen;
    public TextureRegion squareBalloonBlue;
    public TextureRegion squareBalloonYellow;
    public TextureRegion tick;
    public TextureRegion cross;

    public TextureRegion checkBox;
    public TextureRegion error;

    public TextureRegion skyBackground;
    public TextureRegion grassBackground;
    public TextureRegion cloud;

    public TextureRegion picnicFooter;
    public TextureRegion picnicFooter2;
    public TextureRegion napkin;

    public TextureRegion dialogPanel;

    public TextureRegion gradient;

    public TextureRegion strawberry;
    public TextureRegion strawberryShadow;

    public TextureRegion ratingStar;

    public TextureRegion search;
    public TextureRegion bestWordButton;

    public TextureRegion progressFrameEdge;
    /**
     * A horizontally mirrored copy of progressFrameEdge, made in onAssetsLoaded; the original
     * region keeps its orientation.
     */
    public TextureRegion progressFrameEdgeFlipped;
    public TextureRegion progressFrame;
    public TextureRegion progressEdge;
    /**
     * Mirrored copy of progressEdge, built the same way as progressFrameEdgeFlipped.
     */
    public TextureRegion progressEdgeFlipped;
    public TextureRegion progress;

    public TextureRegion selectedFrame;

    /**
     * Built in onAssetsLoaded from nine pieces of the text-edit region: 28-pixel corners around
     * 2-pixel middle strips.
     */
    public NinePatchSet textBox;

    public TextureRegion prevButton;
    public TextureRegion nextButton;

    public TextureRegion arrow;
    /**
     * Mirrored copy of arrow, so one atlas image gives both pointing directions.
     */
    public TextureRegion arrowFlipped;

    public TextureRegion wordlistButton;
    public TextureRegion replayButton;

    public TextureRegion facebookConnect;

    public TextureRegion closeButton;
    public TextureRegion settingsButton;
    public TextureRegion shopButton;
    public TextureRegion helpIcon;
    public TextureRegion forumIcon;
    public TextureRegion ratingIcon;
    public TextureRegion facebookIcon;
    public TextureRegion websiteIcon;
    public TextureRegion emailIcon;
    public TextureRegion creditsIcon;
    public TextureRegion restorePurchasesIcon;
    public TextureRegion menuDivider;



    /**
     * Index is place minus one: slot 0 gets the 1st-medal region, 1 the 2nd-medal and 2 the
     * 3rd-medal.
     */
    public TextureRegion medals[] = new TextureRegion[3];
    public TextureRegion placeDisc;
    public TextureRegion levelsHeader;
    public TextureRegion leaderboardFrame;

    public TextureRegion friendsIcon;
    public TextureRegion menuButton;

    public TextureRegion shopTime;

    /**
     * Cut from the dialog-bgnd region as a 3x3 grid of 115-pixel cells; its centre piece is the
     * same object as dialogPanel.
     */
    public NinePatchSet dialogPatch;
    /**
     * Cut from scroll-panel with 16-pixel corners and 2-pixel middle strips.
     */
    public NinePatchSet scrollPatch;

    /**
     * Its line height is scaled to 65% right after loading, so text set in it sits closer line to
     * line than the font file gives.
     */
    public BitmapFont skinnyTextFont;
    public BitmapFont textFont;
    public BitmapFont titleFont;
    public BitmapFont titanOneFont;

    public TextureRegion jug;
    public TextureRegion jugHighlight;
    public TextureRegion juiceTop;
    public TextureRegion juiceMiddle;
    public TextureRegion juiceBottom;
    public TextureRegion labelBlue;
    public TextureRegion labelGreen;

    public TextureRegion lollipop1;
    public TextureRegion lollipop2;
    public TextureRegion lollipop3;
    public TextureRegion lollipop4;

    public TextureRegion lolliStick1;
    public TextureRegion lolliStick2;

    public TextureRegion lollipop1a;
    public TextureRegion lollipop2a;
    public TextureRegion lollipop3a;

    public TextureRegion lollipop1b;
    public TextureRegion lollipop2b;
    public TextureRegion lollipop3b;
    public TextureRegion lolliCrack;
    public TextureRegion gift;

    public TextureRegion isoGingham;

    public TextureRegion shockwave;


    public TextureRegion musicOnIcon;
    public TextureRegion musicOffIcon;

    public TextureRegion soundOnIcon;
    public TextureRegion soundOffIcon;

    public TextureRegion glass1;
    public TextureRegion glass1st;
    public TextureRegion glass2;
    public TextureRegion glass2nd;
    public TextureRegion glass3;
    public TextureRegion glass3rd;
    public TextureRegion glassEmpty;
    public TextureRegion glassUpturned;

    public SoundEffectPlayer balloon1Sound;
    public SoundEffectPlayer balloon2Sound;
    public SoundEffectPlayer balloon3Sound;
    public SoundEffectPlayer balloon4Sound;
    public SoundEffectPlayer balloon5Sound;
    public SoundEffectPlayer balloon6Sound;
    public SoundEffectPlayer balloon7Sound;

    /**
     * Slots 0 to 6 hold the players for balloon-1 to balloon-7, so a balloon sound can be picked
     * by index.
     */
    public SoundEffectPlayer[] balloonSounds = new SoundEffectPlayer[7];
    public SoundEffectPlayer pop1Sound;
    public SoundEffectPlayer pop2Sound;
    public SoundEffectPlayer pop3Sound;
    public SoundEffectPlayer successSound;

    public SoundEffectPlayer corkPopSound;
    public SoundEffectPlayer inflationSound;
    public SoundEffectPlayer explosionSound;
    public SoundEffectPlayer clickSound;

    /**
     * Slot 0 plays the "break" sound and slot 1 plays "break2".
     */
    public SoundEffectPlayer[] breakSounds = new SoundEffectPlayer[2];

    /**
     * Slots 0 to 2 are the same players as pop1Sound, pop2Sound and pop3Sound.
     */
    public SoundEffectPlayer[] popSounds = new SoundEffectPlayer[3];
    public SoundEffectPlayer swooshInSound;
    public SoundEffectPlayer swooshOutSound;

    public TextureRegion shopWords;

    public TextureRegion highScoresBalloonsTop;
    public TextureRegion highScoresBalloonsRight;
    public TextureRegion highScoresBalloonsLeft;

    public TextureRegion progressStage;

    public TextureRegion grass;

    public TextureRegion achievementsHeader;
    public TextureRegion skipButton;

    /**
     * Created with the name "game"; outlinedFont, bodyFont and goalLabel are later set to this
     * same object.
     */
    public OutlinedLabel gameLabel;

    // The names other classes read the loaded regions, labels and sounds under. They are set at the
    // end of onAssetsLoaded.
    public TextureRegion megaBalloonRed;
    public TextureRegion megaBalloonGreen;
    public TextureRegion megaBalloonBlue;
    public TextureRegion megaBalloonYellow;
    /**
     * megaRedBalloon and megaBalloonRed are filled by one chained assignment, so both hold
     * starBalloonRed; the other three colours follow the same pattern.
     */
    public TextureRegion megaRedBalloon;
    public TextureRegion megaGreenBalloon;
    public TextureRegion megaBlueBalloon;
    public TextureRegion megaYellowBalloon;

    /**
     * Both spellings of each colour, such as noHitBalloonRed and noHitRedBalloon, hold the square
     * balloon region of that colour.
     */
    public TextureRegion noHitBalloonRed;
    public TextureRegion noHitBalloonGreen;
    public TextureRegion noHitBalloonBlue;
    public TextureRegion noHitBalloonYellow;
    public TextureRegion noHitRedBalloon;
    public TextureRegion noHitGreenBalloon;
    public TextureRegion noHitBlueBalloon;
    public TextureRegion noHitYellowBalloon;

    /**
     * The plain knot regions of each colour; outlineBlank holds the purple knot.
     */
    public TextureRegion outlineRed;
    public TextureRegion outlineGreen;
    public TextureRegion outlineBlue;
    public TextureRegion outlineYellow;
    public TextureRegion outlineBlank;

    /**
     * specialKnot and outline...Mega of one colour both hold that colour's "2" knot region.
     */
    public TextureRegion specialKnotRed;
    public TextureRegion specialKnotGreen;
    public TextureRegion specialKnotBlue;
    public TextureRegion specialKnotYellow;
    public TextureRegion outlineRedMega;
    public TextureRegion outlineGreenMega;
    public TextureRegion outlineBlueMega;
    public TextureRegion outlineYellowMega;

    /**
     * outlineDiamond and gemKnot both hold knotSilver, and gem holds diamondBalloon.
     */
    public TextureRegion outlineDiamond;
    public TextureRegion gemKnot;
    public TextureRegion gem;
    public TextureRegion balloonString;
    public TextureRegion megaBalloonString;

    public TextureRegion lolly1Texture;
    public TextureRegion lolly2Texture;
    public TextureRegion lolly3Texture;
    public TextureRegion lolly4Texture;
    /**
     * Each lolly with break pieces has two of them: piece 1 is its "a" region and piece 2 its "b"
     * region. Only lollies 1 to 3 have them, although lolly4Texture exists.
     */
    public TextureRegion lolly1BreakPiece1;
    public TextureRegion lolly1BreakPiece2;
    public TextureRegion lolly2BreakPiece1;
    public TextureRegion lolly2BreakPiece2;
    public TextureRegion lolly3BreakPiece1;
    public TextureRegion lolly3BreakPiece2;
    public TextureRegion crackTexture;
    public TextureRegion lollyStickTexture;
    /**
     * lollyCoverTexture is the only name in the alias block read straight from the atlas rather
     * than copied from a field loaded above.
     */
    public TextureRegion lollyCoverTexture;
    public TextureRegion coverTexture;

    public TextureRegion starTexture;
    public TextureRegion glowTexture;
    public TextureRegion balloonGlowTexture;
    public TextureRegion confettiTexture;

    public TextureRegion menuTexture;
    public TextureRegion pauseTexture;
    public TextureRegion shopTexture;
    public TextureRegion retryTexture;
    public TextureRegion continueTexture;
    public TextureRegion rateTexture;
    public TextureRegion okButtonImage;
    public TextureRegion adsTexture;
    public TextureRegion messageIcon;
    public TextureRegion levelButtonBase;

    /**
     * These four take the jug and its bottom, middle and top juice regions.
     */
    public TextureRegion progressBackground;
    public TextureRegion progressStart;
    public TextureRegion progressBody;
    public TextureRegion progressEnd;

    public TextureRegion headerImage;
    public TextureRegion backButtonTexture;
    /**
     * The names do not follow the region positions: topRowTexture holds the left balloons,
     * middleRowTexture the top balloons and bottomRowTexture the right balloons.
     */
    public TextureRegion topRowTexture;
    public TextureRegion middleRowTexture;
    public TextureRegion bottomRowTexture;
    public TextureRegion backgroundImage;
    public TextureRegion screenBackground;

    public TextureRegion hudBackground;
    public TextureRegion extraTexture;
    public TextureRegion buntingTexture;
    public TextureRegion sideTexture;
    public TextureRegion scoreButtonTexture;

    /**
     * Both names end up as the one dialogPatch object.
     */
    public NinePatchSet dialogTexture;
    public NinePatchSet dialogBackground;

    /**
     * All three hold gameLabel, so one OutlinedLabel is reachable under four names.
     */
    public OutlinedLabel outlinedFont;
    public OutlinedLabel bodyFont;
    public OutlinedLabel goalLabel;

    public ShadowLabel headerFont;

    /**
     * popSound is the success sound and megaBalloonPopSound is the explosion sound.
     */
    public SoundEffectPlayer popSound;
    public SoundEffectPlayer megaBalloonPopSound;

    // Art that no loaded region matched, loaded from regions of its own.
    public TextureRegion starBarTexture;
    public TextureRegion starShelf;
    public TextureRegion scrollFrame;
    public TextureRegion achievementIcon;
    public TextureRegion levelIcon;
    public TextureRegion wordIcon;
    public TextureRegion badgeRegion;
    public TextureRegion popupIcon;
    public TextureRegion inventoryIcon;
    public TextureRegion shadowTexture;
    public TextureRegion rowStripe;
    public TextureRegion leftArt;
    public TextureRegion rightArt;

    /**
     * If the stored instance is null the cast returns null; if it is a different GameAssets
     * subclass the cast throws ClassCastException.
     */
    public static IxdeRaAssets getInstance() {
        return (IxdeRaAssets) instance;
    }

    /**
     * Queues the four font files. onAssetsLoaded reads each one back with loadFont under the
     * identical file name, so renaming a file means changing both places.
     */
    @Override
    public void loadFonts() {
        addFont("title-font.fnt");
        addFont("text-font.fnt");
        addFont("TitanOne-Regular.fnt");
        addFont("skinny-text.fnt");
    }

    /**
     * Queues six track keys without file extensions. Each key is fetched again with getMusic at
     * the end of onAssetsLoaded and handed to the music manager under the same key.
     */
    @Override
    public void loadMusic() {
        addMusic("bensound-buddy");
        addMusic("bensound-cute");
        addMusic("bensound-littleidea");
        addMusic("bensound-sadday");
        addMusic("bensound-sunny");
        addMusic("bensound-ukulele");
    }

    /**
     * Queues 19 sound keys. Every one is fetched back with getSound in onAssetsLoaded under the
     * identical string, and the field or array slot it lands in is chosen there.
     */
    @Override
    public void loadSounds() {
        addSound("balloon-1");
        addSound("balloon-2");
        addSound("balloon-3");
        addSound("balloon-4");
        addSound("balloon-5");
        addSound("balloon-6");
        addSound("balloon-7");
        addSound("pop-1");
        addSound("pop-2");
        addSound("pop-3");
        addSound("cork-pop");
        addSound("inflation");
        addSound("explosion");
        addSound("click");
        addSound("break");
        addSound("break2");
        addSound("success");
        addSound("swoosh-in");
        addSound("swoosh-out");
    }

    /**
     * Queues five pack files. onAssetsLoaded names no pack when it calls findRegion, so each
     * region is asked for by its name alone.
     */
    @Override
    public void loadPacks() {
        addPack("menu-pack.txt");
        addPack("game-pack.txt");
        addPack("background-pack.txt");
        addPack("balloon-pack.txt");
        addPack("title-pack.txt");
    }

    /**
     * The work runs in a fixed order: regions, then fonts, nine-patch sets, labels and sounds,
     * then the alias block, then music. The alias block copies references as they stand at that
     * moment, so any field it reads has to be assigned earlier in this method or its alias stays
     * null.
     */
    @Override
    public void onAssetsLoaded() {
        ixdera = findRegion("ixdera");
        buntingGarden = findRegion("bunting-garden");
        buntingParty = findRegion("bunting-party");
        starBalloonRed = findRegion("star-balloon-red");
        starBalloonGreen = findRegion("star-balloon-grn");
        starBalloonBlue = findRegion("star-balloon-blu");
        starBalloonYellow = findRegion("star-balloon-yel");

        balloonRed = findRegion("balloon-red");
        balloonGreen = findRegion("balloon-grn");
        balloonBlue = findRegion("balloon-blu");
        balloonYellow = findRegion("balloon-yel");
        balloonPurple = findRegion("balloon-prpl");

        knotRed = findRegion("knot-red");
        knotGreen = findRegion("knot-grn");
        knotBlue = findRegion("knot-blu");
        knotYellow = findRegion("knot-yel");
        knotPurple = findRegion("knot-prpl");

        knotRed2 = findRegion("knot-red2");
        knotGreen2 = findRegion("knot-grn2");
        knotBlue2 = findRegion("knot-blu2");
        knotYellow2 = findRegion("knot-yel2");
        knotSilver = findRegion("knot-silver");

        stringImage = findRegion("string");
        rope = findRegion("rope");

        squareBalloonRed = findRegion("sq-balloon-red");
        squareBalloonGreen = findRegion("sq-balloon-grn");
        squareBalloonBlue = findRegion("sq-balloon-blu");
        squareBalloonYellow = findRegion("sq-balloon-yel");

        diamondBalloon = findRegion("diamond-balloon");

        findRegion("star");

        // lineMiddle, lineEnd, dot and dotTransparentEdge are not declared in this class, so they
        // are inherited from GameAssets. The alias block later copies them to the line, lightning,
        // fade, fill and glow names.
        lineMiddle = findRegion("line-middle");
        lineEnd = findRegion("line-end");
        dot = findRegion("dot");
        dotTransparentEdge = findRegion("dot-transparent-edge");

        skyBackground = findRegion("sky-bgnd");
        cloud = findRegion("cloud");

        scoreBase = findRegion("score-base");
        picnicFooter = findRegion("picnic-footer");

        scoreBaseVertical = findRegion("score-base-v");
        picnicFooter2 = findRegion("picnic-footer-2");

        // star is also inherited. It is copied to iconTexture and starTexture further down.
        star = findRegion("star");
        sparkle = findRegion("sparkle");

        facebookConnect = findRegion("facebook-connect");
        playButtonGreen = findRegion("play-btn-grn");

        progressFrameEdge = findRegion("progress-frame-edge");
        // The copy constructor gives a new region over the same texture area, so flip(true, false)
        // mirrors only the copy left to right and leaves progressFrameEdge unchanged.
        progressFrameEdgeFlipped = new TextureRegion(progressFrameEdge);
        progressFrameEdgeFlipped.flip(true, false);
        progressFrame = findRegion("progress-frame");
        progressEdge = findRegion("progress-edge");
        progressEdgeFlipped = new TextureRegion(progressEdge);
        progressEdgeFlipped.flip(true, false);
        progress = findRegion("progress");

        progressStage = findRegion("progress-stage");

        selectedFrame = findRegion("selected");
        closeButton = findRegion("close-btn");
        settingsButton = findRegion("settings-btn");
        hiScoreButton = findRegion("hi-score-btn");
        achievementsButton = findRegion("achievements-btn");
        shopButton = findRegion("shop-btn");
        menuButton = findRegion("menu-btn");

        tick = findRegion("tick");
        cross = findRegion("cross");

        checkBox = findRegion("check-box");
        error = findRegion("error");

        findRegion("cream-cover");
        findRegion("choc-cover");
        findRegion("hard-cover");

        // Regions inside atlas subfolders are asked for with the folder in the name, as with the
        // "lollies/", "wb/", "jug/", "label/", "shop/" and "flag/" prefixes.
        lollipop1 = findRegion("lollies/lollipop-1");
        lollipop2 = findRegion("lollies/lollipop-2");
        lollipop3 = findRegion("lollies/lollipop-3");
        lollipop4 = findRegion("lollies/lollipop-4");
        lolliStick1 = findRegion("lollies/lolli-stick-1");
        lolliStick2 = findRegion("lollies/lolli-stick-2");

        lollipop1a = findRegion("lollies/lollipop-1a");
        lollipop2a = findRegion("lollies/lollipop-2a");
        lollipop3a = findRegion("lollies/lollipop-3a");
        findRegion("lollies/lollipop-4a");

        lollipop1b = findRegion("lollies/lollipop-1b");
        lollipop2b = findRegion("lollies/lollipop-2b");
        lollipop3b = findRegion("lollies/lollipop-3b");
        findRegion("lollies/lollipop-4b");
        lolliCrack = findRegion("lollies/lolli-crack");

        // Each font is read back under the same file name that loadFonts queued.
        titleFont = loadFont("title-font.fnt");

        textFont = loadFont("text-font.fnt");

        skinnyTextFont = loadFont("skinny-text.fnt");
        titanOneFont = loadFont("TitanOne-Regular.fnt");

        // Shrink the skinny font to 65% of its current value
        skinnyTextFont.getData().setLineHeight(skinnyTextFont.getData().lineHeight * 0.65f);

        leaderboardFrame = findRegion("leaderboard-frame");

        medals[0] = findRegion("1st-medal");
        medals[1] = findRegion("2nd-medal");
        medals[2] = findRegion("3rd-medal");

        placeDisc = findRegion("place-disc");
        levelsHeader = findRegion("levels-header");

        // anonUser, like noAds, the coin regions, shopPanel, saveRibbon, coinFlat and
        // buttonTexture further down, is inherited from GameAssets and is not declared here.
        anonUser = findRegion("anon-user");
        friendsIcon = findRegion("friends-icon");

        helpIcon = findRegion("wb/help-icon");
        forumIcon = findRegion("wb/forum-icon");
        ratingIcon = findRegion("wb/rating-icon");
        facebookIcon = findRegion("wb/facebook-icon");
        findRegion("wb/twitter-icon");
        websiteIcon = findRegion("wb/website-icon");
        emailIcon = findRegion("wb/email-icon");
        creditsIcon = findRegion("wb/credits-icon");
        restorePurchasesIcon = findRegion("wb/restore-purchases-icon");
        menuDivider = findRegion("wb/menu-divider");

        gift = findRegion("gift");

        jug = findRegion("jug/jug");
        jugHighlight = findRegion("jug/jug-hilight");
        juiceBottom = findRegion("jug/juice-b");
        juiceMiddle = findRegion("jug/juice-m");
        juiceTop = findRegion("jug/juice-t");
        findRegion("label/label-animal");
        labelBlue  = findRegion("label/label-blue");
        findRegion("label/label-colour");
        labelGreen  =  findRegion("label/label-green");
        findRegion("label/label-orange");
        findRegion("label/label-pink");
        findRegion("label/label-purple");

        isoGingham = findRegion("iso-gingham");

        achievementsHeader = findRegion("achievements-header");
        gradient = findRegion("gradient");
        shockwave = findRegion("shockwave");

        ratingStar = findRegion("rating-star");

        noAds = findRegion("shop/no-ads");
        skipButton = findRegion("shop/skip");

        // Later these are copied in ascending order of coin count, 100 through 6000, into
        // coins1Icon through coins5Icon.
        coins100 = findRegion("shop/100-gold-coins");
        coins550 = findRegion("shop/550-gold-coins");
        coins1200 = findRegion("shop/1200-gold-coins");
        coins2500 = findRegion("shop/2500-gold-coins");
        coins6000 = findRegion("shop/6000-gold-coins");

        search = findRegion("search");
        bestWordButton = findRegion("best-word-button");

        // The region is cut in its own top-left coordinates into three columns, x 0 to 28, 28 to
        // 30 and 30 to 58, and the same three rows. The nine pieces are passed row by row, top to
        // bottom and left to right. This needs a text-edit image of at least 58 by 58 pixels.
        TextureRegion textEdit = findRegion("text-edit");
        textBox = new NinePatchSet(
                new TextureRegion(textEdit, 0, 0, 28, 28),
                new TextureRegion(textEdit, 28, 0, 2, 28),
                new TextureRegion(textEdit, 30, 0, 28, 28),

                new TextureRegion(textEdit, 0, 28, 28, 2),
                new TextureRegion(textEdit, 28, 28, 2, 2),
                new TextureRegion(textEdit, 30, 28, 28, 2),

                new TextureRegion(textEdit, 0, 30, 28, 28),
                new TextureRegion(textEdit, 28, 30, 2, 28),
                new TextureRegion(textEdit, 30, 30, 28, 28),
                false);

        shopTime = findRegion("shop/time");

        shopWords = findRegion("shop/words");
        shopPanel = findRegion("shop/shop-panel");
        saveRibbon = findRegion("shop/save-ribbon");
        coinFlat = findRegion("shop/coin-flat");

        prevButton = findRegion("prev-btn");
        nextButton = findRegion("next-btn");

        wordlistButton = findRegion("wordlist-btn");
        replayButton = findRegion("replay-btn");

        strawberry = findRegion("strawberry");
        strawberryShadow = findRegion("strawberry-shadow-1");

        musicOnIcon = findRegion("wb/music-on-icon");
        musicOffIcon = findRegion("wb/music-off-icon");

        soundOnIcon = findRegion("wb/sound-on-icon");
        soundOffIcon = findRegion("wb/sound-off-icon");

        findRegion("wb/wordhint-icon");
        findRegion("wb/wordhint-icon-off");

        grassBackground = findRegion("grass-bgnd");

        glass1 = findRegion("glass-1");
        glass1st = findRegion("glass-1st");
        glass2 = findRegion("glass-2");
        glass2nd = findRegion("glass-2nd");
        glass3 = findRegion("glass-3");
        glass3rd = findRegion("glass-3rd");

        glassEmpty = findRegion("glass-empty");
        glassUpturned = findRegion("glass-upturned");

        napkin = findRegion("napkin");

        buttonTexture = findRegion("info-btn");

        arrow = findRegion("arrow");
        // Same copy-then-flip step as the progress edges, giving a left-right mirror of arrow.
        arrowFlipped = new TextureRegion(arrow);

        arrowFlipped.flip(true, false);

        highScoresBalloonsLeft = findRegion("high-scores/balloons-l");
        highScoresBalloonsRight = findRegion("high-scores/balloons-r");
        highScoresBalloonsTop = findRegion("high-scores/balloons-top");

        grass =  findRegion("grass");

        // The flags go into the inherited loadedTextures map under short language keys, so code
        // reaches them by key rather than through fields.
        loadedTextures.put("uk", findRegion("flag/uk"));
        loadedTextures.put("us", findRegion("flag/us"));
        loadedTextures.put("us-uk", findRegion("flag/us-uk"));
        loadedTextures.put("fr", findRegion("flag/fr"));
        loadedTextures.put("de", findRegion("flag/de"));
        loadedTextures.put("es", findRegion("flag/es"));
        loadedTextures.put("pt", findRegion("flag/pt"));
        loadedTextures.put("it", findRegion("flag/it"));
        loadedTextures.put("ru", findRegion("flag/ru"));


        // The 3x3 grid uses 115-pixel cells at offsets 0, 115 and 230, which covers 345 by 345
        // pixels. For example, the bottom-right corner is the cell at (230, 230). The centre cell
        // is built once as dialogPanel and passed as the patch's centre, so both names share one
        // region object.
        TextureRegion dialogBgnd = findRegion("dialog-bgnd");
        dialogPanel = new TextureRegion(dialogBgnd, 115, 115, 115, 115);
        dialogPatch = new NinePatchSet(
                new TextureRegion(dialogBgnd, 0, 0, 115, 115),
                new TextureRegion(dialogBgnd, 115, 0, 115, 115),
                new TextureRegion(dialogBgnd, 230, 0, 115, 115),

                new TextureRegion(dialogBgnd, 0, 115, 115, 115),
                dialogPanel,
                new TextureRegion(dialogBgnd, 230, 115, 115, 115),

                new TextureRegion(dialogBgnd, 0, 230, 115, 115),
                new TextureRegion(dialogBgnd, 115, 230, 115, 115),
                new TextureRegion(dialogBgnd, 230, 230, 115, 115), true);

        // The scroll panel is 34 pixels square: 16-pixel corners at offsets 0 and 18, with 2-pixel
        // strips at offset 16.
        TextureRegion scrollPanel = findRegion("scroll-panel");

        scrollPatch = new NinePatchSet(
                new TextureRegion(scrollPanel, 0, 0, 16, 16),
                new TextureRegion(scrollPanel, 16, 0, 2, 16),
                new TextureRegion(scrollPanel, 18, 0, 16, 16),

                new TextureRegion(scrollPanel, 0, 16, 16, 2),
                new TextureRegion(scrollPanel, 16, 16, 2, 2),
                new TextureRegion(scrollPanel, 18, 16, 16, 2),

                new TextureRegion(scrollPanel, 0, 18, 16, 16),
                new TextureRegion(scrollPanel, 16, 18, 2, 16),
                new TextureRegion(scrollPanel, 18, 18, 16, 16), false);

        // shadowLabel is inherited. It is created here with the name "font" and later shared as
        // headerFont.
        gameLabel = new OutlinedLabel("game");
        shadowLabel = new ShadowLabel("font");

        // Sound
        balloon1Sound = getSound("balloon-1");
        balloon2Sound = getSound("balloon-2");
        balloon3Sound = getSound("balloon-3");
        balloon4Sound = getSound("balloon-4");
        balloon5Sound = getSound("balloon-5");
        balloon6Sound = getSound("balloon-6");
        balloon7Sound = getSound("balloon-7");

        // Reuses the single players fetched above rather than fetching again, so balloonSounds[i]
        // and balloon(i+1)Sound are the same object.
        balloonSounds[0] = balloon1Sound;
        balloonSounds[1] = balloon2Sound;
        balloonSounds[2] = balloon3Sound;
        balloonSounds[3] = balloon4Sound;
        balloonSounds[4] = balloon5Sound;
        balloonSounds[5] = balloon6Sound;
        balloonSounds[6] = balloon7Sound;

        // The two break sounds are fetched straight into the array and get no single-name fields.
        breakSounds[0] = getSound("break");
        breakSounds[1] = getSound("break2");

        successSound = getSound("success");

        pop1Sound = getSound("pop-1");
        pop2Sound = getSound("pop-2");
        pop3Sound = getSound("pop-3");
        corkPopSound = getSound("cork-pop");
        inflationSound = getSound("inflation");
        explosionSound = getSound("explosion");
        clickSound = getSound("click");

        // Like balloonSounds, these slots hold the players already fetched into pop1Sound to
        // pop3Sound, so either name reaches the same object.
        popSounds[0] = pop1Sound;
        popSounds[1] = pop2Sound;
        popSounds[2] = pop3Sound;

        swooshInSound = getSound("swoosh-in");
        swooshOutSound = getSound("swoosh-out");

        // The same regions, labels and sounds under the names other classes read them by
        lineTexture = lineMiddle;
        lightningBody = lineMiddle;
        endTexture = lineEnd;
        lightningEnd = lineEnd;
        fadeTexture = dot;
        fillTexture = dot;
        iconTexture = star;
        backgroundTexture = skyBackground;
        // noAds is handed out three times: removeAdsIcon, removeAdsTexture and adsTexture further
        // down all hold it.
        removeAdsIcon = noAds;
        removeAdsTexture = noAds;
        coins1Icon = coins100;
        coins2Icon = coins550;
        coins3Icon = coins1200;
        coins4Icon = coins2500;
        coins5Icon = coins6000;
        panelTexture = shopPanel;
        saveTexture = saveRibbon;

        // In a chained assignment the rightmost value goes to both names, so megaBalloonRed and
        // megaRedBalloon end up as the same region.
        megaBalloonRed = megaRedBalloon = starBalloonRed;
        megaBalloonGreen = megaGreenBalloon = starBalloonGreen;
        megaBalloonBlue = megaBlueBalloon = starBalloonBlue;
        megaBalloonYellow = megaYellowBalloon = starBalloonYellow;
        noHitBalloonRed = noHitRedBalloon = squareBalloonRed;
        noHitBalloonGreen = noHitGreenBalloon = squareBalloonGreen;
        noHitBalloonBlue = noHitBlueBalloon = squareBalloonBlue;
        noHitBalloonYellow = noHitYellowBalloon = squareBalloonYellow;
        outlineRed = knotRed;
        outlineGreen = knotGreen;
        outlineBlue = knotBlue;
        outlineYellow = knotYellow;
        outlineBlank = knotPurple;
        // Each special knot and its mega outline are one region, the matching "2" knot.
        specialKnotRed = outlineRedMega = knotRed2;
        specialKnotGreen = outlineGreenMega = knotGreen2;
        specialKnotBlue = outlineBlueMega = knotBlue2;
        specialKnotYellow = outlineYellowMega = knotYellow2;
        outlineDiamond = gemKnot = knotSilver;
        gem = diamondBalloon;
        balloonString = stringImage;
        megaBalloonString = rope;

        lolly1Texture = lollipop1;
        lolly2Texture = lollipop2;
        lolly3Texture = lollipop3;
        lolly4Texture = lollipop4;
        lolly1BreakPiece1 = lollipop1a;
        lolly1BreakPiece2 = lollipop1b;
        lolly2BreakPiece1 = lollipop2a;
        lolly2BreakPiece2 = lollipop2b;
        lolly3BreakPiece1 = lollipop3a;
        lolly3BreakPiece2 = lollipop3b;
        crackTexture = lolliCrack;
        // The piece that flies off a broken lolly is its stick.
        lollyStickTexture = coverTexture = lolliStick1;
        lollyCoverTexture = findRegion("cream-cover");

        starTexture = star;
        glowTexture = shockwave;
        balloonGlowTexture = dotTransparentEdge;
        confettiTexture = sparkle;

        // menuTexture and pauseTexture are both the menu button region.
        menuTexture = pauseTexture = menuButton;
        shopTexture = shopButton;
        retryTexture = wordlistButton;
        continueTexture = replayButton;
        // rateTexture and okButtonImage are both the green play button region.
        rateTexture = okButtonImage = playButtonGreen;
        adsTexture = noAds;
        messageIcon = gift;
        levelButtonBase = napkin;
        dialogTexture = dialogBackground = dialogPatch;
        // Chained right to left, all three names receive gameLabel.
        outlinedFont = bodyFont = goalLabel = gameLabel;
        headerFont = shadowLabel;

        // Achievement progress is a jug that fills with juice from the bottom up.
        progressBackground = jug;
        progressStart = juiceBottom;
        progressBody = juiceMiddle;
        progressEnd = juiceTop;

        headerImage = achievementsHeader;
        backButtonTexture = closeButton;
        topRowTexture = highScoresBalloonsLeft;
        bottomRowTexture = highScoresBalloonsRight;
        middleRowTexture = highScoresBalloonsTop;
        backgroundImage = grassBackground;
        screenBackground = skyBackground;

        hudBackground = picnicFooter;
        extraTexture = search;
        buntingTexture = buntingGarden;
        sideTexture = grass;
        scoreButtonTexture = scoreBase;

        popSound = successSound;
        megaBalloonPopSound = explosionSound;

        // These regions are read only here and are copied to no second name.
        starBarTexture = findRegion("star-bar");
        starShelf = findRegion("star-shelf");
        scrollFrame = findRegion("scroll-frame");
        achievementIcon = findRegion("achievement-icon");
        levelIcon = findRegion("level-icon");
        wordIcon = findRegion("word-icon");
        badgeRegion = findRegion("achievement-badge");
        popupIcon = findRegion("popup-icon");
        inventoryIcon = findRegion("inventory-icon");
        shadowTexture = findRegion("shadow");
        rowStripe = findRegion("row-stripe");
        leftArt = findRegion("title-art-left");
        rightArt = findRegion("title-art-right");

        // Music
        ScribbleGame.musicManager.addTrack("bensound-buddy", getMusic("bensound-buddy"), 122.122f, "game");
        // Each music key must already be queued in loadMusic. The last argument is a tag, and
        // three tracks share the "game" tag.
        ScribbleGame.musicManager.addTrack("bensound-cute", getMusic("bensound-cute"), 194.142f, "title");
        ScribbleGame.musicManager.addTrack("bensound-littleidea", getMusic("bensound-littleidea"), 169.273f, "game");
        // The tags title, lose and win are each given to exactly one track.
        ScribbleGame.musicManager.addTrack("bensound-sadday", getMusic("bensound-sadday"), 148.663f, "lose");
        ScribbleGame.musicManager.addTrack("bensound-sunny", getMusic("bensound-sunny"), 140.016f, "win");
        ScribbleGame.musicManager.addTrack("bensound-ukulele", getMusic("bensound-ukulele"), 146.416f, "game");
    }

}
