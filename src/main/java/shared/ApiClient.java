/*
 * Every public call funnels into send. send builds the request body on a pooled background thread
 * and runs it with the shared OkHttp client. A non-2xx answer becomes an ApiException; a 2xx body
 * goes through the call's Parser. Exactly one of onSuccess or onError is then posted to the main
 * looper. Each endpoint picks its parser: USER builds a User, TEXT hands back the raw body, and
 * inline lambdas read JSON objects or a URL.
 */
package shared;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.File;
import java.net.CookieHandler;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Calls the songbook API, whose base URL is the "apiBaseUrl" setting. Requests run off the main
 * thread and callbacks run on it. Cookies go through the default CookieHandler, so the session
 * cookie lives in PersistentCookieStore. A failure's cause is an ApiException when the server
 * refused, with the server's text as its message, or the I/O exception, with an empty message.
 */
public class ApiClient {
    private static final ApiClient instance = new ApiClient();
    /**
     * Content type of every JSON body that call sends; the avatar upload uses image/jpeg instead.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** Turns a response body into the callback's value. */
    public interface Parser<T> {
        T parse(String body) throws Exception;
    }

    /**
     * A cached pool starts a new thread whenever none is idle, so requests run side by side and
     * may finish in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The jar looks up CookieHandler.getDefault() on every request and response. A handler
     * installed after this client is built, as ImageLoader.setCookieHandler does, therefore still
     * takes effect. With no handler set, cookies are neither sent nor kept.
     */
    private final OkHttpClient http = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            if (CookieHandler.getDefault() != null) {
                new JavaNetCookieJar(CookieHandler.getDefault()).saveFromResponse(url, cookies);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return CookieHandler.getDefault() == null ? Collections.<Cookie>emptyList()
                    : new JavaNetCookieJar(CookieHandler.getDefault()).loadForRequest(url);
        }
    }).build();

    public static ApiClient getInstance() {
        return instance;
    }

    public static boolean isValidEmail(@Nullable CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void login(String email, String password, Callback<User> callback) {
        // Sends {"email":…,"password":…} and parses the answer as a User.
        call("POST", "login", body(Maps.of("email", email, "password", password)), USER, callback);
    }

    public void signUp(String email, Callback<String> callback) {
        call("POST", "signup", body(Maps.of("email", email)), TEXT, callback);
    }

    public void resetPassword(String email, Callback<String> callback) {
        call("POST", "reset", body(Maps.of("email", email)), TEXT, callback);
    }

    public void logout(Callback<JSONObject> callback) {
        // Maps.of() with no pairs gives the body "{}", so this POST still carries JSON.
        call("POST", "logout", body(Maps.of()), JSONObject::new, callback);
    }

    public void fetchCurrentUser(Callback<User> callback) {
        call("GET", "user", null, USER, callback);
    }

    public void fetchUser(String userCode, Callback<User> callback) {
        // Uri.encode escapes the code, so a "/" in it becomes %2F and the code stays one path
        // segment.
        call("GET", "users/" + Uri.encode(userCode), null, USER, callback);
    }

    /** Updates the signed-in user's profile fields, or the password (oldPassword, newPassword). */
    public void request(Map<String, ?> fields, Callback<String> callback) {
        call("POST", "user", body(fields), TEXT, callback);
    }

    /** Uploads the image file at the URI as the signed-in user's avatar; answers its URL. */
    public void request(Uri image, Callback<URL> callback) {
        // Only the URI's path is used, so the URI must name a local file; the file body is created
        // on the worker thread when send runs.
        final File file = new File(image.getPath());
        send("POST", "avatar", () -> RequestBody.create(file, MediaType.get("image/jpeg")),
                body -> new URL(new JSONObject(body).getString("url")), callback);
    }

    public <T> void call(String method, String path, @Nullable String json, Parser<T> parser,
            Callback<T> callback) {
        // A null json means no request body; otherwise the body is built from the string on the
        // worker thread, not here.
        send(method, path, () -> json == null ? null : RequestBody.create(json, JSON), parser, callback);
    }

    /**
     * A body that is not a JSON object makes JSONObject throw, and send reports that as an error.
     */
    public static final Parser<User> USER = body -> User.fromJson(new JSONObject(body));
    private static final Parser<String> TEXT = body -> body;

    public static String body(Map<String, ?> fields) {
        return new JSONObject(fields).toString();
    }

    private String url(String path) {
        // The path is appended with no separator, so the base URL supplies the slash: a base
        // ending in "/api/" plus "login" gives ".../api/login".
        return Preferences.getInstance().getApiBaseUrl() + path;
    }

    /**
     * Defers body creation to the worker thread, so an IOException raised while building the body
     * becomes an ordinary error.
     */
    private interface BodySource {
        @Nullable
        RequestBody get() throws IOException;
    }

    private <T> void send(final String method, final String path, final BodySource body,
            final Parser<T> parser, final Callback<T> callback) {
        // Bound to the main looper, so callbacks land on the main thread whichever thread called
        // send.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Error error = null;
                try {
                    // Building the request inside the try means an unusable URL or body is
                    // reported through onError instead of being thrown at the caller.
                    Request request = new Request.Builder().url(url(path)).method(method, body.get()).build();
                    // try-with-resources closes the response on every path, including when the
                    // ApiException is thrown.
                    try (Response response = http.newCall(request).execute()) {
                        // The body is read in full before the status check, so error text is
                        // available for the message.
                        String text = response.body() == null ? "" : response.body().string();
                        if (!response.isSuccessful()) {
                            // The message is the body's "error" field, else the HTTP reason
                            // phrase, and an empty body counts as {}. Example: 401 with
                            // {"error":"wrong password"} becomes ApiException(401, "wrong
                            // password"). A body that is not JSON throws JSONException here
                            // instead, and that exception's message is reported.
                            String message = new JSONObject(text.isEmpty() ? "{}" : text)
                                    .optString("error", response.message());
                            throw new ApiException(response.code(), message);
                        }
                        // Exceptions from the parser fall into the same catch and become errors.
                        result = parser.parse(text);
                    }
                } catch (Exception e) {
                    // An I/O failure gets an empty message, which the screens show as their network text.
                    error = new Error(e instanceof IOException || e.getMessage() == null ? "" : e.getMessage(), e);
                }
                // Copied into finals for the posted Runnable; a null parse result with no failure
                // still reaches onSuccess as null.
                final T value = result;
                final Error failure = error;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onError(failure);
                        } else {
                            callback.onSuccess(value);
                        }
                    }
                });
            }
        });
    }
}
