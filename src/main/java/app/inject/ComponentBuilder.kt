package app.inject

/** Gives the component a reference holds. */
class ComponentBuilder(val component: Any)
