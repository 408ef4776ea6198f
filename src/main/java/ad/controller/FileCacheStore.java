/*
 * Keeps ads, the server config and other files in an "ad.config" subdirectory, each as a data file
 * plus an empty "_SUCCESS" marker. write deletes both, writes the data, then creates the marker,
 * and exists needs both files, so read refuses a file whose write was cut short. loadAds parses
 * every ad file through the codec and removes the bad ones. cleanUp deletes old data files that
 * have no marker. The server config is stored as the codec's JSON with an added savedAt time. The
 * codec must be a JsonAdCodec, since the layout and config methods cast it.
 */
package ad.controller;

import ad.controller.core.AdCodec;
import ad.controller.core.JsonAdCodec;
import ad.controller.core.result.Pair;
import ads.sdk.core.internal.result.DiagnosticLog;
import ads.sdk.core.internal.result.FileResult;
import app.error.AdErrorCode;
import app.error.CodecError;
import app.error.ServerConfig;
import app.error.model.LayoutConfig;
import app.model.MediaItem;
import app.model.SlotKey;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The config store: one file per saved ad ("adcfg-&lt;key&gt;"), the server config and the user
 * config. A file counts only once its "_SUCCESS" companion is written after it.
 */
public class FileCacheStore implements AdStore {
    /**
     * Written through write like any other file, so it also needs its marker to count.
     */
    public static final String SERVER_CONFIG = "server_config.txt";

    public final File directory;
    public final AdCodec codec;

    public FileCacheStore(File filesDir, AdCodec codec) {
        this.directory = new File(filesDir, "ad.config");
        this.codec = codec;
    }

    public boolean exists(String name) {
        // A data file without its marker, as an interrupted write leaves it, counts as missing.
        return new File(directory, name).exists() && new File(directory, name + "_SUCCESS").exists();
    }

    public FileResult<byte[]> read(String name) {
        if (!exists(name)) {
            return FileResult.failure(new CodecError(AdErrorCode.STORAGE_ERROR, "no file " + name, null));
        }
        File file = new File(directory, name);
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop is needed because a single read
            // may return fewer bytes than asked for.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return FileResult.of(data);
        } catch (Exception e) {
            return FileResult.failure(new CodecError(AdErrorCode.STORAGE_ERROR, file.getPath(), e));
        }
    }

    public DiagnosticLog write(byte[] data, String name) {
        // Deleting first means the name does not count while new data is written; it counts again
        // only once the marker below exists.
        removeFile(name);
        try (FileOutputStream out = new FileOutputStream(new File(directory, name))) {
            out.write(data);
        } catch (Exception e) {
            return DiagnosticLog.failure(new CodecError(AdErrorCode.STORAGE_ERROR, name, e));
        }
        try {
            // createNewFile answers false when the marker already exists; that is reported as a
            // storage failure.
            if (!new File(directory, name + "_SUCCESS").createNewFile()) {
                return DiagnosticLog.failure(AdErrorCode.STORAGE_ERROR);
            }
        } catch (Exception e) {
            return DiagnosticLog.failure(new CodecError(AdErrorCode.STORAGE_ERROR, name, e));
        }
        return DiagnosticLog.success();
    }

    /**
     * Same as write.
     */
    public DiagnosticLog writeFile(byte[] data, String name) {
        return write(data, name);
    }

    /**
     * The marker goes first, so a half-removed file no longer counts.
     */
    public void removeFile(String name) {
        new File(directory, name + "_SUCCESS").delete();
        // Data is deleted after the marker; a delete that fails is not reported.
        new File(directory, name).delete();
    }

    public static String fileName(LayoutConfig layout) {
        // A layout whose slotKey prints as "k1" is stored as "adcfg-k1".
        return "adcfg-" + layout.slotKey;
    }

    /**
     * Every saved ad; files that can't be read or parsed are removed.
     */
    public FileResult<List<LayoutConfig>> loadAds() {
        List<LayoutConfig> ads = new ArrayList<>();
        String[] names = directory.list(new AdConfigFileFilter(this));
        // File.list gives null when the directory is missing or can't be listed; that is a
        // failure, whereas an empty directory gives an empty list.
        if (names == null) {
            return FileResult.failure(AdErrorCode.STORAGE_ERROR);
        }
        for (String name : names) {
            FileResult<byte[]> data = read(name);
            if (data.ok) {
                try {
                    ads.add(((JsonAdCodec) codec).readLayout(data.value));
                    // Success skips the removal below; a failed read or a parse exception falls
                    // through to it.
                    continue;
                } catch (Exception e) {
                    // removed below
                }
            }
            removeFile(name);
        }
        // The result succeeds even when some files were removed, holding only the ads that parsed.
        return FileResult.of(ads);
    }

    public DiagnosticLog saveLayout(LayoutConfig layout) {
        return write(((JsonAdCodec) codec).writeLayout(layout), fileName(layout));
    }

    public void delete(LayoutConfig layout) {
        removeFile(fileName(layout));
    }

    /**
     * Same as delete.
     */
    public void deleteLayout(LayoutConfig layout) {
        delete(layout);
    }

    public DiagnosticLog saveConfig(ServerConfig config, long savedAt) {
        try {
            // The codec's JSON is parsed back so savedAt can be added beside its fields before the
            // whole object is written.
            JSONObject json = new JSONObject(new String(((JsonAdCodec) codec).writeServerConfig(config)));
            json.put("savedAt", savedAt);
            return write(json.toString().getBytes(), SERVER_CONFIG);
        } catch (Exception e) {
            return DiagnosticLog.failure(new CodecError(AdErrorCode.STORAGE_ERROR, SERVER_CONFIG, e));
        }
    }

    /**
     * The saved server config and when it was saved; before any save, an empty config saved at 0.
     */
    public FileResult<Pair<Long, ServerConfig>> loadState() {
        if (!exists(SERVER_CONFIG)) {
            // Before the first save, callers get savedAt 0 and a config with empty maps.
            return FileResult.of(new Pair<>(0L, new ServerConfig(new HashMap<SlotKey, Long>(), new HashMap<String, List<MediaItem>>(), null)));
        }
        FileResult<byte[]> data = read(SERVER_CONFIG);
        if (!data.ok) {
            return FileResult.failure(data.error);
        }
        try {
            JSONObject json = new JSONObject(new String(data.value));
            // optLong gives 0 when savedAt is absent; parseServerConfig receives the same object,
            // extra key included.
            return FileResult.of(new Pair<>(json.optLong("savedAt"), ((JsonAdCodec) codec).parseServerConfig(json)));
        } catch (Exception e) {
            return FileResult.failure(new CodecError(AdErrorCode.STORAGE_ERROR, SERVER_CONFIG, e));
        }
    }

    /**
     * Removes files older than the given time that were never completed by their marker.
     */
    public void cleanUp(long before) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // Markers are skipped, and a data file that has its marker is kept. With before set to
            // now minus 60000 ms, an unmarked file last changed two minutes ago is deleted, while
            // one changed 30 seconds ago stays.
            if (!name.endsWith("_SUCCESS") && !new File(directory, name + "_SUCCESS").exists() && file.lastModified() < before) {
                file.delete();
            }
        }
    }
}
