package game.assets;

import static com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;

import app.audio.SoundEffectPlayer;
import app.audio.SoundManager;
import app.ui.text.OutlinedLabel;
import app.ui.text.ShadowLabel;
import app.logging.ErrorReporter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Base for a game's asset set. Subclasses fill the name lists in the load hooks, startLoading
 * queues them, and finishLoading collects the results once both the asset manager and the audio
 * report loaded.
 */
public abstract class GameAssets {

    /**
     * Null until setInstance is called. GridScreen.paint reads backgroundTexture through it.
     */
    public static GameAssets instance;
    public TextureRegion buttonTexture;
    public TextureRegion backgroundTexture;
    public TextureRegion textureRegion3;
    public TextureRegion textureRegion4;
    public TextureRegion textureRegion5;
    public TextureRegion textureRegion6;
    public TextureRegion textureRegion7;
    public TextureRegion textureRegion8;
    public TextureRegion textureRegion9;
    public TextureRegion textureRegion10;
    public TextureRegion textureRegion11;
    public TextureRegion textureRegion12;
    public TextureRegion textureRegion13;
    public TextureRegion textureRegion14;
    public TextureRegion textureRegion15;
    public TextureRegion textureRegion16;
    public TextureRegion lineMiddle;
    public TextureRegion lineEnd;
    public TextureRegion dot;
    public TextureRegion dotTransparentEdge;
    public TextureRegion star;
    public TextureRegion anonUser;
    public TextureRegion noAds;
    public TextureRegion coins100;
    public TextureRegion coins550;
    public TextureRegion coins1200;
    public TextureRegion coins2500;
    public TextureRegion coins6000;
    public TextureRegion shopPanel;
    public TextureRegion saveRibbon;
    public TextureRegion coinFlat;
    /** The names the shared classes read the regions above under. The game's assets set them. */
    public TextureRegion lineTexture;
    public TextureRegion lightningBody;
    public TextureRegion endTexture;
    public TextureRegion lightningEnd;
    public TextureRegion fadeTexture;
    public TextureRegion fillTexture;
    public TextureRegion iconTexture;
    public TextureRegion removeAdsIcon;
    public TextureRegion removeAdsTexture;
    public TextureRegion coins1Icon;
    public TextureRegion coins2Icon;
    public TextureRegion coins3Icon;
    public TextureRegion coins4Icon;
    public TextureRegion coins5Icon;
    public TextureRegion panelTexture;
    public TextureRegion saveTexture;
    public ObjectMap<String, TextureRegion> loadedTextures = new ObjectMap<String, TextureRegion>();
    public AssetManager assetManager = new AssetManager();
    public BitmapFont defaultFont;
    public OutlinedLabel fontStore;
    public ShadowLabel shadowLabel;
    public SoundManager audio;
    /** Names of the pack files to load */
    public final Array<String> packNames = new Array<>();
    /** Names of the font files to load */
    public final Array<String> fontNames = new Array<>();
    /** Names of the sound files to load */
    public final Array<String> soundNames = new Array<>();
    /** Names of the music files to load */
    public final Array<String> musicNames = new Array<>();

    /** All the loaded texture packs */
    public final ObjectMap<String, TextureAtlas> atlases = new ObjectMap<>();

    public static void setInstance(GameAssets instance) {
        GameAssets.instance = instance;
    }

    public static GameAssets getInstance() {
        return instance;
    }

    /** Add a music file to load.
     * @param fileName Name of the file minus the extension
     */
    public void addMusic(String fileName) {
        // Any dot is rejected, not only a trailing extension, so "level.1" fails too. For example,
        // "theme" is stored as "music/theme.ogg", or "music/theme.mp3" on iOS, and getMusic must
        // build the same string.
        if (fileName.contains(".")) {
            throw new RuntimeException("Don't pass extensions with music files. The loaded will append the correct " +
                    "extension.");
        }
        // Assume mp3 files for iOS and ogg files for other platforms
        musicNames.add("music/"+fileName + getMusicExtension());
    }

    /** Add a sound file to load.
     * @param fileName Name of the file minus the extension
     */
    public void addSound(String fileName) {
        // Same rule as addMusic. "click" becomes "sound/click.ogg", or "sound/click.wav" on iOS,
        // which is the path getSound looks up.
        if (fileName.contains(".")) {
            throw new RuntimeException("Don't pass extensions with sound files. The loaded will append the correct " +
                    "extension.");
        }
        // Assume wav files for iOS and ogg files for other platforms
        soundNames.add("sound/"+fileName + getSoundExtension());
    }

    /** Add a pack file to load.
     * @param fileName Name of the file relative to the graphics/packs folder
     */
    public void addPack(String fileName) {
        // Stored without the graphics/packs prefix. resolvePath adds it both when queuing and when
        // collecting, so the two keys match.
        packNames.add(fileName);
    }

    /**
     * @return The proportion of loading that is done, between 0.0 and 1.0
     */
    public float getProgress() {
        // Equal-weight average of the asset manager value and the audio load progress, so 1.0 and
        // 0.0 give 0.5. audio is null until startLoading runs.
        return (assetManager.getProgress() + audio.getLoadProgress()) * 0.5f;
    }

    /** @return The extension to use for music files */
    public final String getMusicExtension() {
        String extension;
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            extension = ".mp3";
        } else {
            extension = ".ogg";
        }
        return extension;
    }

    public final String getSoundExtension() {
        String extension;
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            extension = ".wav";
        } else {
            extension = ".ogg";
        }
        return extension;
    }

    public final void setupAssetLoader() {
        defaultFont = new BitmapFont();
        defaultFont.setUseIntegerPositions(false);
        defaultFont.getRegion().getTexture().setFilter(Linear, Linear);
        // The listener is installed before startLoading queues anything. Load errors reach
        // ErrorReporter with the flag true, while finishLoading passes false.
        assetManager.setErrorListener(new AssetErrorListener() {

            @Override
            public void error(AssetDescriptor event, Throwable throwable) {
                ErrorReporter.handle(throwable, true);
            }
        });
    }

    public boolean isLoaded() {
        // Needs startLoading to have run first, because audio is null until then.
        return assetManager.update() && audio.isLoaded();
    }

    /** Store the loaded texture packs, create the font and finish loading.
     * This method should be called once the texture data has been loaded. */
    public void finishLoading() {
        // A failure on one pack is reported with the flag false and the loop moves on, so later
        // packs are still stored.
        for (String packName:packNames) {
            try {
                String resolvedPackName = resolvePath("packs/" + packName);
                if (assetManager.isLoaded(resolvedPackName)) {
                    TextureAtlas pack = assetManager.get(resolvedPackName);
                    // Keyed by the resolved path, e.g. "ui.atlas" is stored as
                    // "graphics/packs/ui.atlas".
                    atlases.put(resolvedPackName, pack);
                    for (Texture texture : pack.getTextures()) {
                        texture.setFilter(Linear, Linear);
                    }
                }
            } catch (Exception e) {
                ErrorReporter.handle(e, false);
            }
        }

        // Created before onAssetsLoaded so the subclass hook can use it.
        fontStore = new OutlinedLabel("font");
        onAssetsLoaded();
    }

    public abstract void loadPacks();

    public abstract void onAssetsLoaded();

    public abstract void loadSounds();

    public abstract void loadFonts();
    public abstract void loadMusic();
    /** Load all the required resources into memory. */
    public void startLoading() {
        // The hooks run first so their add calls have filled the name lists before anything is
        // queued. Names added after this point are never loaded.
        loadPacks();
        loadFonts();
        loadSounds();
        loadMusic();

        // Sets the error listener before the first queue call below.
        setupAssetLoader();

        audio = new SoundManager();
        audio.load(soundNames, musicNames);

        for (String packName : packNames) {
            assetManager.load(resolvePath("packs/" + packName), TextureAtlas.class);
        }
        for (String fontName : fontNames) {
            assetManager.load(resolvePath("fonts/" + fontName), BitmapFont.class);
        }
    }

    /** Add a font to the list of fonts to load.
     * @param fontName The name of the font
     */
    public void addFont(String fontName) {
        fontNames.add(fontName);
    }

    /**
     * "fonts/main.fnt" becomes "graphics/fonts/main.fnt".
     */
    public String resolvePath(String path) {
        return "graphics/" + path;
    }

    /** Load and return a font file.
     * @param fontName The name of the font file to load
     * @return The font */
    public BitmapFont loadFont(String fontName) {
        // Uses the same resolved path startLoading queued, so only names passed to addFont before
        // startLoading are found.
        BitmapFont fontTexture = assetManager.get(resolvePath("fonts/" + fontName));
        fontTexture.setUseIntegerPositions(false);
        fontTexture.getRegion().getTexture().setFilter(Linear, Linear);
        return fontTexture;
    }

    /**
     * Get a music file.
     * @param fileName Name of the music file without the extension
     * @return The music file
     */
    public Music getMusic(String fileName) {
        // Must match the path built in addMusic.
        String fileNameWithExtension = "music/" + fileName + getMusicExtension();
        return audio.getMusic(fileNameWithExtension);
    }

    /**
     * Get a sound file.
     * @param fileName Name of the sound file without the extension
     * @return The sound file
     * @throws RuntimeException if the sound is not found
     */
    public SoundEffectPlayer getSound(String fileName) {
        String fileNameWithExtension = "sound/" + fileName + getSoundExtension();
        SoundEffectPlayer sound = audio.getSound(fileNameWithExtension);
        // Unlike getMusic, a missing sound is an error here.
        if (sound == null) {
            throw new RuntimeException("Sound not found. '" + fileNameWithExtension + "'.");
        }
        return sound;
    }

    /**
     * Attempts to find the region in any of the texture packs
     * @throws GdxRuntimeException if no pack contains the region
     */
    public TextureRegion findRegion(String filename) {
        // Returns the first atlas that holds the name. ObjectMap does not keep insertion order, so
        // on a duplicate name the winning pack does not follow addPack order.
        for (TextureAtlas atlas : atlases.values()) {
            TextureRegion region = atlas.findRegion(filename);
            if (region != null) {
                return region;
            }
        }
        throw new GdxRuntimeException("Unable to find region " + filename);
    }

}
