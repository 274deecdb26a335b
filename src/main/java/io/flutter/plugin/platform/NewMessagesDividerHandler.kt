package io.flutter.plugin.platform

/** Where the conversation screen puts its "new messages" divider; the screen passes it to its view model. */
class NewMessagesDividerHandler
