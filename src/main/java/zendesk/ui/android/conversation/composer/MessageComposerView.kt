package zendesk.ui.android.conversation.composer

/** The composer under the name that a text watcher uses. */
typealias MessageComposerView = ui.composer.MessageComposerView
