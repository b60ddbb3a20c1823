/*
 * Uploads, downloads and reads the headers of objects on a YASSOS server over OkHttp. Each public
 * call builds its request through objectRequest, which forms the object URL from the base URL and
 * adds the account token, then runs it through execute, which turns any status outside 200–299 or
 * any I/O error into a ClientException and returns the response headers. The base URL and the
 * OkHttp client are fixed at construction and shared by all calls, and close releases the client's
 * threads and pooled connections.
 */
package com.lanveto.yassos.client;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lanveto.yassos.client.error.ClientException;
import com.lanveto.yassos.client.response.ErrorResponse;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.apache.commons.io.FileUtils;

/**
 * HTTP client of a YASSOS server. Objects live under {@code <url>/v1/<account>/<container>/<name>}.
 */
public class YassosHttpClient implements AutoCloseable {
    /**
     * Reads JSON keys with underscores into camel-case fields, so a field fooBar is filled from
     * the key foo_bar; it is used only to parse error bodies.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private final HttpUrl baseUrl;
    private final OkHttpClient httpClient;

    public YassosHttpClient(String url) {
        this(url, new OkHttpClient());
    }

    /**
     * The timeouts are in seconds.
     */
    public YassosHttpClient(String url, int connectTimeout, int readTimeout, int writeTimeout) {
        // OkHttp treats a timeout of 0 as no timeout at all.
        this(url, new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build());
    }

    private YassosHttpClient(String url, OkHttpClient httpClient) {
        // HttpUrl.get throws IllegalArgumentException when the text is not a well-formed http or
        // https URL, so a bad URL fails here rather than on the first call.
        this.baseUrl = HttpUrl.get(url);
        this.httpClient = httpClient;
    }

    /**
     * Uploads the file as a new version of the object. A null content type means application/octet-stream;
     * deleteAfter (seconds) and deleteAt (seconds since Epoch) are only sent when not null.
     */
    public void objectUpload(String account, String container, YassosAccountAuthProvider authProvider, File file,
                             String name, String contentType, Long deleteAfter, Long deleteAt,
                             Map<String, String> metaData) throws ClientException {
        // MediaType.get throws IllegalArgumentException for a malformed content type, before any
        // request is sent.
        MediaType mediaType = MediaType.get(contentType == null ? "application/octet-stream" : contentType);
        // No version is passed, so the URL carries no version query; the file is read only when
        // the request body is sent.
        Request.Builder request = objectRequest(account, container, authProvider, name, null)
                .put(RequestBody.create(file, mediaType));
        // metaData must not be null; a key "Source" with value "x" becomes the header
        // X-Object-Meta-Source: x. header() replaces any earlier header of the same name
        // regardless of case, so the keys "Source" and "source" leave only the one set last, and
        // OkHttp rejects names or values with characters it does not allow in headers by throwing
        // IllegalArgumentException.
        metaData.forEach((key, value) -> request.header("X-Object-Meta-" + key, value));
        if (deleteAfter != null) {
            request.header("X-Delete-After", deleteAfter.toString());
        }
        if (deleteAt != null) {
            request.header("X-Delete-At", deleteAt.toString());
        }
        // A null target means no body is written, and the returned headers are dropped.
        execute(request, null);
    }

    /**
     * Downloads the object (the newest version when version is null) into target and returns the response headers.
     */
    public Map<String, List<String>> objectDownload(String account, String container,
                                                    YassosAccountAuthProvider authProvider, File target, String name,
                                                    Integer version) throws ClientException {
        return execute(objectRequest(account, container, authProvider, name, version).get(), target);
    }

    /**
     * Returns the headers, object meta data included, of the object (the newest version when version is null).
     */
    public Map<String, List<String>> objectMetaDataRetrieval(String account, String container,
                                                             YassosAccountAuthProvider authProvider, String name,
                                                             Integer version) throws ClientException {
        // HEAD fetches only the headers, so no target file is needed.
        return execute(objectRequest(account, container, authProvider, name, version).head(), null);
    }

    @Override
    public void close() throws Exception {
        // Shutting down the dispatcher's executor and evicting idle pooled connections is how
        // OkHttp releases its resources.
        httpClient.dispatcher().executorService().shutdown();
        httpClient.connectionPool().evictAll();
    }

    private Request.Builder objectRequest(String account, String container, YassosAccountAuthProvider authProvider,
                                          String name, Integer version) {
        // Each name is added as one encoded segment, so a "/" inside it becomes %2F; for example,
        // account "acme", container "notes" and name "a/b" give /v1/acme/notes/a%2Fb after any
        // path already in the base URL.
        HttpUrl.Builder url = baseUrl.newBuilder()
                .addPathSegment("v1")
                .addPathSegment(account)
                .addPathSegment(container)
                .addPathSegment(name);
        // Version 3, for example, adds ?version=3.
        if (version != null) {
            url.addQueryParameter("version", version.toString());
        }
        Request.Builder request = new Request.Builder().url(url.build());
        // The token header is set on the builder before build(), so every request built from it
        // carries the header.
        authProvider.authenticate(request);
        return request;
    }

    /**
     * Returns the response headers in a case-insensitive map, after writing the body to target when it is not null.
     */
    private Map<String, List<String>> execute(Request.Builder request, File target) throws ClientException {
        // try-with-resources closes the response, which frees its connection, on the success path,
        // when the ClientException below is thrown, and when an I/O error occurs.
        try (Response response = httpClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                // errorMessage reads the whole error body before the response is closed.
                throw new ClientException(errorMessage(response), null);
            }
            if (target != null) {
                // Commons IO creates missing parent folders, overwrites an existing target and
                // closes the stream.
                FileUtils.copyInputStreamToFile(response.body().byteStream(), target);
            }
            // OkHttp's toMultimap gives lower-case names; the case-insensitive map lets callers
            // still look up "X-Object-Version" or "X-Object-Meta-Source" in any case.
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            headers.putAll(response.headers().toMultimap());
            return headers;
        } catch (IOException e) {
            // This covers connect, read and write failures and timeouts, writing the target file,
            // and reading an error body.
            throw new ClientException(e.getMessage(), e);
        }
    }

    private static String errorMessage(Response response) throws IOException {
        String body = response.body().string();
        try {
            // Gson gives null for an empty body and throws a JsonParseException subtype for text
            // that is not a JSON object.
            ErrorResponse error = GSON.fromJson(body, ErrorResponse.class);
            if (error != null && error.getMessage() != null) {
                return error.getMessage();
            }
        } catch (JsonParseException e) {
            // not an ErrorResponse, the status tells what failed
        }
        // For example, a 404 with no usable JSON message yields "HTTP 404 Not Found".
        return String.format("HTTP %d %s", response.code(), response.message());
    }
}
