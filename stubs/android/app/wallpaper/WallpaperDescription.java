// Stand-in for the host, not the app: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36
// class, which SDK 35 lacks. This empty class, compiled for the tests only, lets WallpaperManager load.
package android.app.wallpaper;

/**
 * Has no members, unlike the real SDK 36 class.
 */
public class WallpaperDescription {
}
