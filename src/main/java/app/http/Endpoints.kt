package app.http

/**
 * The captcha service's hosts, a setting: a request to one of them that fails is sent again to
 * the next. Set before the first request (runs and tests point them at a local server).
 */
object Endpoints {
    @JvmField var hosts: Array<String> = GeetestUtils.geetestHosts
}
