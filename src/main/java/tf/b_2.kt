package tf

/** Factory of the DI graph: a provider that builds its value. */
interface b_2 : fh.Provider
