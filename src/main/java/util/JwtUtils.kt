package util

import com.squareup.moshi.Moshi
import zendesk.conversationkit.android.internal.user.Jwt

/** Reads the claims of a JSON Web Token. */
object JwtUtils {
    private val claimsAdapter = Moshi.Builder().build().adapter(Map::class.java)

    /** The token whose claims are the JSON [payload]; a user's token names it by "external_id". */
    @JvmStatic
    fun parseJwt(payload: String): Jwt = Jwt.Unified(claimsAdapter.fromJson(payload)!!["external_id"] as String)
}
