package tk

/** The repository of the messaging screen. */
interface s_2
