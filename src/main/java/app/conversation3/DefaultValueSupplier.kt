/*
 * Enumerates zero-argument suppliers usable wherever a () -> Any is expected: four return Unit,
 * two the current local date-time and one a new random UUID string.
 */
package app.conversation3

import java.time.LocalDateTime
import java.util.UUID

internal enum class DefaultValueSupplier : () -> Any {
    UnitSupplierA {
        override fun invoke() {}
    },

    UnitSupplierB {
        override fun invoke() {}
    },

    UnitSupplierC {
        override fun invoke() {}
    },

    UnitSupplierD {
        override fun invoke() {}
    },

    /**
     * Reads the clock on every call, so two calls can return different times.
     */
    TimeSupplierA {
        override fun invoke(): LocalDateTime {
            return LocalDateTime.now()
        }
    },
    TimeSupplierB {
        override fun invoke(): LocalDateTime {
            return LocalDateTime.now()
        }
    },

    UUIDSupplier {
        override fun invoke(): String {
            return UUID.randomUUID().toString()
        }
    },
}
