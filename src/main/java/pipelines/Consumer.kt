package pipelines

/** What takes a track's samples at the end of its pipeline. */
interface Consumer
