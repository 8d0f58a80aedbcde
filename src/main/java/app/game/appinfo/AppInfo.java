package app.game.appinfo;

/**
 * What the launcher knows of the installed app: its package and the store that installed it. The
 * one instance is the last one built.
 */
public class AppInfo {

   public static AppInfo instance;

   public final String packageName;
   /** Null when no store installed the app. */
   public final String installerPackageName;

   public AppInfo(String packageName, String installerPackageName) {
      this.packageName = packageName;
      this.installerPackageName = installerPackageName;
      instance = this;
   }

   public static AppInfo getInstance() {
      return instance;
   }

   public String getPackageName() {
      return packageName;
   }

   public String getInstallerPackageName() {
      return installerPackageName;
   }
}
