package tf

/** Factory of the DI graph: a provider that builds its value. */
interface ProviderFactory : fh.Provider
