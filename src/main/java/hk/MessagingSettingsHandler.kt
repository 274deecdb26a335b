package hk

/** The messaging settings handler that the messaging graph provides. */
interface MessagingSettingsHandler
