package output

/** Where a transcoded track's samples are written. */
interface Output
