package android.net.http;

/*
 * Stand-in for the framework's AndroidHttpClient, which is gone from the Android SDK and from
 * android-all (on devices it came with org.apache.http.legacy). It hands on to httpclient 4.5's
 * DefaultHttpClient with the members the app calls. Each response's entity is read into memory
 * before it is returned, so its connection goes back to the pool at once: the app never consumes
 * nor closes the responses it gets.
 */

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient {

    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

    private final DefaultHttpClient mClient;

    private AndroidHttpClient(DefaultHttpClient client) {
        mClient = client;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        BasicHttpParams params = new BasicHttpParams();
        // Unlike the framework client, which turns stale-connection checking off and refuses
        // requests from the main thread, this one keeps httpclient's default checking and refuses
        // none.
        HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpClientParams.setRedirecting(params, false);
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new AndroidHttpClient(new DefaultHttpClient(new PoolingClientConnectionManager(), params));
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return buffered(mClient.execute(request));
    }

    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        return buffered(mClient.execute(target, request, context));
    }

    public void close() {
        mClient.getConnectionManager().shutdown();
    }

    private static HttpResponse buffered(HttpResponse response) throws IOException {
        if (response.getEntity() != null)
            response.setEntity(new BufferedHttpEntity(response.getEntity()));
        return response;
    }
}
