/*
 * Keeps the most recently constructed subclass in a static field, and getInstance throws until one
 * has been built.
 */
package app.base.device;

public abstract class GameDeviceSpecific {

   public static GameDeviceSpecific instance;

   public GameDeviceSpecific() {
      this.instance = this;
   }

   public abstract void rateApp();

   public static GameDeviceSpecific getInstance() {
      if (instance == null) {
         throw new RuntimeException("A GameDeviceSpecific instance has not been created");
      }

      return instance;
   }
}
