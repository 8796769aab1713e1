/*
 * Collects shop events and posts each one as a JSON object to a tracking endpoint. Each track
 * method builds a JsonObject, either by pairing names and values in params or by letting Gson map
 * a record, and passes it to send. send adds the event name, the website id and, as the three
 * switches allow, context, advertising id and location, then posts on the calling thread. All
 * state sits in one shared instance. initialize must run first, since send drops every event while
 * context is null.
 */
package co.ixleza.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import co.ixleza.sdk.other.log.LogLevel;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

public final class Ixleza {
  private static final Ixleza INSTANCE = new Ixleza();

  final Gson gson = new Gson();
  Context context;
  long websiteId;
  long startTime;
  LogLevel logLevel = LogLevel.WARN;
  boolean contextInfoTracking = true;
  boolean aaidTracking = true;
  boolean locationTracking = true;

  public static Ixleza getInstance() {
    return INSTANCE;
  }

  /**
   * A false isDebugMode leaves logLevel unchanged, so it does not undo an earlier DEBUG or
   * setLogLevel.
   */
  public void initialize(Context context, long websiteId, boolean isDebugMode) {
    this.context = context;
    this.websiteId = websiteId;
    startTime = SystemClock.elapsedRealtime();
    if (isDebugMode) {
      logLevel = LogLevel.DEBUG;
    }
  }

  public void trackScreenView(URL url, ScreenType screenType) {
    send("screenView", params("url", url, "screenType", screenType));
  }

  public void trackViewItem(String itemId, String groupId) {
    send("viewItem", params("itemId", itemId, "groupId", groupId));
  }

  public void trackAddToCart(String itemId) {
    send("addToCart", params("itemId", itemId));
  }

  public void trackEmptyCart() {
    send("emptyCart", params());
  }

  public void trackSelectSku(String groupId, String feedId) {
    send("selectSku", params("groupId", groupId, "feedId", feedId));
  }

  public void trackViewCategory(ProductCategory category) {
    send("viewCategory", category);
  }

  public void trackViewSearch(ProductCategory category) {
    send("viewSearch", category);
  }

  public void trackLoggedIn(String email, LoginMethod loginMethod) {
    try {
      byte[] hash = MessageDigest.getInstance("SHA-256")
          .digest(email.trim().toLowerCase(Locale.ROOT).getBytes("UTF-8"));
      trackHashedLoggedIn(String.format("%064x", new BigInteger(1, hash)), loginMethod);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public void trackHashedLoggedIn(String hashedEmail, LoginMethod loginMethod) {
    send("login", params("hashedEmail", hashedEmail, "loginMethod", loginMethod));
  }

  public void trackPurchase(Order order) {
    send("purchase", order);
  }

  public Long getVisitDuration() {
    // Whole seconds since initialize, truncated, so 2500 ms gives 2. Before initialize it is 0.
    return context == null ? 0L : (SystemClock.elapsedRealtime() - startTime) / 1000;
  }

  public void setLogLevel(LogLevel logLevel) {
    this.logLevel = logLevel;
  }

  public boolean getIsContextInfoTrackingEnabled() {
    return contextInfoTracking;
  }

  public void setIsContextInfoTrackingEnabled(boolean enable) {
    contextInfoTracking = enable;
  }

  public boolean getIsAAIDTrackingEnabled() {
    return aaidTracking;
  }

  public void setIsAAIDTrackingEnabled(boolean enable) {
    aaidTracking = enable;
  }

  public boolean getIsLocationTrackingEnabled() {
    return locationTracking;
  }

  public void setIsLocationTrackingEnabled(boolean enable) {
    locationTracking = enable;
  }

  /**
   * Takes alternating names and values; names must be Strings and the count must be even. Gson
   * writes enums as their names and URLs as strings.
   */
  private JsonObject params(Object... namesAndValues) {
    JsonObject params = new JsonObject();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      params.add((String) namesAndValues[i], gson.toJsonTree(namesAndValues[i + 1]));
    }
    return params;
  }

  private void send(String event, Object values) {
    // Before initialize, or once context is cleared, the event is logged as an error and dropped.
    if (context == null) {
      log(Log.ERROR, "Not initialized, " + event + " not sent");
      return;
    }
    // Records go through Gson, so their fields come first and event and websiteId follow them in
    // the body.
    JsonObject json = values instanceof JsonObject params ? params
        : gson.toJsonTree(values).getAsJsonObject();
    json.addProperty("event", event);
    json.addProperty("websiteId", websiteId);
    if (contextInfoTracking) {
      json.add("context", params("os", "Android " + Build.VERSION.RELEASE, "device", Build.MODEL,
          "app", context.getPackageName()));
    }
    if (aaidTracking) {
      // Any failure of the lookup only logs a warning and leaves aaid out; the event is still
      // sent.
      try {
        json.addProperty("aaid", AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
      } catch (Exception e) {
        log(Log.WARN, "No advertising id: " + e);
      }
    }
    // With the switch off there is no lookup and no warning. With it on, a missing location logs a
    // warning but the event still goes.
    Location location = locationTracking ? lastKnownLocation() : null;
    if (location != null) {
      json.add("location",
          params("latitude", location.getLatitude(), "longitude", location.getLongitude()));
    } else if (locationTracking) {
      log(Log.WARN, "No location known or permitted");
    }
    String body = gson.toJson(json);
    try {
      HttpURLConnection connection = (HttpURLConnection)
          new URL(System.getProperty("ixleza.url", "https://ixleza.co/track")).openConnection();
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setDoOutput(true);
      connection.getOutputStream().write(body.getBytes("UTF-8"));
      int code = connection.getResponseCode();
      connection.disconnect();
      // Any status outside 200 to 299 counts as failure; for example 404 / 100 is 4.
      if (code / 100 != 2) {
        throw new IOException("HTTP " + code);
      }
      log(Log.DEBUG, "Sent " + body);
    } catch (IOException e) {
      log(Log.ERROR, "Sending " + body + " failed: " + e);
    }
  }

  private Location lastKnownLocation() {
    try {
      return context.getSystemService(LocationManager.class)
          .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    } catch (SecurityException e) { // the app holds neither location permission
      return null;
    }
  }

  // LogLevel follows Log's priorities from VERBOSE; NONE lies above ERROR.
  private void log(int priority, String message) {
    // Log.VERBOSE is 2, so the threshold is 2 plus the ordinal. WARN (3) gives 5 and passes only
    // warnings and errors, DEBUG (1) gives 3, and NONE (5) gives 7, above ERROR's 6.
    if (priority >= Log.VERBOSE + logLevel.ordinal()) {
      Log.println(priority, "Ixleza", message);
    }
  }
}
