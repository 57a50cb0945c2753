package com.plugin.fs;

import checks.NullChecks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import streams.Closing;

@TauriPlugin
public final class FsPlugin extends Plugin {

    public final Activity activity;

    public FsPlugin(final Activity activity) {
        super(activity);
        NullChecks.checkParameter("activity", activity);

        this.activity = activity;
    }

    @SuppressLint("Recycle")
    @Command
    public final void getFileDescriptor(final Invoke invoke) throws IOException, IllegalAccessException, InvocationTargetException {
        NullChecks.checkParameter("invoke", invoke);

        final GetFileDescriptorArgs args = invoke.parseArgs(GetFileDescriptorArgs.class);
        JSObject obj = new JSObject();
        if (args.getUri().startsWith("asset://localhost/")) {
            String assetPath = args.getUri().substring(18);
            NullChecks.checkResult("substring(...)", assetPath);
            try {
                // openFd throws IOException for assets it cannot map as a descriptor, such as
                // compressed ones, which sends control to the cache-copy path below.
                final AssetFileDescriptor assetFileDescriptor = activity.getAssets().openFd(assetPath);
                final ParcelFileDescriptor parcelFileDescriptor = assetFileDescriptor.getParcelFileDescriptor();
                // detachFd hands ownership of the descriptor number to the receiver, so closing
                // the Java wrapper no longer closes it.
                obj.put("fd", parcelFileDescriptor == null ? null : parcelFileDescriptor.detachFd());
            } catch (IOException e) {
                // The asset cannot be opened as a descriptor: copy it into the cache and open the copy.
                File file = new File(activity.getCacheDir(), "_assets/".concat(assetPath));
                // The copy for img/a.png lands at cacheDir/_assets/img/a.png, and missing parent
                // directories are created first.
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                InputStream input = activity.getAssets().open(assetPath, AssetManager.ACCESS_BUFFER);
                NullChecks.checkResult("open(...)", input);
                try {
                    // Append is false, so an earlier copy is truncated and each call rewrites the
                    // cached file from the asset.
                    FileOutputStream fileOutputStream = new FileOutputStream(file, false);
                    try {
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = input.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            // On failure the output stream is handed to Closing.closeFinally
                            // together with the original error before that error is rethrown.
                            Closing.closeFinally(fileOutputStream, error);
                            throw rethrown;
                        }
                    }
                    fileOutputStream.close();
                } catch (Throwable error) {
                    try {
                        throw error;
                    } finally {
                        Closing.closeFinally(input, error);
                    }
                }
                input.close();
                // The copy is opened with the mode string from the arguments, parsed by
                // ParcelFileDescriptor.parseMode, and resolved here, which skips the shared
                // resolve at the end.
                obj.put("fd", ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(args.getMode())).detachFd());
                invoke.resolve(obj);
                return;
            }
        } else {
            // Non-asset URIs are opened through the content resolver with the same mode; a null
            // result leaves fd null.
            final AssetFileDescriptor assetFileDescriptor = activity.getContentResolver().openAssetFileDescriptor(Uri.parse(args.getUri()), args.getMode());
            final ParcelFileDescriptor parcelFileDescriptor = assetFileDescriptor == null ? null : assetFileDescriptor.getParcelFileDescriptor();
            obj.put("fd", parcelFileDescriptor == null ? null : parcelFileDescriptor.detachFd());
        }

        invoke.resolve(obj);
    }

}
