/*
 * Exposes an Ixleza instance to JavaScript as the native module "IxlezaProvider" and converts
 * bridge values into the SDK's own types before each call. Numeric enum arguments arrive as ints
 * or doubles and are used as ordinal indexes into ScreenType, LoginMethod, LogLevel and Currency,
 * so JavaScript must send positions that match those enums' declaration order. Category, search
 * and purchase payloads arrive as ReadableMaps, which mapToCategory, mapToOrder and mapToProduct
 * read using fixed string keys held in fields. Methods that return a value are blocking
 * synchronous methods, so JavaScript gets the value directly rather than through a callback.
 */
package co.ixleza.sdk;

import androidx.annotation.NonNull;

import co.ixleza.sdk.other.log.LogLevel;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class IxlezaSdkModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;

  /**
   * Set once from Ixleza.getInstance() in the constructor, and every bridge method forwards to it.
   */
  Ixleza ixleza;
  public IxlezaSdkModule(ReactApplicationContext reactContext) {
    this.ixleza = Ixleza.getInstance();
    this.reactContext = reactContext;
  }

  @NonNull
  @Override
  public String getName() {
    return "IxlezaProvider";
  }

  @ReactMethod
  public void initializeSdk(@NotNull Double websiteId, boolean isDebugMode) {
    // JavaScript numbers cross the bridge as Double, so the website id is truncated to long; for
    // example, 1234.0 becomes 1234.
    ixleza.initialize(reactContext, websiteId.longValue(), isDebugMode);
  }

  @ReactMethod
  public void trackScreenView(@NotNull String urlString, int screenType) {
    URL url = null;
    try {
      url = new URL(urlString);
    } catch (MalformedURLException e) {
      e.printStackTrace();
      // When the URL string cannot be parsed, the stack trace is printed and the method returns,
      // so no screen view is tracked.
      return;
    }
    // screenType is used as an ordinal: 0 selects the first declared ScreenType, and a value
    // outside the enum's range throws ArrayIndexOutOfBoundsException.
    ixleza.trackScreenView(url, ScreenType.values()[screenType]);
  }

  @ReactMethod
  public void trackViewItem(@NotNull String itemId, @NotNull String groupId) {
    ixleza.trackViewItem(itemId, groupId);
  }

  @ReactMethod
  public void trackAddToCart(@NotNull String itemId) {
    ixleza.trackAddToCart(itemId);
  }

  @ReactMethod
  public void trackEmptyCart() {
    ixleza.trackEmptyCart();
  }

  @ReactMethod
  public void trackViewCategory(@NotNull ReadableMap readableMap) {
    ProductCategory category = mapToCategory(readableMap);
    ixleza.trackViewCategory(category);
  }

  @ReactMethod
  public void trackLoggedIn(@NotNull String email, int loginMethod) {
    // loginMethod is an ordinal into LoginMethod and has the same range rule as screenType.
    ixleza.trackLoggedIn(email, LoginMethod.values()[loginMethod]);
  }

  @ReactMethod
  public void trackHashedLoggedIn(@NotNull String hashedEmail, int loginMethod) {
    ixleza.trackHashedLoggedIn(hashedEmail, LoginMethod.values()[loginMethod]);
  }

  @ReactMethod
  public void trackSelectSku(@NotNull String groupId, @NotNull String feedId) {
    ixleza.trackSelectSku(groupId, feedId);
  }

  @ReactMethod
  public void trackViewSearch(@NotNull ReadableMap readableMap) {
    ProductCategory category = mapToCategory(readableMap);
    ixleza.trackViewSearch(category);
  }

  @ReactMethod
  public void trackPurchase(@NotNull ReadableMap readableMap) {
    Order order = mapToOrder(readableMap);
    ixleza.trackPurchase(order);
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public Double getVisitDuration() {
    // The duration is narrowed through intValue and then widened to double for the bridge, so any
    // fraction or anything beyond int range is lost; for example, a duration of 90 comes back as
    // 90.0.
    return (double) ixleza.getVisitDuration().intValue();
  }

  @ReactMethod
  public void setLogLevel(@NotNull Double pos) {
    // pos is truncated to int and used as a LogLevel ordinal, so 2.0 selects the third declared
    // level.
    ixleza.setLogLevel(LogLevel.values()[pos.intValue()]);
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public boolean getIsContextInfoTrackingEnabled() {
    return ixleza.getIsContextInfoTrackingEnabled();
  }

  @ReactMethod
  public void setIsContextInfoTrackingEnabled(boolean enable) {
    ixleza.setIsContextInfoTrackingEnabled(enable);
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public boolean getIsAAIDTrackingEnabled() {
    return ixleza.getIsAAIDTrackingEnabled();
  }

  @ReactMethod
  public void setIsAAIDTrackingEnabled(boolean enable) {
    ixleza.setIsAAIDTrackingEnabled(enable);
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public boolean getIsLocationTrackingEnabled() {
    return ixleza.getIsLocationTrackingEnabled();
  }

  @ReactMethod
  public void setIsLocationTrackingEnabled(boolean enable) {
    ixleza.setIsLocationTrackingEnabled(enable);
  }

  /**
   * These keys are read from the map sent for both category and search events.
   */
  String titleKey = "title";
  String urlKey = "url";
  String itemIdsKey = "itemIds";

  @NotNull
  public ProductCategory mapToCategory(@NotNull ReadableMap readableMap) {
    URL url = null;
    try {
      url = new URL(readableMap.getString(urlKey));
    } catch (MalformedURLException e) {
      // A malformed url only leaves url null; unlike trackScreenView, the category is still built
      // and tracked.
      e.printStackTrace();
    }
    // Each itemIds element is turned into text with toString, so numeric ids arrive in their
    // Double text form; for example, 7 becomes "7.0".
    return new ProductCategory(
      readableMap.getString(titleKey), url,
      readableMap.getArray(itemIdsKey).toArrayList().stream()
        .map(Object::toString)
        .collect(Collectors.toList())
    );
  }

  /**
   * Keys for the purchase payload: invoice and customer are nested maps, products is an array of
   * maps, and coupons is an array.
   */
  String orderIdKey = "orderId";
  String invoiceKey = "invoice";
  String paymentMethodKey = "paymentMethod";
  String productsKey = "products";
  String customerKey = "customer";
  String couponsKey = "coupons";
  String goalKey = "goal";
  String amountKey = "amount";
  String taxKey = "tax";
  String shippingKey = "shipping";
  String totalDiscountKey = "totalDiscount";
  String currencyKey = "currency";
  String emailKey = "email";
  String phoneKey = "phone";

  @NotNull
  public Order mapToOrder(@NotNull ReadableMap readableMap) {
    String orderId = readableMap.getString(orderIdKey);
    ReadableMap invoiceMap = readableMap.getMap(invoiceKey);
    double amount = invoiceMap.getDouble(amountKey);
    double tax = invoiceMap.getDouble(taxKey);
    double shipping = invoiceMap.getDouble(shippingKey);
    Double totalDiscount = invoiceMap.getDouble(totalDiscountKey);
    // The currency is sent as a number, truncated, and used as a Currency ordinal, so 1.0 selects
    // the second declared currency.
    Currency currency = Currency.values()[(int) invoiceMap.getDouble(currencyKey)];
    Invoice invoice = new Invoice(amount, tax, shipping, totalDiscount, currency);
    String paymentMethod = readableMap.getString(paymentMethodKey);

    List<Product> products = new ArrayList<>();
    ReadableArray productsArray = readableMap.getArray(productsKey);

    // Products are converted in array order, so the list keeps the order sent from JavaScript.
    for (int i = 0; i < productsArray.size(); i++) {
      ReadableMap productMap = productsArray.getMap(i);
      products.add(mapToProduct(productMap));
    }

    ReadableMap customerMap = readableMap.getMap(customerKey);
    String email = customerMap.getString(emailKey);
    String phone = customerMap.getString(phoneKey);
    Customer customer = new Customer(email, phone);
    // Coupons go through toString, the same way itemIds do in mapToCategory.
    List<String> coupons = readableMap.getArray(couponsKey).toArrayList().stream()
      .map(Object::toString)
      .collect(Collectors.toList());
    String goal = readableMap.getString(goalKey);
    return new Order(orderId, invoice, paymentMethod, products, customer, coupons, goal);
  }

  /**
   * Keys for each entry in the products array.
   */
  String productIdKey = "productId";
  String skuIdKey = "skuId";
  String priceKey = "price";
  String quantityKey = "quantity";
  @NotNull
  public Product mapToProduct(@NotNull ReadableMap readableMap) {
   String productId = readableMap.getString(productIdKey);
   String skuId = readableMap.getString(skuIdKey);
   double price = readableMap.getDouble(priceKey);
   // quantity arrives as a JavaScript number and is truncated toward zero, so 2.9 becomes 2.
   long quantity = (long) readableMap.getDouble(quantityKey);
    return new Product(productId, skuId, price, quantity);
  }
}
