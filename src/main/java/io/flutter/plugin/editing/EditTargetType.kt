package io.flutter.plugin.editing

/** Who receives the text input: the framework's text field or a platform view, shown on a virtual or a physical display. */
enum class EditTargetType { FRAMEWORK_CLIENT, VIRTUAL_DISPLAY_PLATFORM_VIEW, PHYSICAL_DISPLAY_PLATFORM_VIEW }
