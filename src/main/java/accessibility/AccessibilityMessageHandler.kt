package accessibility

/** The handler of the accessibility channel's messages: it acts on the view's accessibility [bridge]. */
class AccessibilityMessageHandler(@JvmField val bridge: io.flutter.view.AccessibilityBridge)
