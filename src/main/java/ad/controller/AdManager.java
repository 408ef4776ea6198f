/*
 * Builds the ad SDK's runtime in the constructor by wiring one shared set of pieces into each
 * component that needs them: clock, random, the error and user-config references, storage worker,
 * file reader, load policy, cache store, loaders, session manager and AdSession. prepare must run
 * before the loaders or executors are used. It opens and version-checks the key cache, starts the
 * storage and loader threads, and restores stored ads, user settings and session state through
 * AdSession's file cache store. It then initializes AdSdk and registers for connectivity changes.
 * release later resumes the executors, asks both loaders to retry, and resets the session only
 * after a network-category error.
 */
package ad.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;

import app.error.AdErrorCode;
import ad.controller.core.AdCodec;
import app.error.ServerConfig;
import ad.controller.core.JsonAdCodec;
import ad.controller.core.CachedLayoutPicker;
import ad.controller.core.LoadPolicy;
import ad.controller.core.app.AppInfo;
import ad.controller.core.cache.ImageFactory;
import ad.controller.core.cache.StorageWorker;
import ads.playback.config.Toggle;
import ads.playback.config.ToggleHolder;
import ads.playback.config.PlaybackConfig;
import ad.controller.core.loader.NetworkTaskRunner;
import ad.controller.core.loader.device.DeviceInfoStorage;
import ad.controller.core.loader.download.DownloadLoader;
import ad.controller.core.loader.download.DownloadRetryTask;
import ad.controller.core.loader.movie.MovieLoaderHost;
import ad.controller.core.loader.movie.MovieRetryTask;
import app.error.model.LayoutConfig;
import ad.controller.core.result.Clock;
import ads.sdk.core.internal.result.DiagnosticLog;
import ad.controller.core.result.Pair;
import ads.sdk.core.internal.result.FileResult;
import app.cache.file.ByteSlice;
import app.cache.file.CacheEntryManager;
import app.cache.file.CacheHolder;
import app.cache.file.CacheKeys;
import ad.controller.core.thread.LooperPool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class AdManager {
    public final Context context;                      // 上下文
    public final AdRequest config;                     // 配置信息
    public final InstanceLogger logger;                       // 日志记录器
    public final DeviceInfoStorage deviceInfoStorage;
    /**
     * Null means no recorded error. Shared with CachedLayoutPicker and AdSession; prepare sets
     * STORAGE_ERROR when restoring stored state fails, and release clears it only for a
     * NETWORK_ERROR category.
     */
    public final AtomicReference<AdErrorCode> errorState;

    public final Random random;
    /**
     * Stays null until prepare parses user_config.txt into a SoundSettings; the same reference is
     * handed to AdSessionManager and AdSession, so both see the restored settings.
     */
    public final AtomicReference<SoundSettings> userConfigRef; // 用户配置
    public final DeviceInfoSource settingsStore;
    public final NetworkTaskRunner networkTaskRunner;
    public final TaskExecutor uiExecutor;
    public final TaskExecutor workerPool;
    public final Clock clock;
    public final TaskExecutor playerExecutor;

    public final StorageWorker storageThread; // 存储线程
    public final ImageFactory bitmapCache;
    public final AdEventSink contentManager;
    public final CacheEntryManager storage;
    public final AdCodec codec;
    public final LoadPolicy loadPolicy;
    public final AdStore cacheStore;
    public final AdSessionManager loaderManager;
    public final DownloadLoader downloadLoader;
    public final MovieLoaderHost streamLoader;
    public final AdRenderer taskRunner;
    public final RequestBuilder requestBuilder;

    public final NetworkHelper networkHelper;
    public final Prefetcher prefetcher;
    public final TimerDispatcher listenerList;
    public final LooperPool threadPool; // 线程池

    /**
     * Set only by prepare on API 28 and above; older versions use the broadcast receiver instead.
     */
    public ConnectivityManager.NetworkCallback networkCallback;
    public boolean registered = false;

    public AdManager(Context context, AdRequest config, InstanceLogger logger, AppInfo appInfo, DeviceInfoStorage deviceInfoStorage) {
        this.context = context;
        this.config = config;
        this.logger = logger;
        this.deviceInfoStorage = deviceInfoStorage;

        this.errorState = new AtomicReference<>(null);
        this.random = new Random();

        this.userConfigRef = new AtomicReference<>(null);
        this.settingsStore = new DeviceInfo(this.context);

        this.networkTaskRunner = new NetworkTaskRunner(deviceInfoStorage);

        this.clock = new Clock();
        // The player and UI executors each get one thread and the worker pool three, all timed by
        // the same clock; prepare calls start on them only after a successful restore.
        this.playerExecutor = new ThreadTaskExecutor(1, clock);
        this.uiExecutor = new ThreadTaskExecutor(1, clock);
        this.workerPool = new ThreadTaskExecutor(3, clock);

        // The key cache is rooted at the app's files directory; prepare opens and version-checks
        // it before anything else touches storage.
        CacheHolder cache = new CacheHolder(context.getFilesDir(), logger);
        this.storage = new CacheEntryManager(cache);
        // 存储线程
        this.storageThread = new StorageWorker(storage);
        DataReader fileReader = new DataReader(storageThread);
        // fileReader and issuedAds are each shared: the reader by AdSessionManager and
        // NetworkHelper, the registry by DefaultLoadPolicy and AdSessionManager.
        IssuedAdRegistry issuedAds = new IssuedAdRegistry();
        this.loadPolicy = new DefaultLoadPolicy(this.context, config, random, storageThread, issuedAds);
        this.codec = new JsonAdCodec();
        // prepare casts cacheStore back to FileCacheStore, so it must stay that concrete type.
        this.cacheStore = new FileCacheStore(this.context.getFilesDir(), codec);
        this.requestBuilder = new DefaultRequestBuilder(appInfo, this.context.getPackageName(), config, settingsStore, clock);
        this.downloadLoader = new DownloadLoader(logger, storageThread, this.deviceInfoStorage);
        this.streamLoader = new MovieLoaderHost(storageThread, this.deviceInfoStorage);
        // Receives the same errorState that AdSession and release use.
        CachedLayoutPicker layoutPicker = new CachedLayoutPicker(loadPolicy, random, errorState);

        this.loaderManager = new AdSessionManager(cacheStore, storageThread, fileReader, issuedAds, loadPolicy, playerExecutor, userConfigRef, downloadLoader, streamLoader, layoutPicker);
        this.taskRunner = new AdRenderer(loaderManager);

        this.networkHelper = new NetworkHelper(storage, fileReader, storageThread);
        // prepare casts contentManager to AdSession and reaches into its clock, cacheStore,
        // loadPolicy, loaderManager and executors, so this must remain an AdSession built from the
        // same shared pieces.
        this.contentManager = new AdSession(requestBuilder, codec, cacheStore, loaderManager, loadPolicy, userConfigRef, networkTaskRunner, uiExecutor, workerPool, networkHelper, errorState, clock);

        this.prefetcher = new Prefetcher(storageThread, this.context, loaderManager, contentManager, this.requestBuilder, networkTaskRunner);
        this.listenerList = new TimerDispatcher();

        this.bitmapCache = new ImageFactory(logger, storageThread);

        // A pool of three looper threads; MoviePlayerView takes loopers from a LooperPool in
        // round-robin order.
        this.threadPool = new LooperPool(3);
    }

    public static void doRelease(AdManager manager) {
        manager.release();
    }

    public static String getLogTag() {
        return "com.five_corp.ad.i0";
    }

    /**
     * Call once, after construction and before release: a second call would start already-started
     * threads, which Thread forbids. A failure from opening or cleaning the key cache, or from
     * storage initialization, is returned at once. Failures while restoring the file cache store
     * are not returned; they are recorded as STORAGE_ERROR in errorState, and the method still
     * returns success after registering for network changes.
     */
    public DiagnosticLog prepare(Context context) {
        CacheEntryManager storage = this.storage;
        // Each step below keeps going only while result is ok; the first failure is carried down
        // to the early return.
        DiagnosticLog result = storage.cache.cache.open();
        if (result.ok) {
            // 判断缓存是否由其它SDK版本写入
            FileResult versionCheck = storage.cache.cache.lookup("sdk.version");
            // lookup yields a Boolean presence flag: a missing version key counts as outdated, a
            // present one is read and compared, and a failed read becomes a failure.
            if (versionCheck.ok) {
                Boolean outdated;
                if (!(Boolean) versionCheck.value) {
                    outdated = true;
                    versionCheck = FileResult.of(outdated);
                } else {
                    FileResult storedVersion = storage.cache.cache.read("sdk.version");
                    if (!storedVersion.ok) {
                        versionCheck = FileResult.failure(storedVersion.error);
                    } else {
                        // The stored text must equal the text of 20200120 exactly, with no
                        // trimming, so any other text, even the same digits followed by a newline,
                        // marks the cache outdated.
                        outdated = !((ByteSlice) storedVersion.value).asString().equals("" + 20200120);
                        versionCheck = FileResult.of(outdated);
                    }
                }
            }
            if (!versionCheck.ok) {
                result = DiagnosticLog.failure(versionCheck.error);
            } else if ((Boolean) versionCheck.value) {
                // 版本不一致: 删除除第5类以外的所有缓存, 然后写入当前版本
                FileResult keys = storage.cache.cache.list();
                // Every key except those whose resource type has ordinal 5 is deleted, and the
                // first failed delete stops the loop with that failure. The version is stored only
                // after all deletions succeed, so an interrupted wipe is repeated on the next
                // prepare.
                if (keys.ok) {
                    Iterator iterator = ((List) keys.value).iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            result = DiagnosticLog.success();
                            break;
                        }
                        String key = (String) iterator.next();
                        if (CacheKeys.getResourceType(key).ordinal() == 5) {
                            continue;
                        }
                        result = storage.deleteFile(key);
                        if (!result.ok) {
                            break;
                        }
                    }
                } else {
                    result = DiagnosticLog.failure(keys.error);
                }
                if (result.ok) {
                    result = storage.cache.cache.store("sdk.version", ("" + 20200120).getBytes());
                    if (result.ok) {
                        result = DiagnosticLog.success();
                    }
                }
            } else {
                // 版本一致: 删除没有对应完整条目的条目和未知条目
                FileResult keys = storage.cache.cache.list();
                if (keys.ok) {
                    // The first pass sorts keys by resource-type ordinal: 2 and 3 count as
                    // complete entries and 4 as partial ones. Any other type is left for the
                    // unknown-type pass below.
                    Set<String> completed = new HashSet<>();
                    List<String> partial = new ArrayList<>();
                    for (String key : (List<String>) keys.value) {
                        int ordinal = CacheKeys.getResourceType(key).ordinal();
                        if (ordinal != 2 && ordinal != 3) {
                            if (ordinal != 4) {
                                continue;
                            }
                            partial.add(key);
                            continue;
                        }
                        completed.add(key);
                    }
                    // Partial keys are checked one by one; the first failed delete ends the loop
                    // with that failure and skips the unknown-type pass.
                    Iterator<String> iterator = partial.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            result = DiagnosticLog.success();
                            break;
                        }
                        String key = iterator.next();
                        // A partial key is kept only if the key returned by removeSuccessSuffix is among
                        // the complete ones.
                        if (completed.contains(CacheKeys.removeSuccessSuffix(key))) {
                            continue;
                        }
                        result = storage.deleteFile(key);
                        if (!result.ok) {
                            break;
                        }
                    }
                } else {
                    result = DiagnosticLog.failure(keys.error);
                }
                if (result.ok) {
                    // The key list is read again after the partial deletions, and only keys whose
                    // type is UNKNOWN are removed; known types, including complete entries, stay.
                    FileResult remainingKeys = storage.cache.cache.list();
                    if (remainingKeys.ok) {
                        Iterator iterator = ((List) remainingKeys.value).iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                result = DiagnosticLog.success();
                                break;
                            }
                            String key = (String) iterator.next();
                            if (CacheKeys.getResourceType(key) == CacheKeys.ResourceType.UNKNOWN) {
                                result = storage.deleteFile(key);
                                if (!result.ok) {
                                    break;
                                }
                            }
                        }
                    } else {
                        result = DiagnosticLog.failure(remainingKeys.error);
                    }
                    if (result.ok) {
                        result = DiagnosticLog.success();
                    }
                }
            }
        }
        // On a cache failure prepare has started nothing yet, so returning here leaves no thread
        // of its own running.
        if (!result.ok) return result;

        StorageWorker storageThread = this.storageThread;
        // HandlerThread.getLooper waits for the started thread's looper, so the handler has to be
        // created after start; storage initialization below runs with this handler in place.
        storageThread.thread.start();
        storageThread.handler = new Handler(storageThread.thread.getLooper());
        // Storage is initialized only once its handler exists. A failure quits the storage thread
        // and returns before the loader threads start.
        result = this.storageThread.initialize();
        if (!result.ok) {
            storageThread.thread.quit();
            return result;
        }

        DownloadLoader downloadLoader = this.downloadLoader;
        // Both loaders follow the same start-then-handler order with no failure check, and release
        // later posts retry tasks to these handlers.
        downloadLoader.thread.start();
        downloadLoader.handler = new Handler(downloadLoader.thread.getLooper());
        MovieLoaderHost streamLoader = this.streamLoader;
        streamLoader.thread.start();
        streamLoader.handler = new Handler(streamLoader.thread.getLooper());

        // The rest reaches AdSession's fields through casts that rely on the concrete types built
        // in the constructor.
        AdSession session = (AdSession) this.contentManager;
        // now is read once, so every stored ad is judged for validity against the same instant.
        long now = session.clock.now();
        File cacheDir = ((FileCacheStore) session.cacheStore).directory;
        DiagnosticLog status;
        // An existing directory is used as is. A new one is created and made readable, writable
        // and executable for its owner. Any failing step is a STORAGE_ERROR.
        if (!cacheDir.exists() && (!cacheDir.mkdirs() || !cacheDir.setReadable(true, true) || !cacheDir.setWritable(true, true)
                || !cacheDir.setExecutable(true, true))) {
            status = DiagnosticLog.failure(AdErrorCode.STORAGE_ERROR);
        } else {
            status = DiagnosticLog.success();
        }
        DiagnosticLog restoreResult;
        boolean flagEnabled;
        if (status.ok) {
            FileCacheStore store = (FileCacheStore) session.cacheStore;
            FileResult storedVersion = store.read("sdk.version");
            // Unlike the key-cache check, the stored text is trimmed first, so a version followed
            // by a newline still matches; a read failure is treated as a mismatch rather than an
            // error.
            if (!storedVersion.ok || !new String((byte[]) storedVersion.value).trim().equals("20200120")) {
                // 版本不一致时清空目录, 只保留用户配置
                File[] files = store.directory.listFiles();
                // Every file except user_config.txt and its _SUCCESS companion is deleted. The
                // first file that cannot be deleted stops the loop with STORAGE_ERROR and leaves
                // the version unwritten, so the wipe runs again next time.
                int length = files.length;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        status = store.write("20200120".getBytes(), "sdk.version");
                        break;
                    }
                    File file = files[index];
                    if (!file.getName().equals("user_config.txt") && !file.getName().equals("user_config.txt_SUCCESS")
                            && !file.delete()) {
                        status = DiagnosticLog.failure(AdErrorCode.STORAGE_ERROR);
                        break;
                    }
                    index++;
                }
            } else {
                status = DiagnosticLog.success();
            }
            if (status.ok) {
                // loadAds may yield a null list, which is treated as no ads; each stored ad that
                // loadPolicy.isValid rejects for now is deleted from the store and left out of
                // validAds.
                FileResult adsResult = ((FileCacheStore) session.cacheStore).loadAds();
                if (adsResult.ok) {
                    List ads = (List) adsResult.value;
                    List<LayoutConfig> validAds = new ArrayList<>();
                    if (ads != null) {
                        for (LayoutConfig ad : (List<LayoutConfig>) ads) {
                            if (!session.loadPolicy.isValid(ad, now)) {
                                ((FileCacheStore) session.cacheStore).delete(ad);
                                continue;
                            }
                            validAds.add(ad);
                        }
                    }
                    FileCacheStore configStore = (FileCacheStore) session.cacheStore;
                    FileResult userConfig;
                    // A missing user_config.txt counts as no settings, so SoundSettings keeps its
                    // defaults; a failed read fails the restore.
                    if (!configStore.exists("user_config.txt")) {
                        userConfig = FileResult.of("");
                    } else {
                        FileResult rawConfig = configStore.read("user_config.txt");
                        if (!rawConfig.ok) {
                            userConfig = FileResult.failure(rawConfig.error);
                        } else {
                            userConfig = FileResult.of(new String((byte[]) rawConfig.value));
                        }
                    }
                    if (!userConfig.ok) {
                        flagEnabled = false;
                        restoreResult = DiagnosticLog.failure(userConfig.error);
                    } else {
                        // 每行格式为 "名称:值"
                        String text = (String) userConfig.value;
                        SoundSettings settings = new SoundSettings();
                        String[] lines = text.split("\n");
                        for (String line : lines) {
                            // Lines that don't split into exactly two parts are skipped, so
                            // soundEnabled:a:b is ignored. Only the soundEnabled name is read, and
                            // a value that is not a SoundSetting constant is swallowed, leaving
                            // the default.
                            String[] parts = line.split(":");
                            if (parts.length == 2) {
                                String name = parts[0];
                                String value = parts[1];
                                if (name.equals("soundEnabled")) {
                                    try {
                                        settings.soundEnabled = LayoutConfig.SoundSetting.valueOf(value);
                                    } catch (Throwable e) {}
                                }
                            }
                        }
                        flagEnabled = false;
                        // Settings are published before the state restore, so they stay set even
                        // if loadState or refreshSessionAt fails.
                        session.userConfigRef.set(settings);
                        // loadState yields a Pair of the saved timestamp and a ServerConfig. Its
                        // slot times, slot entries and playback config are replayed into the
                        // session manager together with the valid ads, at the saved time.
                        FileResult stateResult = ((FileCacheStore) session.cacheStore).loadState();
                        if (stateResult.ok) {
                            Pair pair = (Pair) stateResult.value;
                            Long savedAt = (Long) pair.first;
                            ServerConfig state = (ServerConfig) pair.second;
                            restoreResult = session.loaderManager.refreshSessionAt(validAds, state.slotTimes, state.slotEntries, state.playbackConfig, savedAt);
                            if (restoreResult.ok) {
                                restoreResult = DiagnosticLog.success();
                            }
                        } else {
                            restoreResult = DiagnosticLog.failure(stateResult.error);
                        }
                    }
                } else {
                    restoreResult = DiagnosticLog.failure(adsResult.error);
                    flagEnabled = false;
                }
            } else {
                restoreResult = DiagnosticLog.failure(status.error);
                flagEnabled = false;
            }
        } else {
            restoreResult = DiagnosticLog.failure(status.error);
            flagEnabled = false;
        }
        // flagEnabled is false on every path above and becomes true only when the session
        // manager's consent config holds a non-null, enabled toggle; any null link keeps it false.
        PlaybackConfig playbackConfig = session.loaderManager.consent;
        if (playbackConfig != null) {
            ToggleHolder features = playbackConfig.toggleHolder;
            if (features != null) {
                Toggle flag = features.toggle;
                if (flag != null && flag.enabled) {
                    flagEnabled = true;
                }
            }
        }
        // AdSdk.init runs whether or not the restore succeeded, using the context passed to
        // prepare rather than the stored one.
        AdSdk.init(context, flagEnabled);
        // Executors start only after a successful restore; on failure they stay stopped and the
        // failure is recorded in errorState, since the method still returns success.
        if (restoreResult.ok) {
            ((ThreadTaskExecutor) session.uiExecutor).start();
            ((ThreadTaskExecutor) this.playerExecutor).start();
            TaskExecutor uiExecutor = session.uiExecutor;
            TaskExecutor workerPool = session.workerPool;
            // The worker pool is started separately only when it is a different object from the UI
            // executor, so a shared executor is not started twice; the constructor builds two
            // distinct ones.
            if (uiExecutor != workerPool) {
                ((ThreadTaskExecutor) workerPool).start();
            }
        } else {
            session.errorState.set(AdErrorCode.STORAGE_ERROR);
        }

        // 监听网络变化
        if (Build.VERSION.SDK_INT < 28) {
            // Below API 28 the connectivity broadcast is received by the receiver field,
            // registered on the application context.
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            this.context.getApplicationContext().registerReceiver(this.receiver, intentFilter);
        } else {
            // Android API 28以上有专门的网络监听器
            this.networkCallback = new DefaultNetworkCallback(this);
            ConnectivityManager cm = (ConnectivityManager) this.context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.registerDefaultNetworkCallback(this.networkCallback);
        }

        // Success here covers a failed restore too; that outcome shows only through errorState.
        return DiagnosticLog.success();
    }

    /**
     * Requires prepare to have run: the retry posts use the loader handlers it creates, and
     * without them the post throws and is only logged. The steps run in order, and a throw from
     * resuming either executor is logged and skips everything after it.
     */
    public final void release() {
        try {
            ((ThreadTaskExecutor) this.uiExecutor).resume();
        } catch (Throwable t) {
            Logger.logError(t);
            return;
        }
        try {
            ((ThreadTaskExecutor) this.workerPool).resume();
        } catch (Throwable t) {
            Logger.logError(t);
            return;
        }
        try {
            DownloadLoader downloadLoader = this.downloadLoader;
            downloadLoader.handler.post(new DownloadRetryTask(downloadLoader));
            MovieLoaderHost streamLoader = this.streamLoader;
            streamLoader.handler.post(new MovieRetryTask(streamLoader));
            // 只有网络错误时才清除错误并重新加载
            if (errorState.get() == null || errorState.get().category != Tracker.ErrorCategory.NETWORK_ERROR) return;
            // Non-network errors return early above and stay recorded; a network error is cleared
            // before AdSession.release runs.
            errorState.set(null);
            ((AdSession) this.contentManager).release();
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    // 广播接收器
    public final BroadcastReceiver receiver = new ConnectivityReceiver(this);
}
