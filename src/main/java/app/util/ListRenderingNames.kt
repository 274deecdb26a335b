/*
 * Gives two types short names within this package.
 */
package app.util

typealias ActionCallback = callback.ActionCallback
typealias ColorCompat = compat.ColorCompat
