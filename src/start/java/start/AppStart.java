package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.tauri.annotation.Command;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.Plugin;

import com.plugin.fs.FsPlugin;
import com.rentevan.independentworkbench.MainActivity;
import com.rentevan.session.SessionPlugin;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): runs the app in its host, Robolectric. MainActivity is launched through
 * its lifecycle; then, doing the Tauri host's part, the two plugins are created with the activity
 * and loaded with its web view, and each line of the commands file named by -Dcommands,
 * "<session|fs> <command> <JSON arguments>", is invoked on the plugin's @Command method. The main
 * looper runs after each line, and the line's outcome is printed. Where a command waits on the
 * WebView engine (the offscreen print page), the start fires that view's page-load callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SessionPlugin session = new SessionPlugin(activity);
        FsPlugin fs = new FsPlugin(activity);
        session.load(activity.webView);
        fs.load(activity.webView);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.trim().split(" ", 3);
            Plugin plugin = parts[0].equals("fs") ? fs : session;
            Invoke invoke = new Invoke(parts.length > 2 ? parts[2] : "{}");
            Method method = plugin.getClass().getMethod(parts[1], Invoke.class);
            if (method.getAnnotation(Command.class) == null) {
                throw new IllegalArgumentException(parts[1] + " is no command");
            }
            method.invoke(plugin, invoke);
            shadowOf(Looper.getMainLooper()).idle();
            WebView printView = session.printSession.webView;
            if (printView != null && invoke.outcomes.isEmpty()) {
                WebViewClient client = shadowOf(printView).getWebViewClient();
                client.onPageStarted(printView, "about:blank", null);
                client.onPageFinished(printView, "about:blank");
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("> " + line);
            System.out.println(invoke.outcomes.isEmpty() ? "pending" : String.join("\n", invoke.outcomes));
        }
    }
}
