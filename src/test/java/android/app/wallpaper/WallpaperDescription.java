package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a method
 * signature, so WallpaperManager does not load on SDK 35 without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
