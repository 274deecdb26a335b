package com.google.firebase.messaging

/** Thrown where a call needs something that is not there, such as an attached activity. */
class x_2(message: String? = null) : RuntimeException(message)
