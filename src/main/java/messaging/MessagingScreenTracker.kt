package messaging

/** Tracks which messaging screen is visible. */
interface MessagingScreenTracker
