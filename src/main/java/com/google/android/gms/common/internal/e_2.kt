package com.google.android.gms.common.internal

import java.util.Base64

/** Reads JSON Web Tokens; built with an owner and a kind, it is the callback a holder registers on its slot. */
class e_2() {
    @Suppress("UNUSED_PARAMETER")
    constructor(owner: Any?, kind: Int) : this()

    /** The date label of a conversations list cell [view]. */
    constructor(view: android.view.View) : this() {
        b = view.findViewById(com.beldator.kai.R.id.zuia_conversation_date)
    }

    /** Gives the component that a messaging's reference holds, as [b]. */
    constructor(component: Any) : this() {
        b = component
    }

    @JvmField var b: Any? = null

    /** The payload of [jwt], its second segment decoded from base64url: the claims as JSON. */
    fun j(jwt: String): String = String(Base64.getUrlDecoder().decode(jwt.split('.')[1]), Charsets.UTF_8)
}
