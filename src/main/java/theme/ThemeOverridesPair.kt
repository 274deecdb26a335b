package theme

import appearance.ThemeOverrides

/** The host app's overrides of the light and the dark theme; either may be missing. */
class ThemeOverridesPair(val light: ThemeOverrides?, val dark: ThemeOverrides?)
