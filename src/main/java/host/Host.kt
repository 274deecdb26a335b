package host

/** The host whose callback slot a holder fills. */
interface Host
