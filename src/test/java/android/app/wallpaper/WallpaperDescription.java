package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
 * signatures, and the Android 15 jar lacks it, so WallpaperManager (HomeActivity's wallpaper) could not
 * load under Robolectric without this empty placeholder.
 */
public final class WallpaperDescription {
}
