/*
 * Builds one of several objects on each get() call, chosen by kind, with each object taking its
 * single dependency from source. Kind 0 builds a SchedulingConfig from a clock and one job config
 * per priority. Kinds 1 to 3 build a ContextHelper, a ChatSession or a Reporter. Any other kind
 * builds an EventHandler.
 */
package app.di

import android.content.Context
import android.support.v4.media.session.Builder
import app.chat.ChatSession
import app.messaging.Reporter
import builder.ConfigBuilder
import kotlinx.coroutines.MainCoroutineDispatcher
import events.EventHandler
import helper.ContextHelper
import fh.Provider
import json.JsonMapper
import scheduling.JobConfig
import scheduling.JobFlag
import scheduling.SchedulingConfig
import time.Clock
import transport.Priority
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

class ServiceProvider(private val source: Provider, private val kind: Int) : Provider {
    @Suppress("UNCHECKED_CAST")
    override fun get(): Any {
        return when (kind) {
            0 -> {
                // The clock may come back null here; that is rejected only after all job configs
                // are built.
                val clock = source.get() as Clock?
                val builder = ConfigBuilder(7)

                val defaultConfig = Builder(22)
                val defaultFlags: Set<JobFlag>? = Collections.emptySet()
                if (defaultFlags == null) {
                    throw NullPointerException("Null flags")
                }
                defaultConfig.d = defaultFlags
                defaultConfig.b = 30000L
                defaultConfig.c = 86400000L
                val defaultJobConfig: JobConfig = defaultConfig.build()
                (builder.configs as MutableMap<Priority, JobConfig>).put(Priority.DEFAULT, defaultJobConfig)

                val highestConfig = Builder(22)
                val highestFlags: Set<JobFlag>? = Collections.emptySet()
                if (highestFlags == null) {
                    throw NullPointerException("Null flags")
                }
                highestConfig.d = highestFlags
                highestConfig.b = 1000L
                highestConfig.c = 86400000L
                val highestJobConfig: JobConfig = highestConfig.build()
                (builder.configs as MutableMap<Priority, JobConfig>).put(Priority.HIGHEST, highestJobConfig)

                val veryLowConfig = Builder(22)
                val veryLowEmptyFlags: Set<JobFlag>? = Collections.emptySet()
                if (veryLowEmptyFlags == null) {
                    throw NullPointerException("Null flags")
                }
                veryLowConfig.d = veryLowEmptyFlags
                veryLowConfig.b = 86400000L
                veryLowConfig.c = 86400000L
                // d was first set to an empty set above; this replaces it, so VERY_LOW ends up
                // with exactly one flag, DEVICE_IDLE.
                val idleFlagList = Arrays.asList(JobFlag.DEVICE_IDLE)
                val veryLowFlags: Set<JobFlag>? = Collections.unmodifiableSet(HashSet(idleFlagList))
                if (veryLowFlags == null) {
                    throw NullPointerException("Null flags")
                }
                veryLowConfig.d = veryLowFlags
                val veryLowJobConfig: JobConfig = veryLowConfig.build()
                (builder.configs as MutableMap<Priority, JobConfig>).put(Priority.VERY_LOW, veryLowJobConfig)

                builder.clock = clock
                if (clock == null) {
                    throw NullPointerException("missing required property: clock")
                }
                // Only three priorities are registered above, so adding a Priority constant
                // without a matching config makes every kind-0 call throw here.
                if ((builder.configs as Map<Priority, JobConfig>).keys.size < Priority.values().size) {
                    throw IllegalStateException("Not all priorities have been configured")
                }
                val values = builder.configs as Map<Priority, JobConfig>
                // The filled map is captured first and the builder then gets a fresh map, so the
                // SchedulingConfig keeps the only reference to the configured entries.
                builder.configs = HashMap<Priority, JobConfig>()
                SchedulingConfig(builder.clock as Clock, values)
            }
            1 -> ContextHelper(source.get() as Context)
            2 -> ChatSession(source.get() as MainCoroutineDispatcher)
            3 -> {
                // The cast result is discarded; its only effect is to throw if source yields null
                // or something that is not a Context.
                source.get() as Context
                Reporter()
            }
            else -> EventHandler(source.get() as JsonMapper)
        }
    }
}
