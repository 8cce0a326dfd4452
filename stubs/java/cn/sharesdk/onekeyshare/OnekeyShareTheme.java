package cn.sharesdk.onekeyshare;

/**
 * Stand-in for the share SDK's panel themes: only the theme the app picks.
 */
public enum OnekeyShareTheme {
    CLASSIC
}
