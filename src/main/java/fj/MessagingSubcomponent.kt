package fj

/** A messaging component that the DI graph provides. */
interface MessagingSubcomponent
