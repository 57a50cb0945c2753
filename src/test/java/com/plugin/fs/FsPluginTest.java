package com.plugin.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.core.content.FileProvider;

import app.tauri.plugin.Invoke;

import com.rentevan.independentworkbench.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FsPluginTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Reads the file behind a raw descriptor that the command resolved with. */
    private String readFd(String args) throws Exception {
        Invoke invoke = new Invoke(args);
        new FsPlugin(activity).getFileDescriptor(invoke);
        assertEquals(1, invoke.outcomes.size());
        int fd = new JSONObject(invoke.outcomes.get(0).substring("resolved ".length())).getInt("fd");
        return new String(Files.readAllBytes(Paths.get("/proc/self/fd/" + fd)));
    }

    @Test
    public void bundledAssetGivesAReadableDescriptor() throws Exception {
        // Stored uncompressed, the asset is read where it lies in the package.
        assertTrue(readFd("{\"uri\":\"asset://localhost/docs/logo.png\",\"mode\":\"r\"}").contains("raw asset bytes\n"));
        // Compressed, it is copied into the cache first, and the copy is opened.
        String page = new String(activity.getAssets().open("docs/page.txt").readAllBytes());
        assertEquals(page, readFd("{\"uri\":\"asset://localhost/docs/page.txt\",\"mode\":\"r\"}"));
        assertTrue(new File(activity.getCacheDir(), "_assets/docs/page.txt").isFile());
    }

    @Test
    public void contentUriGivesAReadableDescriptor() throws Exception {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Files.write(new File(activity.getCacheDir(), "shared.txt").toPath(), "shared text".getBytes());
        assertEquals("shared text", readFd("{\"uri\":\"content://com.rentevan.independentworkbench.fileprovider/cache/shared.txt\",\"mode\":\"r\"}"));
    }
}
