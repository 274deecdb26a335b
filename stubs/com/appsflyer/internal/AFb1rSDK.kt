package com.appsflyer.internal

import android.content.Context
import android.content.Intent
import android.net.Uri

/*
 * Stand-ins for the attribution SDK's internal classes that its served version (6.13.0) names
 * otherwise. Each static method is the body of one of the SDK's internal lambdas.
 */

/** The deep-link handler: keeps the data of the last intent that opened the app. */
class AFb1rSDK {
    @JvmField var deepLink: Uri? = null

    companion object {
        @JvmStatic
        fun c(handler: AFb1rSDK, context: Context, intent: Intent) {
            handler.deepLink = intent.data
        }
    }
}

/** The error reporter: keeps each reported error as "message: exception". */
class AFd1iSDK {
    @JvmField val errors = ArrayList<String>()

    companion object {
        @JvmStatic
        fun a(reporter: AFd1iSDK, throwable: Throwable, message: String) {
            reporter.errors.add("$message: $throwable")
        }
    }
}

/** A task of the SDK's queue. */
class AFi1eSDK

/** The task queue: runs a task's work and then counts the task as done. */
class AFj1uSDK {
    @JvmField val done = ArrayList<AFi1eSDK>()

    companion object {
        @JvmStatic
        fun c(queue: AFj1uSDK, task: AFi1eSDK, work: Runnable) {
            work.run()
            queue.done.add(task)
        }
    }
}
