package time

/** The clock that scheduled jobs are timed by. */
interface Clock
