package authflow

import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction

/** Fetches a reCAPTCHA Enterprise token for a tenant, refreshing its config first when asked. */
fun interface RecaptchaHelper {
    fun getRecaptchaToken(tenantId: String, forceRefresh: Boolean, action: RecaptchaAction): Task<String>
}
