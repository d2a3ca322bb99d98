// Stand-in for the framework's AndroidHttpClient, which the Android jar used here no longer has:
// only its three gzip helpers.
package android.net.http;

import android.content.ContentResolver;

import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class AndroidHttpClient {
    private static final long DEFAULT_SYNC_MIN_GZIP_BYTES = 256;

    private AndroidHttpClient() {
    }

    /** Data shorter than this is sent as it is. */
    public static long getMinGzipSize(ContentResolver resolver) {
        return DEFAULT_SYNC_MIN_GZIP_BYTES;
    }

    /** The data as an entity, gzipped (Content-Encoding gzip) once it reaches the minimum size. */
    public static AbstractHttpEntity getCompressedEntity(byte[] data, ContentResolver resolver)
            throws IOException {
        if (data.length < getMinGzipSize(resolver)) {
            return new ByteArrayEntity(data);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(data);
        gzip.close();
        AbstractHttpEntity entity = new ByteArrayEntity(bytes.toByteArray());
        entity.setContentEncoding("gzip");
        return entity;
    }

    /** The entity's content, ungzipped when its Content-Encoding says gzip. */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream content = entity.getContent();
        if (content != null && entity.getContentEncoding() != null
                && entity.getContentEncoding().getValue().contains("gzip")) {
            return new GZIPInputStream(content);
        }
        return content;
    }
}
