package com.google.firebase.messaging

/** Thrown where a call needs something that is not there, such as an attached activity. */
class NotAvailableException(message: String? = null) : RuntimeException(message)
