package com.rentevan.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.tauri.plugin.Invoke;

import com.rentevan.independentworkbench.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import keystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SessionPluginTest {
    static final String A = "a".repeat(64);
    static final String B = "B".repeat(64);
    static final String C = "c".repeat(64);

    MainActivity activity;
    SessionPlugin plugin;

    @Before
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        for (String alias : java.util.Collections.list(keyStore.aliases())) {
            keyStore.deleteEntry(alias);
        }
        // FileProvider keeps each authority's paths for the process; every test has new directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        plugin = new SessionPlugin(activity);
        plugin.load(activity.webView);
    }

    /** Runs a command as the Tauri host does, then the main looper, and gives its outcomes. */
    static List<String> run(Consumer<Invoke> command, String args) {
        Invoke invoke = new Invoke(args);
        command.accept(invoke);
        shadowOf(Looper.getMainLooper()).idle();
        return invoke.outcomes;
    }

    static String one(Consumer<Invoke> command, String args) {
        List<String> outcomes = run(command, args);
        assertEquals(outcomes.toString(), 1, outcomes.size());
        return outcomes.get(0);
    }

    static String session(String scope, String more) {
        return "{\"scope\":\"" + scope + "\"" + more + "}";
    }

    @Test
    public void savedSessionLoadsBackAndRecoveryIsKeptApart() {
        assertEquals("resolved {}", one(plugin::saveSession, session(A, ",\"value\":\"draft\"")));
        assertEquals("resolved {}", one(plugin::saveSession, session(A, ",\"value\":\"spare\",\"recovery\":true")));
        assertEquals("resolved {\"value\":\"draft\"}", one(plugin::loadSession, session(A, "")));
        assertEquals("resolved {\"value\":\"spare\"}", one(plugin::loadSession, session(A, ",\"recovery\":true")));
        assertEquals("resolved {}", one(plugin::loadSession, session(C, "")));
        assertEquals("resolved {\"present\":true}", one(plugin::hasRecoveryEntries, "{}"));

        assertEquals("resolved {}", one(plugin::clearSession, session(A, "")));
        assertEquals("resolved {}", one(plugin::loadSession, session(A, "")));
        assertEquals("resolved {}", one(plugin::clearSession, session(A, ",\"recovery\":true")));
        assertEquals("resolved {\"present\":false}", one(plugin::hasRecoveryEntries, "{}"));
    }

    @Test
    public void badScopesValuesAndMovedFilesReject() throws Exception {
        assertEquals("rejected Secure session save failed", one(plugin::saveSession, session("a".repeat(63), ",\"value\":\"x\"")));
        assertEquals("rejected Secure session save failed", one(plugin::saveSession, session("../" + A, ",\"value\":\"x\"")));
        assertEquals("rejected Secure session save failed", one(plugin::saveSession, session(A, ",\"value\":\"\"")));
        assertEquals("rejected Secure session save failed", one(plugin::saveSession, session(A, "")));

        one(plugin::saveSession, session(A, ",\"value\":\"for a\""));
        one(plugin::saveSession, session(C, ",\"value\":\"for c\""));
        File dir = activity.getNoBackupFilesDir();
        Files.copy(new File(dir, "session-" + A).toPath(), new File(dir, "session-" + C).toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertEquals("rejected Secure session unavailable", one(plugin::loadSession, session(C, "")));
    }

    @Test
    public void managedCleanupKeepsKeptScopesAndRecovery() throws Exception {
        one(plugin::saveSession, session(A, ",\"value\":\"kept\""));
        one(plugin::saveSession, session(B, ",\"value\":\"gone\""));
        one(plugin::saveSession, session(C, ",\"value\":\"spare\",\"recovery\":true"));
        // A key left without its file is found and removed too.
        SessionPlugin.getOrCreateKey(C, true, false);

        assertEquals("rejected Managed session cleanup incomplete", one(plugin::clearManagedSessions, "{\"keepScopes\":[]}"));
        assertEquals("rejected Managed session cleanup incomplete",
                one(plugin::clearManagedSessions, "{\"keepScopes\":[\"" + A + "\",\"" + B + "\",\"" + C + "\"]}"));
        assertEquals("rejected Managed session cleanup incomplete", one(plugin::clearManagedSessions, "{\"keepScopes\":[\"nothex\"]}"));
        assertEquals("resolved {\"value\":\"gone\"}", one(plugin::loadSession, session(B, "")));

        assertEquals("resolved {}", one(plugin::clearManagedSessions, "{\"keepScopes\":[\"" + A + "\"]}"));
        assertEquals("resolved {\"value\":\"kept\"}", one(plugin::loadSession, session(A, "")));
        assertEquals("resolved {}", one(plugin::loadSession, session(B, "")));
        assertEquals("resolved {\"value\":\"spare\"}", one(plugin::loadSession, session(C, ",\"recovery\":true")));
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        assertFalse(keyStore.containsAlias(SessionPlugin.keyAlias(B, false)));
        assertFalse(keyStore.containsAlias(SessionPlugin.keyAlias(C, false)));
        assertTrue(keyStore.containsAlias(SessionPlugin.keyAlias(C, true)));
    }

    @Test
    public void managedCacheCleanupSettlesOnce() {
        List<String> outcomes = run(plugin::clearManagedCache, "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(List.of("resolved {}"), outcomes);
    }

    @Test
    public void updateInstallAsksForPermissionOrOpensTheInstaller() throws Exception {
        File apk = new File(activity.getCacheDir(), "lingqi-update-1.4.0-beta.2.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        String args = "{\"path\":\"" + apk + "\"";

        assertEquals("resolved {\"status\":\"permission_required\"}", one(plugin::installUpdate, args + "}"));
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("resolved {\"status\":\"permission_denied\"}", one(plugin::installUpdate, args + ",\"requestPermission\":false}"));

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("resolved {\"status\":\"installer_opened\"}", one(plugin::installUpdate, args + "}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.rentevan.independentworkbench.fileprovider/cache/lingqi-update-1.4.0-beta.2.apk", intent.getDataString());
        assertEquals(3, activity.getContentResolver().openInputStream(intent.getData()).readAllBytes().length);

        File misnamed = new File(activity.getCacheDir(), "update.apk");
        Files.write(misnamed.toPath(), new byte[]{1});
        File outside = new File(activity.getFilesDir(), apk.getName());
        Files.write(outside.toPath(), new byte[]{1});
        assertEquals("rejected Verified update package invalid", one(plugin::installUpdate, "{\"path\":\"" + misnamed + "\"}"));
        assertEquals("rejected Verified update package invalid", one(plugin::installUpdate, "{\"path\":\"" + outside + "\"}"));
    }

    @Test
    public void documentIsWrittenAndVerified() throws Exception {
        File document = new File(activity.getCacheDir(), "note.txt");
        Files.write(document.toPath(), "an older and longer text".getBytes());
        String uri = "content://com.rentevan.independentworkbench.fileprovider/cache/note.txt";
        assertEquals("resolved {}", one(plugin::saveDocument, "{\"uri\":\"" + uri + "\",\"content\":\"aGVsbG8=\"}"));
        assertEquals("hello", new String(Files.readAllBytes(document.toPath())));

        assertEquals("rejected Document save or verification failed",
                one(plugin::saveDocument, "{\"uri\":\"file://" + document + "\",\"content\":\"aGVsbG8=\"}"));
        assertEquals("rejected Document save or verification failed", one(plugin::saveDocument, "{\"uri\":\"" + uri + "\",\"content\":\"\"}"));
    }

    @Test
    public void shareOpensTheChooser() {
        assertEquals("resolved {}", one(plugin::shareText, "{\"text\":\"hello\"}"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("rejected Share content invalid", one(plugin::shareText, "{\"text\":\"\"}"));
    }
}
