/*
 * Stand-in for Firebase Remote Config, an outside service. fetchAndActivate fetches a JSON object
 * of string values over HTTP(S) from the URL in the system property remoteconfig.url (the local
 * service stand-in's /config), on a background thread, and activates them; the task completes on
 * the main looper. No URL or a failed connection fails it with a client exception, an answer
 * that is not 2xx with a server exception. The fetch interval of the settings is kept, not
 * enforced: every call fetches.
 */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String URL_PROPERTY = "remoteconfig.url";

    private static FirebaseRemoteConfig instance;

    private volatile Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Completes with true when the fetched values differ from the active ones. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        Handler main = new Handler(Looper.getMainLooper());
        String url = System.getProperty(URL_PROPERTY);
        Thread thread = new Thread(() -> {
            try {
                Map<String, String> fetched = fetch(url);
                boolean changed = !fetched.equals(activated);
                activated = fetched;
                main.post(() -> source.setResult(changed));
            } catch (FirebaseRemoteConfigException e) {
                main.post(() -> source.setException(e));
            }
        }, "remote-config-fetch");
        thread.setDaemon(true);
        thread.start();
        return source.getTask();
    }

    /** The active value, or "" when the key has none. */
    public String getString(String key) {
        String value = activated.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, String> fetch(String url) throws FirebaseRemoteConfigException {
        if (url == null || url.isEmpty()) {
            throw new FirebaseRemoteConfigClientException("No remote config URL is set (" + URL_PROPERTY + ").");
        }
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new FirebaseRemoteConfigServerException("Fetch failed with HTTP " + code + ".");
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    body = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new FirebaseRemoteConfigClientException("Fetch failed: " + e.getMessage(), e);
        }
        try {
            JSONObject json = new JSONObject(body);
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            return values;
        } catch (JSONException e) {
            throw new FirebaseRemoteConfigClientException("The fetched config is not a JSON object.", e);
        }
    }
}
