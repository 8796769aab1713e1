/*
 * Starts a local collector, points the SDK at it through ixleza.url, takes the module from the
 * package and sends four events. Numbers select enum constants by position, so 0 gives HOME and
 * EMAIL and 3.0 gives CZK. The collector and module stay in static fields for IxlezaSdkModuleTest,
 * which calls run directly.
 */
package co.ixleza.sdk;

import collector.Collector;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Plays React Native's part: builds the module as the host does, calls it as JS would.
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {
  static Collector collector;
  static IxlezaSdkModule module;

  @Test
  public void run() throws Exception {
    collector = new Collector();
    // Set before the first send, because send reads the property on each request.
    System.setProperty("ixleza.url", collector.url);
    module = (IxlezaSdkModule) new IxlezaSdkPackage().createNativeModules(
        new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
    // Debug mode makes each of the four successful sends log at DEBUG.
    module.initializeSdk(1234.0, true);
    module.trackScreenView("https://shop.example", 0);
    module.trackViewCategory(JavaOnlyMap.of(
        "title", "Shoes", "url", "https://shop.example/shoes", "itemIds", JavaOnlyArray.of("1")));
    module.trackLoggedIn(" Jo@example.com", 0);
    module.trackPurchase(JavaOnlyMap.of("orderId", "A1", "paymentMethod", "card", "goal", "buy",
        "invoice", JavaOnlyMap.of(
            "amount", 9.0, "tax", 1.0, "shipping", 0.0, "totalDiscount", 0.0, "currency", 3.0),
        "products", JavaOnlyArray.of(
            JavaOnlyMap.of("productId", "1", "skuId", "1", "price", 2.5, "quantity", 2.0),
            JavaOnlyMap.of("productId", "2", "skuId", "2", "price", 4.0, "quantity", 1.0)),
        "customer", JavaOnlyMap.of("email", "jo@example.com", "phone", "1"),
        "coupons", JavaOnlyArray.of()));
    System.out.println("Visit duration " + module.getVisitDuration() + ", switches "
        + module.getIsContextInfoTrackingEnabled() + " " + module.getIsAAIDTrackingEnabled()
        + " " + module.getIsLocationTrackingEnabled());
  }
}
