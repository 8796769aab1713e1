/*
 * Drives the SDK through its React Native module and checks what reaches the local collector and
 * which log priorities were written. It turns the three tracking switches off on the shared
 * instance and runs ReactHostExample for site 1234. It then reinitializes for site 7 and turns on
 * one switch per event, so each optional block appears alone. Call order matters, because the
 * singleton carries settings between steps and the collector keeps events in arrival order.
 */
package co.ixleza.sdk;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.location.LocationManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class IxlezaSdkModuleTest {
  @Test
  public void theModuleSendsEachEventAsTheSettingsShapeIt() throws Exception {
    Ixleza ixleza = Ixleza.getInstance();
    ixleza.setIsContextInfoTrackingEnabled(false);
    ixleza.setIsAAIDTrackingEnabled(false);
    ixleza.setIsLocationTrackingEnabled(false);
    // The example builds the module and sends four events in debug mode.
    new ReactHostExample().run();
    IxlezaSdkModule module = ReactHostExample.module;
    assertEquals("IxlezaProvider", module.getName());
    // A fractional quantity is truncated, so 2.9 becomes 2.
    assertEquals(2, module.mapToProduct(JavaOnlyMap.of("price", 0.0, "quantity", 2.9)).quantity());
    ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
    assertEquals(2.0, module.getVisitDuration(), 0);
    // The next event is dropped and logged as ERROR, the first 6 in the log string.
    ixleza.context = null;
    module.trackEmptyCart();
    // False keeps the DEBUG level set in the example; 3.0 then selects WARN, so later successful
    // sends log nothing.
    module.initializeSdk(7.0, false);
    module.setLogLevel(3.0);
    // "x" is not a valid URL, and this screenView never reaches the collector.
    module.trackScreenView("x", 0);
    Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
        .simulateLocation(new Location("gps"));
    // Each switch is on for one event only, so viewItem alone carries location, addToCart alone
    // carries context and emptyCart alone carries aaid.
    module.setIsLocationTrackingEnabled(true);
    module.trackViewItem("i", "g");
    module.setIsLocationTrackingEnabled(false);
    module.setIsContextInfoTrackingEnabled(true);
    module.trackAddToCart("i");
    module.setIsContextInfoTrackingEnabled(false);
    module.setIsAAIDTrackingEnabled(true);
    module.trackEmptyCart();
    module.setIsAAIDTrackingEnabled(false);
    module.trackSelectSku("g", "f");
    // The url "x" is left out of this body, which keeps only title and itemIds.
    module.trackViewSearch(JavaOnlyMap.of("title", "t", "url", "x", "itemIds", JavaOnlyArray.of()));
    module.trackHashedLoggedIn("h", 2);
    // The collector handles only /track, so this post gets an error status, logs the second 6 and
    // is missing from the list.
    System.setProperty("ixleza.url", ReactHostExample.collector.url.replace("track", "x"));
    module.trackEmptyCart();
    // NONE puts the threshold above ERROR, so this failure logs nothing.
    module.setLogLevel(5.0);
    module.trackEmptyCart();
    // Events received, unquoted, and priorities logged:
    assertEquals("[{url:https://shop.example,screenType:HOME,event:screenView,websiteId:1234}, "
        + "{title:Shoes,url:https://shop.example/shoes,itemIds:[1],event:viewCategory,"
        + "websiteId:1234}, {hashedEmail:f4e19df2e6c609fbd59a42b9063d0fadf44260218531ea21ad8c575f"
        + "205c0453,loginMethod:EMAIL,event:login,websiteId:1234}, {orderId:A1,invoice:{amount:9.0,"
        + "tax:1.0,shipping:0.0,totalDiscount:0.0,currency:CZK},paymentMethod:card,products:["
        + "{productId:1,skuId:1,price:2.5,quantity:2},{productId:2,skuId:2,price:4.0,quantity:1}],"
        + "customer:{email:jo@example.com,phone:1},coupons:[],goal:buy,event:purchase,"
        + "websiteId:1234}, {itemId:i,groupId:g,event:viewItem,websiteId:7,location:{latitude:0.0,"
        + "longitude:0.0}}, {itemId:i,event:addToCart,websiteId:7,context:{os:Android 15,"
        + "device:robolectric,app:org.robolectric.default}}, {event:emptyCart,websiteId:7,aaid:"
        + AdvertisingIdClient.getAdvertisingIdInfo(null).getId() + "}, {groupId:g,feedId:f,"
        + "event:selectSku,websiteId:7}, {title:t,itemIds:[],event:viewSearch,websiteId:7}, "
        + "{hashedEmail:h,loginMethod:GOOGLE,event:login,websiteId:7}]",
        ReactHostExample.collector.events.toString().replace("\"", ""));
    // Four DEBUG sends from the example give the 3s, and the two ERROR logs give the 6s.
    assertEquals("333366", ShadowLog.getLogsForTag("Ixleza").stream()
        .map(log -> "" + log.type).reduce("", String::concat));
  }
}
