/*
 * Lets this package refer to factory.Factory by the short name Factory.
 */
package app.factory

typealias Factory = factory.Factory
