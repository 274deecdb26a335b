package a6

import android.content.Context
import org.json.JSONObject

/**
 * One captcha service request: [tag] names the request type (API1, Gettype, Ajax, GetCoder,
 * API2Coder), the subclass builds the JSON body and reads the response. The outcome is left in
 * [code], [message] and [data].
 */
abstract class GeetestRequest(
    @JvmField val tag: String,
    @JvmField val url: String,
    @JvmField val context: Context,
    override val method: Int,
    override val hostInfo: HostInfo? = null,
    @JvmField val base64Encode: Boolean = false,
) : RequestParams {
    override var body: ByteArray? = null
    @JvmField var code = 0
    @JvmField var message: String? = null
    @JvmField var data: Any? = null

    abstract fun buildJsonBody(): Any?

    /** Fills [result] from the response; false rejects the response with the message set. */
    abstract fun parseResponse(result: ParseResult, json: JSONObject): Boolean
}
