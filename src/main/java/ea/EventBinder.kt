package ea

/** Binds the events of a view; case 13 of the background task only requires one to be present. */
interface EventBinder
