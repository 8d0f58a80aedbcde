/*
 * Keeps static, program-wide caches: one GlowCache per path, built on first request and reused
 * after that, and a single ShaderPack built lazily. Callers fetch through getTexture,
 * getTextureWithSize or getBatch. release disposes every cached texture, empties the map and frees
 * the shader pack, so the next request builds fresh objects.
 */
package app.cache;

import com.solvetor.gamebase.rendering.glow.GlowCache;
import com.solvetor.gamebase.rendering.shaders.ShaderPack;
import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

/**
 * Static cache of textures and shaders
 */
public class CacheRegistry {

   public static final HashMap<String, GlowCache> textureCaches = new HashMap<String, GlowCache>();

   public static ShaderPack batch;

   public static GlowCache getTexture(String path) {
      return getTextureWithSize(path, Integer.MAX_VALUE);
   }

   public static void release() {

      disposeTextures();

      if (batch != null) {
         batch.release();
         batch = null;
      }

   }

   /**
    * Builds the pack and loads its shaders on the first call only; later calls return the same
    * instance until release sets it back to null.
    */
   public static ShaderPack getBatch() {
      if (batch == null) {
         batch = new ShaderPack();
         batch.loadShaders();
      }

      return batch;
   }

   /**
    * The size is used only when the entry is first created. A later call with the same path
    * returns the existing cache whatever size it passes, and getTexture passes Integer.MAX_VALUE.
    */
   public static GlowCache getTextureWithSize(String path, int size) {
      GlowCache cacheEntry = textureCaches.get(path);
      if (cacheEntry == null) {
         Gdx.app.log("DynamicTextureCache", "Adding new cache to GLCache");
         cacheEntry = new GlowCache(path, size);
         textureCaches.put(path, cacheEntry);
      }
      return cacheEntry;
   }

   public static void disposeTextures() {
      for (Map.Entry<String, GlowCache> textures : textureCaches.entrySet()) {
         GlowCache cache = textures.getValue();
         cache.dispose();
      }
      // Clearing after disposal stops disposed caches from being handed out by a later lookup.
      textureCaches.clear();
   }

}
