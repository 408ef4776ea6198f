/*
 * Wires a Flutter activity to an analytics SDK and an ad SDK through platform channels. onCreate
 * configures analytics credentials, installs the "altetra" method channel, initializes ads, opens
 * two event channels and registers native ad view factories. Each event channel's sink lives in a
 * static field; it is set on listen and cleared on cancel, and other classes read it through the
 * Companion singleton. startRequest and requestBody share the static requestId and pendingRequest,
 * so requestBody reflects only the latest startRequest call.
 */
package jp.galvotra.googirlplus;

import android.os.Bundle;

import ad.controller.SdkInitializer;
import ad.controller.AdRequest;
import ad.controller.AdKind;

import com.altetra.cxensesdk.AltetraConfiguration;
import com.altetra.cxensesdk.AltetraConstants;
import com.altetra.cxensesdk.AltetraSdk;
import com.altetra.cxensesdk.model.PageViewEvent;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

public final class MainActivity extends FlutterActivity implements EventChannel.StreamHandler {
  /**
   * The only Companion instance, because its constructor is private; it gives other classes static
   * access to the sinks.
   */
  public static final Companion companion = new Companion();
  /**
   * Id of the most recent page view event; it stays null until the first startRequest, so there is
   * no spent time to track before that.
   */
  private static String requestId;
  private static PageViewEvent pendingRequest;
  /**
   * Both sinks are null whenever Flutter has no active listener, so readers must check before
   * sending.
   */
  static EventChannel.EventSink eventSink;
  static EventChannel.EventSink listEventSink;
  private static AdListStreamHandler adListHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GeneratedPluginRegistrant.registerWith(this);
    // Analytics configuration runs before the method channel is installed, so Dart calls always
    // find credentials already set.
    configureAltetra();
    new MethodChannel(getFlutterView(), "altetra").setMethodCallHandler(new MainActivityMethodHandler(this));
    initFiveAd();

    // This activity is itself the handler, so its onListen and onCancel manage eventSink.
    new EventChannel(getFlutterView(), "FiveAdEvent").setStreamHandler(this);
    adListHandler = new AdListStreamHandler();
    new EventChannel(getFlutterView(), "FiveAdListEvent").setStreamHandler(adListHandler);

    // Each factory is registered under the view type name that Dart uses to create the native
    // view.
    registrarFor("FiveAdTopFreeView").platformViewRegistry().registerViewFactory("FiveAdTopFreeView", new FiveAdTopFreeViewFactory());
    registrarFor("FiveAdTopPlusView").platformViewRegistry().registerViewFactory("FiveAdTopPlusView", new FiveAdTopPlusViewFactory());
    registrarFor("FiveAdCategoryFreeView").platformViewRegistry().registerViewFactory("FiveAdCategoryFreeView", new FiveAdCategoryFreeViewFactory());
    registrarFor("FiveAdCategoryPlusView").platformViewRegistry().registerViewFactory("FiveAdCategoryPlusView", new FiveAdCategoryPlusViewFactory());
    registrarFor("FiveAdTop4thGridView").platformViewRegistry().registerViewFactory("FiveAdTop4thGridView", new FiveAdTop4thGridViewFactory());
    registrarFor("FiveAdTop10thGridView").platformViewRegistry().registerViewFactory("FiveAdTop10thGridView", new FiveAdTop10thGridViewFactory());
    registrarFor("FiveAdTop14thGridView").platformViewRegistry().registerViewFactory("FiveAdTop14thGridView", new FiveAdTop14thGridViewFactory());
    registrarFor("FiveAdTop20thGridView").platformViewRegistry().registerViewFactory("FiveAdTop20thGridView", new FiveAdTop20thGridViewFactory());

    // The registrar key here differs from the view type name, unlike the registrations above.
    registrarFor("FiveAdFoot").platformViewRegistry().registerViewFactory("FiveAdFootView", new FiveAdFootViewFactory());
  }

  String greeting() {
    return "hello";
  }

  String userId() {
    AltetraSdk altetra = AltetraSdk.getInstance();
    String userId = altetra.getDefaultUserId();
    return userId != null ? userId : "";
  }

  /**
   * Closes out time tracking for the previous request before replacing its id. The id is the
   * current time to the second as a 14-digit string, so two calls within one second share an id.
   */
  String startRequest(String widgetId) {
    if (requestId != null) {
      AltetraSdk.getInstance().trackSpentTime(requestId);
    }

    // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    requestId = dateFormat.format(new Date());
    PageViewEvent.Builder builder = new PageViewEvent.Builder("YOUR_ALTETRA_SITE_ID");
    builder.setLocation(widgetId);
    builder.addCustomParameter("isApp", "true");
    builder.setEventId(requestId);
    pendingRequest = builder.build();
    if(pendingRequest != null) {
      AltetraSdk.getInstance().pushEvent(pendingRequest);
    }

    return "";
  }

  /**
   * Copies the static into a local so the null check and the read use the same event; a missing
   * event or a missing value both yield "".
   */
  String requestBody() {
    String requestBody;
    PageViewEvent pendingRequest = MainActivity.pendingRequest;
    if(pendingRequest != null) {
       requestBody = pendingRequest.getRnd();
    } else {
      requestBody = null;
    }
    return requestBody != null ? requestBody : "";
  }

  String configureAltetra() {
    AltetraSdk altetra = AltetraSdk.getInstance();
    AltetraConfiguration altetraConfiguration = altetra.getConfiguration();
    // Uses the SDK's minimum dispatch period so events are sent as soon as allowed.
    altetraConfiguration.setDispatchPeriod(AltetraConstants.MIN_DISPATCH_PERIOD_MS,TimeUnit.MILLISECONDS);
    AltetraCredentials credentials = new AltetraCredentials("altetra-user@mail.example", "YOUR_ALTETRA_API_KEY");
    altetraConfiguration.setCredentials(credentials);
    return "";
  }

  private void initFiveAd() {
    AdRequest adRequest = new AdRequest("YOUR_FIVE_APP_ID");
    adRequest.flags = EnumSet.of(AdKind.CUSTOM_LAYOUT);
    adRequest.testMode = false;
    // Skips initialization when the SDK is already ready, for example when the activity is created
    // again.
    if (!SdkInitializer.isReady()) {
      SdkInitializer.initialize(this, adRequest);
    }
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    MainActivity.eventSink = events;
  }

  @Override
  public void onCancel(Object arguments) {
    MainActivity.eventSink = null;
  }

    public static final class Companion {
        private Companion() {
        }

        public final EventChannel.EventSink getEventSink() {
            return MainActivity.eventSink;
        }

        /**
         * Called by AdListStreamHandler on listen and on cancel; eventSink has no setter because
         * the activity assigns it directly.
         */
        public final void setListEventSink(EventChannel.EventSink sink) {
            MainActivity.listEventSink = sink;
        }
        public final EventChannel.EventSink getListEventSink() { return MainActivity.listEventSink; }
    }
}
