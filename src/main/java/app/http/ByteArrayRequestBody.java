/*
 * Wraps a byte array as an OkHttp request body that always reports the octet-stream media type
 * from HttpConstants and writes the array unchanged to the sink when the request is sent.
 */
package app.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public final class ByteArrayRequestBody extends RequestBody
{
    public final byte[] content;

    public ByteArrayRequestBody(final byte[] content) {
        super();
        this.content = content;
    }

    @Override
    public final MediaType contentType() {
        return HttpConstants.OCTET_STREAM;
    }

    @Override
    public final void writeTo(final BufferedSink sink) throws IOException {
        sink.outputStream().write(this.content);
    }
}
