/*
 * Supplies a fixed User-Agent string that includes the device's Android release.
 */
package messaging.http

import android.os.Build

internal class UserAgentLambda : suspend () -> String {

    override suspend operator fun invoke(): String {
        return "Zendesk-SDK/2.13.0 Android/${Build.VERSION.RELEASE} Variant/Messaging"
    }
}
