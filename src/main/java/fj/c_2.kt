package fj

/** A messaging component that the DI graph provides. */
interface c_2
