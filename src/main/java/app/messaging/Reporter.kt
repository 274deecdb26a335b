package app.messaging

/** The messaging reporter of the DI graph. */
class Reporter
