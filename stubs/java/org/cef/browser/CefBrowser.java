// Stand-in for CEF's off-screen browser (no Chromium here): it loads its URL with a real HTTP GET on
// a worker thread, sending the client's user agent, and tells the client's load handlers: loading,
// main frame loaded with the HTTP status (0 when unreachable), loading stopped. Scripts are not run:
// they are kept in order and printed, shortened, as is the input that reaches the browser.
package org.cef.browser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cef.CefClient;
import org.cef.handler.CefLoadHandler;

public class CefBrowser {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final HttpClient HTTP = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL)
            .connectTimeout(Duration.ofSeconds(5)).build();
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final int SHORT = 300;

    private final int id = IDS.incrementAndGet();
    private final CefClient client;
    private final CefFrame mainFrame = new CefFrame(this);
    private final List<String> scripts = new CopyOnWriteArrayList<>();
    private final String owner;
    private final String url;
    private volatile boolean loaded;
    private volatile String title = "";

    public CefBrowser(CefClient client, String url, String owner) {
        this.client = client;
        this.url = url;
        this.owner = owner;
    }

    public CefBrowser(CefClient client, String url) {
        this(client, url, "cef");
    }

    public void createImmediately() {
        Thread worker = new Thread(() -> load(url), "cef-load-" + id);
        worker.setDaemon(true);
        worker.start();
    }

    private void load(String target) {
        List<CefLoadHandler> handlers = client.getLoadHandlers();
        handlers.forEach(h -> h.onLoadingStateChange(this, true, false, false));
        String agent = client.getUserAgent();
        int status = 0;
        try {
            // Any URL that is not http or https (file, data, about) is not fetched here: the
            // status stays 0 and the handlers still hear that the load ended, whereas CEF would
            // load the page.
            if (target.startsWith("http://") || target.startsWith("https://")) {
                HttpResponse<String> response = HTTP.send(HttpRequest.newBuilder(URI.create(target)).timeout(Duration.ofSeconds(10))
                        .header("User-Agent", agent).GET().build(), HttpResponse.BodyHandlers.ofString());
                status = response.statusCode();
                Matcher matcher = TITLE.matcher(response.body());
                title = matcher.find() ? matcher.group(1).trim() : "";
            }
        } catch (Exception e) {
            log("could not load " + target + ": " + e);
        } catch (Throwable t) {
            log("could not load " + target + ": " + t);
        }
        loaded = true;
        log("loaded " + target + ": HTTP " + status + (title.isEmpty() ? "" : ", title \"" + title + "\"") + " (user agent " + agent + ")");
        int finalStatus = status;
        handlers.forEach(h -> h.onLoadEnd(this, mainFrame, finalStatus));
        handlers.forEach(h -> h.onLoadingStateChange(this, false, false, false));
    }

    public void log(String message) {
        System.out.println("[" + owner + "] browser " + id + " " + message);
    }

    public int getIdentifier() {
        return id;
    }

    public String getURL() {
        return url;
    }

    public CefClient getClient() {
        return client;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void executeJavaScript(String code, String scriptUrl, int line) {
        scripts.add(code);
        log("script " + scripts.size() + " (" + scriptUrl + "): " + shorten(code));
    }

    public static String shorten(String text) {
        String flat = text.replaceAll("\\s+", " ").trim();
        return flat.length() <= SHORT ? flat : flat.substring(0, SHORT) + "... (" + flat.length() + " chars)";
    }

    /**
     * The size is only logged here; CEF lays the page out again and paints at the new size.
     */
    public void wasResized(int width, int height) {
        log("resized to " + width + "x" + height);
    }

    public void setFocus(boolean focus) {
        log("focus " + focus);
    }

    /**
     * Closing here only logs: a load already running still finishes and calls the handlers,
     * whereas CEF tears the browser down.
     */
    public void close(boolean force) {
        log("closed");
    }
}
