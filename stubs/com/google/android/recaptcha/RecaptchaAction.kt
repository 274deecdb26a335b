package com.google.android.recaptcha

/** Stand-in for the reCAPTCHA SDK's action (not served): what a token is asked for, such as "signInWithPassword". */
class RecaptchaAction(val action: String)
