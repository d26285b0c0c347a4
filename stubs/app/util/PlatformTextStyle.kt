// Stand-in for Compose's PlatformTextStyle (newer than the served ui-text 1.0.1): platform-only text settings.
package app.util

data class PlatformTextStyle(val includeFontPadding: Boolean = true)
