/*
 * Drives one ad slot's lifecycle: a lock-guarded state moves from NOT_LOADED through LOADING and
 * LOADED to CLOSED, and onError can set ERROR from any state. Player callbacks become reported ad
 * events, third-party tracking URL hits and viewability measurement events. Loading starts at
 * startPlayback, which calls beginLoad and hands a callback to the session manager; finishLoad
 * then merges the ad's trackers and marks the ad loaded. Playback callbacks read the current ad
 * from adRef and fall into onError when it is absent, and listener notifications are posted to the
 * listener's own handler rather than called directly.
 */
package ad.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import app.error.AdErrorCode;
import app.error.AdFormat;
import app.error.AdRequest;
import app.error.CodecError;
import ad.controller.error.data.CachePolicy;
import ad.controller.error.data.ExpiryTrigger;
import ad.controller.error.data.FullScreenSettings;
import app.error.model.LayoutConfig;
import app.error.model.CenterOverlayStateSpec;
import app.error.model.PagedStateSpec;
import ad.controller.error.data.tracking.AdEventType;
import ad.controller.error.data.tracking.TrackingEvent;
import ad.controller.error.data.tracking.TrackingUrl;
import ad.controller.error.events.AdEvent;
import app.error.event.PlayTimeTracker;
import ad.controller.error.events.ScreenMode;
import ad.controller.core.cache.ImageFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Most reported events go through createEvent, so they carry the current ad, the session, the
 * screen mode, the sound flag and the highest volume seen.
 */
public class AdController implements AdCallbacks {

    public final InstanceLogger logger;
    public final RequestBuilder config;
    public final AdRequest session;
    public final AdEventSink eventSink;
    public final Context context;
    public final AdRendererHost engine;

    public final ImageFactory imageFactory;
    //The video player
    public final AtomicReference<BaseAdView> playerRef = new AtomicReference<>(null);
    //Loading listener
    public final AtomicReference<AdLoadState> listenerRef = new AtomicReference<>(null);
    public final String slotId;
    public final AtomicBoolean soundEnabled = new AtomicBoolean(true);
    public final AtomicReference<AdFormat> adRef = new AtomicReference<>(null);
    public final Handler mainHandler;
    public final boolean isInterstitial;
    public final AdContainer adContainer;
    public final Object lock = new Object();
    /**
     * Client-side tracking URLs merged in by finishLoad; fireTrackingUrls scans this whole list on
     * every call, so adding trackers twice would fire matching URLs twice for the event types that
     * are not deduplicated.
     */
    public final List<TrackingUrl> trackingEvents = new ArrayList<>();
    /**
     * Event types in this set skip the per-URL dedupe in fireTrackingUrls, so their URLs fire
     * again on every click, rewind, pause or resume.
     */
    public final Set<TrackingEvent> singleFireEvents = new HashSet<>(Arrays.asList(TrackingEvent.CLICK_BEACON, TrackingEvent.REWIND, TrackingEvent.PAUSE, TrackingEvent.RESUME));
    /**
     * Per event type, the URLs already fired; fireTrackingUrls fills it lazily, one set per type,
     * for every type outside singleFireEvents.
     */
    public final EnumMap<TrackingEvent, Set<String>> firedTrackingUrls = new EnumMap<>(TrackingEvent.class);
    public ViewAttacher controlsWrapper;
    /**
     * Ensures the VIEW_THROUGH event and VT_100 URLs go out once even if onViewThrough runs again
     * after a replay.
     */
    public boolean viewThroughSent = false;
    public PlayTimeTracker progressTracker = null;
    /**
     * Highest volume reported by onVolumeChanged; it only grows and is copied into every event
     * from createEvent.
     */
    public double maxVolume = 0.0;
    /**
     * Read and written only under lock; beginLoad, finishLoad, trackImpression and close each
     * check it before changing anything.
     */
    public AdState state = AdState.NOT_LOADED;
    /**
     * Null until startMeasurement succeeds; trackEvent and isMeasuring treat null as measurement
     * being off.
     */
    public Viewability.Session measurementSession = null;
    /**
     * Together with the next two flags, makes each quartile viewability event fire at most once
     * per controller, checked in onTimeUpdate.
     */
    public boolean firstQuartileSent = false;
    public boolean midpointSent = false;
    public boolean thirdQuartileSent = false;
    /**
     * Non-null once enterFullScreen has built a dialog; isFullScreen and the progress updates in
     * onTimeUpdate depend on it.
     */
    public AdDialog fullScreenDialog = null;

    public AdController(Context context, InstanceLogger logger, String slotId, AdKind kind, AdContainer adContainer, AdRendererHost engine, RequestBuilder config, AdEventSink eventSink, ImageFactory imageFactory, boolean consent, boolean isInterstitial) {
        this.context = context;
        this.logger = logger;
        this.slotId = slotId;
        this.adContainer = adContainer;
        this.engine = engine;
        this.config = config;
        this.eventSink = eventSink;
        this.isInterstitial = isInterstitial;
        // The session is created once, from the SDK's app id, the slot id, the ad kind and the
        // consent flag, and is attached to every event and error report.
        this.session = AdRequest.create(AdSdk.getInstance().settings.appInfo.appId, slotId, kind, consent);
        this.imageFactory = imageFactory;
        // Bound to the main looper so that tasks posted here, such as measurement setup and error
        // cleanup, run on the UI thread whatever thread raised the callback.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Static forwarders for the instance methods; each one only delegates, with the same
     * arguments.
     */
    public static void release(AdController adController) {
        adController.destroyPlayer();
    }

    public static void impressionFor(AdController adController, long videoPlayPosition) {
        adController.trackImpression(videoPlayPosition);
    }

    public static void startActivityFor(AdController adController, Intent intent) {
        adController.context.startActivity(intent);
    }

    public static void trackEventFor(AdController adController, Viewability.EventType event, Integer videoPlayPosition) {
        adController.trackEvent(event, videoPlayPosition);
    }

    public static void beginMeasurementFor(AdController adController, AdFormat adFormat) {
        adController.startMeasurement(adFormat);
    }

    public final AdEvent createEvent(AdEventType eventType, long videoPlayPosition) {
        // Screen mode is worked out at the time of the call, so an event created while
        // fullScreenDialog is set is tagged FULL_SCREEN.
        return new AdEvent(adRef.get(), session, eventType, isFullScreen() ? ScreenMode.FULL_SCREEN : ScreenMode.NORMAL, soundEnabled.get(), videoPlayPosition, maxVolume);
    }

    /**
     * Returns without firing when no ad is loaded. Otherwise it fires every tracker whose event
     * matches; for deduplicated types a URL already in firedTrackingUrls is skipped, so two
     * IMPRESSION calls with one tracker send it once, while two PAUSE calls send it twice.
     */
    public final void fireTrackingUrls(TrackingEvent event) {
        AdFormat adFormat = adRef.get();
        if (adFormat == null) {
            return;
        }
        for (TrackingUrl trackingEvent : trackingEvents) {
            if (trackingEvent.event == event) {
                String url = trackingEvent.url;

                if (!singleFireEvents.contains(event)) {
                    if (!firedTrackingUrls.containsKey(event)) {
                        firedTrackingUrls.put(event, new HashSet<String>());
                    }

                    Set<String> firedForType = firedTrackingUrls.get(event);
                    // Set.add returns false when the URL is already recorded, so the same check
                    // both records the URL and detects a repeat.
                    if (!firedForType.add(url)) {
                        // this url has already been fired
                        continue;
                    }
                }

                ((EventReporter) eventSink).fireUrl(url);
            }
        }
    }

    /**
     * Requires a loaded ad whenever the URL contains "{{", because the replacements dereference
     * adRef's layout. Example: a parameter "c={{CAMPAIGN_ID}}" with campaignId 42 becomes "c=42";
     * unknown macros are left in place.
     */
    public final String replaceMacros(String url) {
        // only perform replacement if url contains macros
        if (!url.contains("{{")) {
            return url;
        }

        AdFormat adFormat = adRef.get();

        return url
                .replace("{{CAMPAIGN_ID}}", Integer.toString(adFormat.layout.identity.campaignId))
                .replace("{{CREATIVE_ID}}", Integer.toString(adFormat.layout.identity.creativeId))
                .replace("{{APP_ID}}", AdSdk.getInstance().settings.appInfo.appId)
                .replace("{{SLOT_ID}}", slotId)
                ;
    }

    @Override
    public void onLoaded() {
        AdFormat adFormat = adRef.get();
        // setup measurement for the on-load trigger
        if (Viewability.availability == SdkAvailability.EXISTS_AND_ENABLED && this.measurementSession == null) {
            boolean isOnLoadTrigger = adFormat.layout.viewability != null && adFormat.layout.viewability.moat != null && adFormat.layout.viewability.moat.trigger == LayoutConfig.Trigger.OnLoad;
            if (isOnLoadTrigger) {
                // Posted to the main handler so the measurement session is built on the UI thread,
                // as trackEvent requires.
                mainHandler.post(new LoadMeasurementTask(this, adFormat));
            }
        }
    }

    @Override
    public void onRecovered(int videoPlayPosition) {
        // Unlike most callbacks, a missing ad here returns quietly instead of raising an error.
        if (getCurrentAd() == null) {
            return;
        }
        AdEvent event = createEvent(AdEventType.RECOVERED, videoPlayPosition);
        ((EventReporter) eventSink).report(event);
        AdLoadState adLoadState = listenerRef.get();
        if (adLoadState != null) {
            adLoadState.mainHandler.post(new RecoverCallbackTask(adLoadState));
        }
    }

    /**
     * The chosen option index is sent as the "ch" extra on a QUESTIONNAIRE event; with no ad
     * loaded it raises an error instead.
     */
    public void onQuestionnaireAnswer(int videoPlayPosition, int selectedOptionIndex) {
        AdFormat adFormat = adRef.get();
        if (adFormat == null) {
            onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_ANSWER), videoPlayPosition);
            return;
        }

        Map<String, String> data = new HashMap<>();
        data.put("ch", "" + selectedOptionIndex);

        AdEvent event = createEvent(AdEventType.QUESTIONNAIRE, videoPlayPosition);
        event.extras = data;
        ((EventReporter) eventSink).report(event);
    }

    /**
     * isTriggeredByUser decides whether a REPLAY event and REWIND URLs are reported; the
     * viewability PLAYING event at position 0 is sent in both cases. isPgm is passed to the
     * player's auto-play setting.
     */
    public final void handleReplay(int videoPlayPosition, boolean isTriggeredByUser, boolean isPgm) {
        AdFormat adFormat = adRef.get();
        if (adFormat == null) {
            onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_REPLAY), videoPlayPosition);
            return;
        }

        if (isTriggeredByUser) {
            AdEvent event = createEvent(AdEventType.REPLAY, videoPlayPosition);
            ((EventReporter) eventSink).report(event);
            fireTrackingUrls(TrackingEvent.REWIND);
        }

        trackEvent(Viewability.EventType.AD_EVT_PLAYING, 0);

        BaseAdView mediaView = playerRef.get();
        if (mediaView != null) {
            mediaView.setAutoPlay(isPgm);
        }

        AdLoadState adLoadState = listenerRef.get();
        if (adLoadState != null) {
            adLoadState.mainHandler.post(new ReplayCallbackTask(adLoadState));
        }
    }

    /**
     * Requires state LOADED; the state is checked under the lock, but the rest runs outside it, so
     * close can change the state while the impression is being reported.
     */
    public final void trackImpression(long videoPlayPosition) {
        synchronized (lock) {
            if (this.state != AdState.LOADED) {
                onError(new CodecError(AdErrorCode.INVALID_STATE), 0);
                return;
            }
        }

        AdFormat adFormat = adRef.get();
        if (adFormat == null) {
            onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_IMPRESSION), 0);
            return;
        }

        // The impression time is stamped on the ad before the event is built, and both tracking
        // sinks are hit before the cache is updated.
        adFormat.setImpressionTime(System.currentTimeMillis());
        AdEvent event = createEvent(AdEventType.IMPRESSION, videoPlayPosition);
        event.impressionData = adFormat.layout.impression.data;
        ((EventReporter) eventSink).report(event);
        fireTrackingUrls(TrackingEvent.IMPRESSION);

        LayoutConfig layout = adFormat.layout;
        // An UNTIL_IMPRESSION cache policy drops the cached session for this creative; otherwise a
        // START expiry trigger extends its expiry. A layout with neither leaves the cache alone,
        // and the sink is flushed in all cases.
        if (layout.cachePolicy == CachePolicy.UNTIL_IMPRESSION) {
            ((AdSessionManager) engine).removeSessions(Collections.singleton(layout.identity));
        } else if (layout.expiryTrigger == ExpiryTrigger.START) {
            ((AdSessionManager) engine).extendExpiry(layout.identity);
        }
        ((EventReporter) eventSink).flush();

        // Only image creatives notify the listener of the impression from here.
        if (adFormat.layout.type == CreativeType.IMAGE) {
            AdLoadState adLoadState = listenerRef.get();
            if (adLoadState != null) {
                adLoadState.notifyImpression();
            }
        }
    }

    // update event data with max volume reached during playback
    @Override
    public void onVolumeChanged(long pos, double volume) {
        maxVolume = Math.max(maxVolume, volume);
        // progressTracker must already be set when volume callbacks arrive.
        progressTracker.updateVolume(pos, volume);
    }

    /**
     * The activity launch goes through the SDK's post, while the launched notification is posted
     * separately to the main handler, so the two may run in either order.
     */
    public final void openActivity(Intent intent, AdLoadState adLoadState) {
        AdSdk.getInstance().post(new ActivityLauncher(context, intent));
        mainHandler.post(new ActivityLaunchedTask(this, adLoadState));
    }

    /**
     * Does nothing until a measurement session exists. Off the main thread the same call is
     * re-posted via TrackEventTask, so every dispatch happens on the main looper. A null position
     * builds an event without a position, as used for start and complete.
     */
    public final void trackEvent(Viewability.EventType event, Integer videoPlayPosition) {
        if (measurementSession == null) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // dispatch only on the main thread
            try {
                Viewability.Event data = (videoPlayPosition != null) ? new Viewability.Event(event, videoPlayPosition) : new Viewability.Event(event);
                measurementSession.dispatch(data);
            } catch (WrappedException e) {
            }
        } else {
            mainHandler.post(new TrackEventTask(this, event, videoPlayPosition));
        }
    }

    /**
     * With no ad loaded the player is ignored. Otherwise it is stored, wrapped for controls,
     * attached to the container if one exists, and started then paused at once.
     */
    public void attachPlayer(BaseAdView player) {
        AdFormat adFormat = adRef.get();
        if (adFormat == null) return;

        playerRef.set(player);
        controlsWrapper = new ViewAttacher(player);
        player.setMuted(soundEnabled.get());

        if (adContainer != null)
            controlsWrapper.attach(adContainer);

        player.play();
        player.pause();
    }

    @Override
    public void onError(CodecError error, int videoPosition) {
        String errorMessage;
        AdState newState = AdState.ERROR;
        AdState oldState;

        synchronized (lock) {
            oldState = this.state;
            this.state = newState;
        }

        // The log text combines whatever is present: message plus cause and its stack trace, cause
        // alone with stack trace, or the bare message, which may be null.
        if (error.message != null && error.cause != null) {
            errorMessage = String.format("%s %s %s", error.message, error.cause.getMessage(), Log.getStackTraceString(error.cause));
        } else if (error.cause != null) {
            errorMessage = String.format("%s %s", error.cause.getMessage(), Log.getStackTraceString(error.cause));
        } else {
            errorMessage = error.message;
        }

        AdErrorCode errorCode = error.code;
        String logMessage = "error: " + errorCode.name() + ", " + errorMessage;

        AdFormat adFormat = adRef.get();

        if (oldState != AdState.ERROR) {
            // account for multiple notifications of errors
            ((EventReporter) eventSink).reportError(session, error, errorMessage, adFormat, soundEnabled.get(), videoPosition);
            fireTrackingUrls(TrackingEvent.ERROR);
        }

        // The listener is told about the error category on every call, even when the error itself
        // was already reported.
        AdLoadState adLoadState = listenerRef.get();
        if (adLoadState != null) {
            Tracker.ErrorCategory errorCategory = errorCode.category;
            adLoadState.mainHandler.post(new ResultDeliveryTask(adLoadState, errorCategory));
        }

        mainHandler.post(new ErrorCleanupTask(this));
    }

    /**
     * Returns without a session when the layout lacks measurement config, no player is attached,
     * or the player is not muted. Errors from the measurement library are swallowed, which leaves
     * measurementSession null if creation failed or set if start failed.
     */
    public final void startMeasurement(AdFormat adFormat) {

        if (adFormat.layout == null ||
                adFormat.layout.viewability == null ||
                adFormat.layout.viewability.moat == null) {
            return;
        }

        BaseAdView player = playerRef.get();
        if (player == null) {
            return;
        }

        // don't start measurement when not muted
        if (!player.isMuted()) {
            return;
        }

        LayoutConfig.MoatConfig factory = adFormat.layout.viewability.moat;

        try {
            // Setup the settings for the measurement session
            measurementSession = new Viewability.SessionFactory()
                    .create(new Viewability.Settings(factory.partnerCode));

            // collect the measurement parameters with macros replaced
            Map<String, String> extVals = new HashMap<>();
            // Both keys and values go through replaceMacros, so a parameter can carry ad ids; a
            // later duplicate key overwrites an earlier one.
            for (LayoutConfig.Parameter kv : factory.parameters) {
                extVals.put(replaceMacros(kv.key), replaceMacros(kv.value));
            }

            // The player's own duration wins when positive; for example a duration of 0 falls back
            // to the layout's duration.
            Integer measurementDuration = player.getDuration() > 0 ? Integer.valueOf(player.getDuration()) : adFormat.layout.duration;
            measurementSession.start(extVals, measurementDuration, player);

            // For the Impression trigger the START event is sent here, right after the session
            // starts, because onVideoStarted only schedules this method in that case.
            if (factory.trigger == LayoutConfig.Trigger.Impression) {
                // start tracking of ad events for the impression trigger
                trackEvent(Viewability.EventType.AD_EVT_START, null);
            }
        } catch (WrappedException e) {
        }
    }

    /**
     * Trackers are merged before the state check, so they are added even when the call then fails
     * with INVALID_STATE. On success the state moves from LOADING to LOADED, a LOAD event is
     * reported and LOADED URLs fire.
     */
    public final void finishLoad(AdFormat adFormat, boolean lat) {
        // add client side tracking URLs
        List<TrackingUrl> trackers = adFormat.layout.trackers;
        if (trackers != null) {
            trackingEvents.addAll(trackers);
        }

        synchronized (lock) {
            if (this.state != AdState.LOADING) {
                onError(new CodecError(AdErrorCode.INVALID_STATE), 0);
                return;
            }

            this.state = AdState.LOADED;
        }

        // track load event
        HashMap<String, String> data = new HashMap<>();
        // The "laa" extra is set to "1" only when lat is true and is absent otherwise.
        if (lat) {
            data.put("laa", "1");
        }
        AdEvent event = createEvent(AdEventType.LOAD, 0L);
        event.extras = data;
        ((EventReporter) eventSink).report(event);

        // fire loaded tracking urls
        fireTrackingUrls(TrackingEvent.LOADED);

        AdLoadState adLoadState = listenerRef.get();
        if (adLoadState != null) {
            // Posted to the listener's handler so the loaded callback runs on that handler's
            // thread.
            adLoadState.mainHandler.post(new NotifyLoadedTask(adLoadState));
        }
    }

    public void setListener(AdLoadState adLoadState) {
        this.listenerRef.set(adLoadState);
    }

    /**
     * The click is passed to the listener right after the SDK launch, without waiting on the
     * launch's result.
     */
    public final void launchIntent(String s, Intent intent, AdLoadState adLoadState) {
        AdSdk.getInstance().launch(s, intent);
        adLoadState.notifyClicked();
    }

    /**
     * Stores the flag first so a player attached later reads it, then applies it to the current
     * player. While measuring, a volume change to the maximum or minimum is reported through the
     * measurement executor.
     */
    public void setSoundEnabled(boolean enabled) {
        BaseAdView mediaView = playerRef.get();

        soundEnabled.set(enabled);

        if (mediaView != null) {
            mediaView.setMuted(enabled);
        }

        if (isMeasuring()) {
            Double volume = enabled ? Viewability.Event.MAX_VOLUME : Viewability.Event.MIN_VOLUME;
            Viewability.execute("sound toggle to: " + volume, new VolumeChangeTask(this, volume));
        }
    }

    /**
     * The start time is taken before beginLoad so rewarded loads can measure from the request. A
     * false beginLoad has already raised INVALID_STATE, so nothing is requested; rewarded ads go
     * through loadAd, others through requestAd.
     */
    public void startPlayback(final boolean isRewarded, final ResultCallback loadState) {
        final long start = System.currentTimeMillis();
        LoadResultCallback adLoadState = new LoadResultCallback(this, loadState, isRewarded);

        if (!beginLoad()) {
            return;
        }

        if (isRewarded) {
            ((AdSessionManager) engine).loadAd(eventSink, session, start, adLoadState);
        } else {
            ((AdSessionManager) engine).requestAd(session, adLoadState);
        }
    }

    @Override
    public void onVideoStarted() {
        AdFormat adFormat = adRef.get();
        if (adFormat == null) {
            onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIDEO_START), 0);
            return;
        }

        AdLoadState adLoadState = listenerRef.get();
        if (adLoadState != null) {
            adLoadState.mainHandler.post(new VideoStartedTask(adLoadState));
        }

        boolean isViewThroughTrigger = Viewability.availability == SdkAvailability.EXISTS_AND_ENABLED && adFormat.layout.viewability != null && adFormat.layout.viewability.moat != null;

        if (isViewThroughTrigger) {
            boolean isImpressionTrigger = adFormat.layout.viewability.moat.trigger == LayoutConfig.Trigger.Impression;
            // setup measurement, with impression trigger, after playback started.
            if (isImpressionTrigger) {
                if (this.measurementSession == null) {
                    mainHandler.post(new StartMeasurementTask(this, adFormat));
                }
            } else {
                // fire start event when not tracking an impression for the measurement.
                trackEvent(Viewability.EventType.AD_EVT_START, null);
            }
        }
    }

    @Override
    public void onTimeUpdate(int videoPosition) {
        AdFormat adFormat = adRef.get();
        if (adFormat == null) {
            onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOVIE_TIME_UPDATE), videoPosition);
            return;
        }

        progressTracker.updatePosition(videoPosition);

        if (isMeasuring()) {
            // check if a quartile event needs to be fired
            AdFormat adFormat2 = adRef.get();
            if (adFormat2 == null) {
                onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOAT_TIME_BEACON), videoPosition);
            } else {
                LayoutConfig adLayout = adFormat2.layout;

                // Thresholds use integer math and strict comparison. With duration 20000 the
                // events fire after 5000, 10000 and 15000; with duration 10 the thresholds are 2,
                // 5 and 7, and several can fire in one update if positions jump.
                if (videoPosition > adLayout.duration * 1 / 4 && !this.firstQuartileSent) {
                    this.firstQuartileSent = true;
                    trackEvent(Viewability.EventType.AD_EVT_FIRST_QUARTILE, videoPosition);
                }

                if (videoPosition > adLayout.duration * 2 / 4 && !this.midpointSent) {
                    this.midpointSent = true;
                    trackEvent(Viewability.EventType.AD_EVT_MID_POINT, videoPosition);
                }

                if (videoPosition > adLayout.duration * 3 / 4 && !this.thirdQuartileSent) {
                    this.thirdQuartileSent = true;
                    trackEvent(Viewability.EventType.AD_EVT_THIRD_QUARTILE, videoPosition);
                }
            }
        }

        // Caps the position at the layout duration; for example 15200 against a 15000 duration
        // sends 15000 to the container and dialog.
        videoPosition = Math.min(videoPosition, adFormat.layout.duration);

        if (adContainer != null)
            adContainer.updateProgress(videoPosition, adFormat.layout.duration);
        if (fullScreenDialog != null)
            fullScreenDialog.updateProgress(videoPosition, adFormat.layout.duration);
    }

    @Override
    public void onResume(int videoPlayPosition) {
        AdFormat adFormat = adRef.get();
        if (adFormat == null) {
            onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_RESUME), videoPlayPosition);
            return;
        }

        AdEvent event = createEvent(AdEventType.RESUME, videoPlayPosition);
        ((EventReporter) eventSink).report(event);
        fireTrackingUrls(TrackingEvent.RESUME);
        trackEvent(Viewability.EventType.AD_EVT_PLAYING, videoPlayPosition);

        AdLoadState adLoadState = listenerRef.get();
        if (adLoadState != null) {
            adLoadState.mainHandler.post(new ResumeCallbackTask(adLoadState));
        }
    }

    /**
     * Does nothing without an attached player; otherwise it reports OPEN_URL with the target in
     * the "to" extra and opens it as a new-task VIEW intent from the stored context.
     */
    public void openUrl(String clickUrl) {
        BaseAdView player = playerRef.get();
        if (player == null) {
            return;
        }

        int videoPlayPosition = player.getPosition();

        Map<String, String> data = new HashMap<>();
        data.put("to", clickUrl);
        AdEvent event = createEvent(AdEventType.OPEN_URL, videoPlayPosition);
        event.extras = data;
        ((EventReporter) eventSink).report(event);

        Uri uri = Uri.parse(clickUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public AdFormat getCurrentAd() {
        return adRef.get();
    }

    /**
     * Position defaults to 0 without a player. The CLICK_BEACON URLs fire right away on this
     * thread, while the REDIRECT event and listener go to RedirectTask on a new thread.
     */
    public void handleClick(boolean isVast) {
        BaseAdView player = playerRef.get();
        int videoPlayPosition = 0;
        if (player != null)
            videoPlayPosition = player.getPosition();

        AdFormat adFormat = adRef.get();
        if (adFormat == null) {
            onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLICK), videoPlayPosition);
            return;
        }

        adFormat = adRef.get();
        if (adFormat == null) {
            onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_DO_REDIRECT), videoPlayPosition);
            return;
        }

        AdLoadState adLoadState = listenerRef.get();

        AdEvent event = createEvent(AdEventType.REDIRECT, videoPlayPosition);
        event.isVast = isVast;
        String slotId = this.slotId;
        fireTrackingUrls(TrackingEvent.CLICK_BEACON);

        RedirectTask runnable = new RedirectTask(this, event, adLoadState, slotId, adFormat, true);

        new Thread(runnable).start();
    }

    @Override
    public void onPause(int videoPosition) {
        progressTracker.stop();
        AdFormat adFormat = adRef.get();
        if (adFormat == null) {
            onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_PAUSE), videoPosition);
            return;
        }

        AdEvent event = createEvent(AdEventType.PAUSE, videoPosition);
        ((EventReporter) eventSink).report(event);
        fireTrackingUrls(TrackingEvent.PAUSE);
        trackEvent(Viewability.EventType.AD_EVT_PAUSED, videoPosition);

        AdLoadState adLoadState = listenerRef.get();
        if (adLoadState != null) {
            adLoadState.mainHandler.post(new PausedTask(adLoadState));
        }
    }

    /**
     * Exits quietly without a player, an ad, a placement for this slot, or full-screen settings
     * for that placement. A sound button handler is built only when the controls or overlay button
     * has non-empty source or an available asset.
     */
    public final void enterFullScreen(int videoPosition) {
        BaseAdView playerToAttach = playerRef.get();
        AdFormat adFormat = adRef.get();
        AdFormat currentFormat = adRef.get();
        SoundButtonHandler soundButtonHandler = null;
        LayoutConfig.Placement banner = currentFormat == null ? null : LayoutConfig.findPlacement(currentFormat.layout, slotId);

        if (playerToAttach == null || adFormat == null || banner == null || banner.fullScreen == null) {
            return;
        }

        // a sound button handler is needed if any sound button has content
        CenterOverlayStateSpec controlsButton = banner.fullScreen.controls.button;
        PagedStateSpec overlayButton;
        if (controlsButton != null && ViewUtils.isNotEmpty(controlsButton.source)
                || (controlsButton = banner.fullScreen.controls.button) != null && (controlsButton.asset != null && ViewUtils.isAvailable(controlsButton.asset))
                || (overlayButton = banner.fullScreen.overlay.button) != null && ViewUtils.isNotEmpty(overlayButton.source)
                || (overlayButton = banner.fullScreen.overlay.button) != null && (overlayButton.asset != null && ViewUtils.isAvailable(overlayButton.asset))) {
            soundButtonHandler = new SoundButtonHandler(this, playerToAttach);
        }

        CallToActionHandler callToActionButtonHandler = new CallToActionHandler(this, banner);

        // Assigning fullScreenDialog here makes isFullScreen true, so the ENTER_FULL_SCREEN event
        // below is already tagged as full screen.
        fullScreenDialog = new AdDialog(context, playerToAttach, this, adFormat, banner.fullScreen, controlsWrapper, soundButtonHandler, callToActionButtonHandler, imageFactory);
        AdDialog dialog = fullScreenDialog;
        FullScreenSettings settings = dialog.fullScreenConfig.settings;
        if (!settings.showProgress) {
            dialog.setProgress(0);
        }
        // The sound mode's ordinal picks the action: ordinal 1 turns sound on, ordinal 2 turns it
        // off, and any other value keeps the current setting.
        switch (settings.soundMode.ordinal()) {
            case 1:
                dialog.controller.setSoundEnabled(true);
                break;
            case 2:
                dialog.controller.setSoundEnabled(false);
                break;
            default:
                break;
        }
        // no title bar
        dialog.dialog.requestWindowFeature(1);
        // The window feature is requested before setContentView, which Android requires for window
        // features.
        dialog.dialog.setContentView(dialog.contentView);
        dialog.dialog.setOnDismissListener(new DismissListener(dialog));
        // The dialog starts in its completed or active state depending on whether the player has
        // finished, and is shown later through its own handler.
        if (dialog.player.isCompleted()) {
            dialog.onPlaybackComplete();
        } else {
            dialog.onPlaybackActive();
        }
        dialog.handler.post(new ShowDialogTask(dialog));

        AdEvent event = createEvent(AdEventType.ENTER_FULL_SCREEN, videoPosition);
        ((EventReporter) eventSink).report(event);

        trackEvent(Viewability.EventType.AD_EVT_ENTER_FULLSCREEN, videoPosition);
    }

    public AdState getState() {
        synchronized (lock) {
            return this.state;
        }
    }

    /**
     * The first call after the session manager's started flag is set flushes the event sink and
     * clears the flag, even when the state check then fails. Only NOT_LOADED may move to LOADING,
     * so a controller loads once.
     */
    public final boolean beginLoad() {
        if (((AdSessionManager) engine).started.getAndSet(false)) {
            ((EventReporter) eventSink).flush();
        }

        synchronized (lock) {
            if (this.state != AdState.NOT_LOADED) {
                onError(new CodecError(AdErrorCode.INVALID_STATE), 0);
                return false;
            }
            this.state = AdState.LOADING;
        }

        return true;
    }

    /**
     * Only LOADED or ERROR may close; the state becomes CLOSED before the ad check, so a missing
     * ad still leaves the controller closed but then moves it to ERROR.
     */
    public void close(int videoPlayPosition) {
        synchronized (lock) {
            if (this.state != AdState.LOADED && this.state != AdState.ERROR) {
                onError(new CodecError(AdErrorCode.INVALID_STATE), videoPlayPosition);
                return;
            }
            this.state = AdState.CLOSED;
        }

        AdFormat adFormat = adRef.get();
        if (adFormat == null) {
            onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLOSE), videoPlayPosition);
            return;
        }

        AdEvent event = createEvent(AdEventType.CLOSE, videoPlayPosition);
        ((EventReporter) eventSink).report(event);
        fireTrackingUrls(TrackingEvent.CLOSE);
        trackEvent(Viewability.EventType.AD_EVT_STOPPED, videoPlayPosition);

        // The player is destroyed before the listener hears of the close, and measurement stop is
        // queued after both.
        destroyPlayer();

        AdLoadState adLoadState = listenerRef.get();
        if (adLoadState != null) {
            adLoadState.mainHandler.post(new CloseCallbackTask(adLoadState));
        }

        if (isMeasuring()) {
            Viewability.execute("stop tracking", new StopTrackingTask(this));
        }

        adFormat.onClosed();
    }

    /**
     * getAndSet clears the reference, so a second call finds null and does not release the same
     * player again. The parent is read before removal so it can still be relaid out afterwards.
     */
    public final void destroyPlayer() {
        BaseAdView videoView = playerRef.getAndSet(null);
        if (videoView != null) videoView.release();

        // detach the container and relayout its former parent
        ViewGroup parent = adContainer == null ? null : ((ViewGroup) adContainer.getParent());
        ViewUtils.removeFromParent(adContainer);
        if (parent != null) {
            parent.requestLayout();
        }
    }

    @Override
    public void onStalled(int videoPlayPosition) {
        progressTracker.stop();
        if (getCurrentAd() == null) {
            return;
        }

        AdEvent event = createEvent(AdEventType.STALLED, videoPlayPosition);
        ((EventReporter) eventSink).report(event);

        AdLoadState adLoadState = listenerRef.get();
        if (adLoadState != null) {
            adLoadState.mainHandler.post(new StallCallbackTask(adLoadState));
        }
    }

    public boolean isFullScreen() {
        return fullScreenDialog != null;
    }

    /**
     * Returns null when no ad is loaded.
     */
    public String getClickUrl() {
        AdFormat adFormat = adRef.get();
        if (adFormat == null) {
            return null;
        }
        return adFormat.layout.clickUrl;
    }

    public final boolean isMeasuring() {
        return measurementSession != null;
    }

    @Override
    public void onViewThrough(int videoPlayPosition) {
        AdFormat adFormat = adRef.get();
        if (adFormat == null) {
            onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEW_THROUGH), videoPlayPosition);
            return;
        }

        progressTracker.finish(videoPlayPosition);

        if (!viewThroughSent) {
            viewThroughSent = true;

            AdEvent event = createEvent(AdEventType.VIEW_THROUGH, videoPlayPosition);
            ((EventReporter) eventSink).report(event);

            fireTrackingUrls(TrackingEvent.VT_100);
        }

        BaseAdView player = playerRef.get();

        ExpiryTrigger trigger = adFormat.layout.expiryTrigger;
        if (trigger == null || trigger == ExpiryTrigger.NONE || trigger == ExpiryTrigger.VIEW_THROUGH) {
            ((AdSessionManager) engine).extendExpiry(adFormat.layout.identity);
            ((EventReporter) eventSink).flush();
        }

        boolean isFullscreenMode = (fullScreenDialog != null);
        if (isFullscreenMode) {
            if (fullScreenDialog != null) {
                fullScreenDialog.onPlaybackComplete();
            }
        }

        AdLoadState adLoadState = listenerRef.get();
        if (adLoadState != null) {
            adLoadState.mainHandler.post(new ViewThroughTask(adLoadState));
        }

        // perform on view-through action
        AdFormat currentFormat = adRef.get();
        LayoutConfig.Placement banner = currentFormat == null ? null : LayoutConfig.findPlacement(currentFormat.layout, slotId);
        LayoutConfig.Placement.CompletionAction action = (banner == null || banner.completion == null) ? LayoutConfig.Placement.CompletionAction.NONE : banner.completion.action;
        // The completion action's ordinal picks the follow-up: ordinal 1 replays as a user replay,
        // reporting REPLAY and REWIND; ordinal 2 replays without those reports. Both turn
        // auto-play off; a missing placement means no follow-up.
        switch (action.ordinal()) {
            case 1:
                handleReplay(videoPlayPosition, true, false);
                break;
            case 2:
                handleReplay(videoPlayPosition, false, false);
                break;
            default:
                break;
        }

        // COMPLETE is sent after any replay has already sent PLAYING, so a replaying ad reports
        // complete last.
        trackEvent(Viewability.EventType.AD_EVT_COMPLETE, null);

    }

    /**
     * NOT_LOADED is returned when there is no current ad, so callers never get null.
     */
    public CreativeType getAdType() {
        AdFormat format = getCurrentAd();
        return format != null ? format.layout.type : CreativeType.NOT_LOADED;
    }

    /**
     * Saves the sound choice into the session manager's stored user settings under the lock,
     * creating settings if none exist, then applies it to the player through setSoundEnabled.
     */
    public void setViewabilityEnabled(boolean enabled) {
        synchronized (lock) {
            SoundSettings preferences = ((AdSessionManager) engine).userConfig.get();
            if (preferences == null) {
                preferences = new SoundSettings();
            }
            preferences.soundEnabled = enabled ? LayoutConfig.SoundSetting.ENABLED : LayoutConfig.SoundSetting.DISABLED;
            ((AdSessionManager) engine).saveUserConfig(preferences);
        }

        setSoundEnabled(enabled);
    }

    /**
     * Without a player the replay starts from 0 with auto-play off; otherwise it resumes from the
     * current position and keeps auto-play on only if the player is playing.
     */
    public void replay() {
        BaseAdView player = playerRef.get();
        if (player == null) {
            handleReplay(0, true, false);
            return;
        }
        handleReplay(player.getPosition(), true, player.isPlaying());
    }

    /**
     * Task that starts the given intent from the stored context when executed; openActivity hands
     * it to the SDK's post.
     */
    public static class ActivityLauncher extends Runnable_Task {
        public final Context context;
        public final Intent intent;

        public ActivityLauncher(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void execute() {
            context.startActivity(intent);
        }
    }
}
