/*
 * Keeps the current ad state as an immutable AdState.Snapshot of layouts, per-slot server times
 * and desired slots, and replaces it whole on every change. refreshSession and removeSessions copy
 * the snapshot under lock and build the next one outside it. They commit only if lastUpdateTime
 * still equals the value they read, and retry otherwise; extendExpiry builds and commits entirely
 * inside the lock. Readers take currentState and consent together under the same lock. After a
 * commit, changes are pushed to the download and movie loaders and mirrored into the
 * FileCacheStore, and each committed snapshot is also kept weakly in stateHistory.
 */
package ad.controller;

import app.cache.file.CacheKeys;
import app.error.AdContext;
import app.error.AdErrorCode;
import app.error.AdFormat;
import app.error.AdRequest;
import ad.controller.core.CachedLayoutPicker;
import ad.controller.core.LoadPolicy;
import app.error.AdState;
import app.error.ServerConfig;
import ad.controller.core.loader.download.DownloadLoader;
import ad.controller.core.loader.download.AdsChangedTask;
import ad.controller.core.loader.movie.MovieAdsChangedTask;
import ad.controller.core.loader.movie.MovieLoaderHost;
import ads.playback.config.MediaSegment;
import ads.playback.config.PlaybackConfig;
import app.error.model.ImageInfo;
import app.error.model.LayoutConfig;
import app.model.MediaItem;
import app.model.SlotKey;
import ad.controller.core.cache.CacheFileSource;
import ad.controller.core.cache.StorageWorker;
import ads.sdk.core.internal.result.DiagnosticLog;
import ads.sdk.core.internal.result.FileResult;
import app.util.WeakList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Хранит текущее состояние объявлений и синхронизирует его с хранилищем
 */
public class AdSessionManager implements AdProvider {

  static {
    AdProvider.class.toString();
  }

  /**
   * Always cast to FileCacheStore before use, so any other AdStore implementation fails with
   * ClassCastException at the first write or delete.
   */
  public final AdStore storage;
  /**
   * Passed into every snapshot and used by getAllSlotIds to list the cache files of a layout.
   */
  public final StorageWorker config;
  public final DataReader tracker;
  public final IssuedAdRegistry issuedAds;
  public final LoadPolicy settings;
  public final TaskExecutor taskQueue;
  public final AtomicReference<SoundSettings> userConfig;
  public final DownloadLoader downloadLoader;
  public final MovieLoaderHost movieLoader;
  public final CachedLayoutPicker layoutPicker;

  /**
   * Set together with currentState in refreshSession and read together with it in createContext;
   * it is null until the first refresh, and loadAd rejects requests while the context's config is
   * null.
   */
  public PlaybackConfig consent;

  public final AtomicBoolean started = new AtomicBoolean(false);

  /**
   * This class only ever replaces the snapshot, never changes it in place, and every access after
   * construction happens under lock.
   */
  public AdState currentState;
  /**
   * Each committed snapshot is appended as a weak reference, so getAllAdRequests can still see
   * layouts of older snapshots that something else keeps alive.
   */
  public WeakList<AdState> stateHistory;

  /**
   * Guards currentState, consent, stateHistory, lastUpdateTime and timestamp.
   */
  public final Object lock = new Object();
  /**
   * Acts as a version stamp: writers compare it with the value they read before building and retry
   * when another commit changed it in between.
   */
  public long lastUpdateTime = 0;
  /**
   * Reference time passed to storage cleanUp after a successful refresh; refreshSessionAt sets it
   * in advance.
   */
  public long timestamp = 0;

  public AdSessionManager(AdStore storage, StorageWorker config,
                          DataReader tracker, IssuedAdRegistry issuedAds, LoadPolicy settings, TaskExecutor taskQueue, AtomicReference<SoundSettings> userConfig,
                          DownloadLoader downloadLoader, MovieLoaderHost movieLoader, CachedLayoutPicker layoutPicker) {
    this.storage = storage;
    this.config = config;
    this.tracker = tracker;
    this.issuedAds = issuedAds;
    this.settings = settings;
    this.taskQueue = taskQueue;
    this.userConfig = userConfig;
    this.downloadLoader = downloadLoader;
    this.movieLoader = movieLoader;
    this.layoutPicker = layoutPicker;
    this.lastUpdateTime = System.currentTimeMillis();
    // Starts from an empty snapshot so readers never see a null state.
    currentState = new AdState.Snapshot(new ArrayList<LayoutConfig>(), new HashMap<SlotKey, Long>(), new HashMap<String, List<MediaItem>>(), config, settings);
    stateHistory = new WeakList<>();
    stateHistory.add(currentState);
  }

  public static LoadPolicy getLoadPolicy(AdSessionManager manager) {
    return manager.settings;
  }

  public static AdFormat registerRequestFor(AdSessionManager manager, LayoutConfig pos, AdKind request) {
    return manager.registerRequest(pos, request);
  }

  /**
   * Drops layouts whose slot key is in removeKeys, appends posList, merges serverTimeList, then
   * drops times for slots left without a layout. For example, layouts A,B with removeKeys [A] and
   * posList [C] give layouts B,C, and a time for A is removed even if serverTimeList supplied one.
   * desiredSlots and consent replace the old values instead of merging. Returns the first failed
   * storage result, or ok.
   */
  public DiagnosticLog refreshSession(List<LayoutConfig> posList, List<SlotKey> removeKeys, Map<SlotKey, Long> serverTimeList, Map<String, List<MediaItem>> desiredSlots, PlaybackConfig consent) {
    List<LayoutConfig> mutableConfigs;
    Map<SlotKey, Long> mutableServerTimes;
    long t;
    long lastUpdate;
    // Copying under lock lets the merge below run without holding it; lastUpdate is the version
    // checked at commit.
    synchronized (lock) {
      mutableConfigs = new ArrayList<>(((AdState.Snapshot) currentState).layouts);
      mutableServerTimes = new HashMap<>(((AdState.Snapshot) currentState).slotTimes);
      t = this.timestamp;
      lastUpdate = lastUpdateTime;
    }

    //Удаляем старые конфиги, если такие остались
    List<LayoutConfig> removeConfigs = new ArrayList<>();
    for (LayoutConfig rc : mutableConfigs) {
      if (removeKeys.contains(rc.slotKey)) {
        removeConfigs.add(rc);
      }
    }
    mutableConfigs.removeAll(removeConfigs);
    mutableConfigs.addAll(posList);
    // Удаляем из времен серверов серверные времена для слотнеймов которых больше нет
    mutableServerTimes.putAll(serverTimeList);
    Set<SlotKey> slotNames = new HashSet<>();
    for (LayoutConfig pos : mutableConfigs) {
      slotNames.add(pos.slotKey);
    }
    List<SlotKey> removeTimes = new ArrayList<>();
    for (SlotKey slotName : mutableServerTimes.keySet()) {
      if (!slotNames.contains(slotName)) {
        removeTimes.add(slotName);
      }
    }
    for (SlotKey removeTime : removeTimes) {
      mutableServerTimes.remove(removeTime);
    }
    final AdState.Snapshot newState = new AdState.Snapshot(mutableConfigs, mutableServerTimes, desiredSlots, config, settings);

    long currentTime = System.currentTimeMillis();
    boolean success = false;
    // Commit only if no other writer committed since the copy; timestamp moves to the commit time,
    // while t keeps the earlier value for cleanup.
    synchronized (lock) {
      if (lastUpdateTime == lastUpdate) {
        lastUpdateTime = currentTime;
        currentState = newState;
        stateHistory.references.add(new WeakReference<>(newState));
        this.consent = consent;
        timestamp = currentTime;
        success = true;
      }
    }

    // A lost race restarts from the fresh snapshot with the same arguments, recursing until a
    // commit succeeds.
    if (!success) {
      return refreshSession(posList, removeKeys, serverTimeList, desiredSlots, consent);
    }

    // Side effects run only after the commit, once per successful call.
    for (LayoutConfig pos : posList) {
      tracker.track(pos);
    }

    // Loaders receive only the newly added layouts through their own handlers; the movie loader
    // gets the new consent synchronously before its change task is posted.
    downloadLoader.handler.post(new AdsChangedTask(downloadLoader, posList));
    movieLoader.onConfigChanged(consent);
    movieLoader.handler.post(new MovieAdsChangedTask(movieLoader, posList));

    // Storage follows memory: removed layouts are deleted first, then each new layout is saved.
    for (LayoutConfig pos : removeConfigs) {
      ((FileCacheStore) storage).deleteLayout(pos);
    }

    // Stops at the first failing save, so the config file and cleanup are not written, while the
    // in-memory state stays committed.
    for (LayoutConfig pos : posList) {
      final DiagnosticLog pro = ((FileCacheStore) storage).saveLayout(pos);
      if (!pro.success) {
        return pro;
      }
    }

    // The saved config holds only this call's arguments, not the merged times; cleanup with the
    // pre-refresh timestamp runs only when this save succeeds.
    final DiagnosticLog pro = ((FileCacheStore) storage).saveConfig(new ServerConfig(serverTimeList, desiredSlots, consent), currentTime);
    if (pro.success) {
      ((FileCacheStore) storage).cleanUp(t);
      return DiagnosticLog.ok();
    }

    return pro.success ? DiagnosticLog.ok() : pro;
  }

  /**
   * Presets timestamp so the cleanup after the save uses time, then refreshes without removing any
   * slot.
   */
  public DiagnosticLog refreshSessionAt(List<LayoutConfig> posList, Map<SlotKey, Long> serverTimeList, Map<String, List<MediaItem>> desiredSlots, PlaybackConfig consent, long time) {
    synchronized (lock) {
      this.timestamp = time;
    }
    final DiagnosticLog pro = refreshSession(posList, new ArrayList<SlotKey>(), serverTimeList, desiredSlots, consent);
    return pro.success ? DiagnosticLog.ok() : pro;
  }

  /**
   * Records the wrapped layout in issuedAds, whose snapshot getAllAdRequests merges with the
   * history layouts.
   */
  public final AdFormat registerRequest(LayoutConfig pos, AdKind request) {
    final AdFormat stub = new AdFormat(pos, request);
    issuedAds.register(stub);
    return stub;
  }

  /**
   * State and consent are read in one locked step, so the context never pairs a snapshot with
   * consent from a different refresh.
   */
  public final AdContext createContext(AdRequest request) {
    AdState tempState;
    PlaybackConfig tempConsent;
    synchronized (lock) {
      tempState = currentState;
      tempConsent = consent;
    }
    return new AdContext.Default(request, tempConsent, tempState, settings);
  }

  /**
   * Builds a new set under lock, so callers get their own copy of the keys.
   */
  public Collection<SlotKey> getSlotKeys() {
    Set<SlotKey> xs = new HashSet<>();
    synchronized (lock) {
      for (LayoutConfig pos : ((AdState.Snapshot) currentState).layouts) {
        xs.add(pos.slotKey);
      }
      return xs;
    }
  }

  /**
   * Commits a snapshot whose time for slotName is a far-future constant, keeping layouts and
   * desired slots; only memory changes, and bumping lastUpdateTime makes writers holding an older
   * copy retry.
   */
  public void extendExpiry(SlotKey slotName) {
    synchronized (lock) {
      Map<String, List<MediaItem>> desiredSlots;
      try {
        desiredSlots = ((AdState.Snapshot) currentState).desiredSlots;
      } catch (Throwable e) {
        throw new IllegalMonitorStateException();
      }
      List<LayoutConfig> configs = new ArrayList<>(((AdState.Snapshot) currentState).layouts);
      Map<SlotKey, Long> times = new HashMap<>(((AdState.Snapshot) currentState).slotTimes);
      // 01.01.2100 — фактически бессрочно
      times.put(slotName, 4102444800000L);
      currentState = new AdState.Snapshot(configs, times, desiredSlots, config, settings);
      stateHistory.references.add(new WeakReference<>(currentState));
      lastUpdateTime = System.currentTimeMillis();
    }
  }

  /**
   * Collects every slot with at least one image whose cache key equals request.key, then removes
   * those slots outside the lock; with no match, removeSessions still commits a new, unchanged
   * snapshot.
   */
  public void collectByKey(CacheFileSource request) {
    List<SlotKey> slotNames = new ArrayList<>();
    synchronized (lock) {
      for (LayoutConfig pos : ((AdState.Snapshot) currentState).layouts) {
        boolean found = false;
        for (ImageInfo f : pos.images) {
          String key = CacheKeys.createKey(f);
          if (key.equals(request.key)) {
            found = true;
            break;
          }
        }
        if (found) {
          slotNames.add(pos.slotKey);
        }
      }
    }

    removeSessions(slotNames);
  }

  /**
   * Picks a layout for the current time through layoutPicker and registers the AdFormat, built
   * with the request's media chunk, before reporting success; a failed pick passes only the error
   * code on.
   */
  @Override
  public void requestAd(AdRequest request, AdCallback callback) {
    final AdContext ctx = createContext(request);
    final long t = System.currentTimeMillis(); // Выбор объявления по текущему моменту времени
    final FileResult cho = layoutPicker.select(ctx, t);
    if (cho.success) {
      final LayoutConfig pos = (LayoutConfig) cho.value;
      final AdFormat stub = new AdFormat(pos, request.mediaChunk);
      issuedAds.register(stub);
      callback.onSuccess(stub);
    } else {
      callback.onError(cho.error.code);
    }
  }

  /**
   * The save task is queued and processing is started before userConfig is updated.
   */
  public void saveUserConfig(SoundSettings config) {
    SaveUserConfigTask task = new SaveUserConfigTask(this, NetworkTask.TaskType.SaveUserConfig, config);
    ((ThreadTaskExecutor) taskQueue).tasks.addLast(task);
    ((ThreadTaskExecutor) taskQueue).processNext();
    userConfig.set(config);
  }

  // Загрузка объявления
  public void loadAd(AdEventSink listener, AdRequest request, final long gracePeriod, AdCallback callback) {
    // Checks run in order: missing config, unknown slot id, then playability. Only playable slots
    // go through preloading of the candidates valid at now, with AdCheckHandler given to the
    // AdPreloader as the completion handler.
    final AdContext ctx = createContext(request);
    final long now = System.currentTimeMillis();
    final PlaybackConfig consent = ((AdContext.Default) ctx).config;
    // Если конфигурация медиа ещё не получена, сообщаем об ошибке
    if (consent == null) {
      callback.onError(AdErrorCode.AD_CHECK_ERROR_MEDIA_CONFIG_NOT_FOUND);
      return;
    }

    String slotName = request.slotId;
    MediaSegment targetSlot = null;
    // Linear search; the first segment with a matching id wins.
    for (MediaSegment s : consent.segments) {
      if (s.id.equals(slotName)) {
        targetSlot = s;
        break;
      }
    }

    //Не смогли найти слот согласно слотнейма
    if (targetSlot == null) {
      callback.onError(AdErrorCode.AD_CHECK_ERROR_SLOT_CONFIG_NOT_FOUND);
      return;
    }

    //Иначе выбираем объявление сразу, без подготовки
    if (!targetSlot.playable) {
      requestAd(request, callback);
      return;
    }

    // Candidates come from the snapshot the context captured, so a concurrent refresh does not
    // change the list being prepared.
    final List<LayoutConfig> configs = ((AdState.Snapshot) ((AdContext.Default) ctx).state).findCandidates(((AdContext.Default) ctx).request, now);
    //Таск для коллбеков с предзагрузкой
    AdCheckHandler checkHandler = new AdCheckHandler(this, callback, request, configs);

    // Подготовка объявлений по текущему моменту времени
    ((AdPreloader) listener).prepare(request, configs, checkHandler);
  }

  /**
   * Same optimistic scheme as refreshSession, written as a loop: copy under lock, drop matching
   * layouts and their times, then commit if lastUpdateTime is unchanged. desiredSlots is reused as
   * is. Storage deletion runs once, after the successful pass, for the layouts removed in that
   * pass.
   */
  public void removeSessions(Collection<SlotKey> keys) {
    boolean ok = false;
    List<LayoutConfig> xs;
    List<LayoutConfig> xs2;
    Map<SlotKey, Long> ys;
    Map<String, List<MediaItem>> desiredSlots;
    long lastUpdate;

    while (true) {
      synchronized (lock) {
        xs = new ArrayList<>(((AdState.Snapshot) currentState).layouts);
        ys = new HashMap<>(((AdState.Snapshot) currentState).slotTimes);
        desiredSlots = ((AdState.Snapshot) currentState).desiredSlots;
        lastUpdate = lastUpdateTime;
      }

      xs2 = new ArrayList<>();
      for (LayoutConfig pos : xs) {
        if (keys.contains(pos.slotKey)) {
          xs2.add(pos);
        }
      }
      xs.removeAll(xs2);
      for (SlotKey key : keys) {
        // Times are removed for every requested key, even keys that had no layout.
        ys.remove(key);
      }
      final AdState.Snapshot newState = new AdState.Snapshot(xs, ys, desiredSlots, config, settings);
      final long currentTime = System.currentTimeMillis();

      synchronized (lock) {
        if (lastUpdateTime == lastUpdate) {
          currentState = newState;
          stateHistory.references.add(new WeakReference<>(newState));
          lastUpdateTime = currentTime;
          ok = true;
        }
      }

      if (ok) break;
      else ok = false;
    }

    for (LayoutConfig pos : xs2) {
      ((FileCacheStore) storage).deleteLayout(pos);
    }
  }

  /**
   * Union of the issuedAds snapshot and the layouts of every snapshot the weak history still
   * returns, so replaced states keep contributing while something holds them.
   */
  public final Set<LayoutConfig> getAllAdRequests() {
    List<AdState> states;

    synchronized (lock) {
      states = stateHistory.values();
    }

    // Объявления из реестра выданных по запросам
    final Set<LayoutConfig> layouts = issuedAds.snapshot();

    // The raw cast relies on every history entry being an AdState.Snapshot, which holds for all
    // entries this class adds.
    for (AdState.Snapshot it : (List<AdState.Snapshot>) (List) states) {
      layouts.addAll(it.layouts);
    }

    return layouts;
  }

  /**
   * Collects, without duplicates, the cache key of every file that config lists for each layout
   * returned by getAllAdRequests.
   */
  public Collection<String> getAllSlotIds() {
    final Set<String> settings_ = new HashSet<>();

    for (LayoutConfig pos : getAllAdRequests()) {
      final List<CacheFileSource> ts = this.config.filesFor(pos);
      for (CacheFileSource archive : ts) {
        settings_.add(archive.key);
      }
    }
    return settings_;
  }
}
