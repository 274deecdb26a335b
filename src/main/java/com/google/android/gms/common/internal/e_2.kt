package com.google.android.gms.common.internal

import java.util.Base64

/** Reads JSON Web Tokens. */
class e_2 {
    /** The payload of [jwt], its second segment decoded from base64url: the claims as JSON. */
    fun j(jwt: String): String = String(Base64.getUrlDecoder().decode(jwt.split('.')[1]), Charsets.UTF_8)
}
