package qd

/** The arguments of a view operation. */
interface Args

/** The codec of a view operation's arguments. */
interface Codec
