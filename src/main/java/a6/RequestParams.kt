package a6

/** How a request is sent: [method] 0 is a POST of [body], any other a GET; [hostInfo] names the Host header. */
interface RequestParams {
    val method: Int
    val hostInfo: HostInfo?
    var body: ByteArray?
}
