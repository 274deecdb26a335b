/*
 * Holds no state; the nullable marker argument is never stored.
 */
package app.util2

import kotlin.jvm.internal.DefaultConstructorMarker

class ConstructorBridge(marker: DefaultConstructorMarker?)
