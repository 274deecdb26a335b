package util

/** A network-type observer's state: the type it last saw, read and written under [lock]. */
class ConfigHolder {
    @JvmField val lock = Any()
    @JvmField var currentType = 0
}
