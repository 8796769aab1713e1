/*
 * One line of an Order; Gson writes quantity as a whole number.
 */
package co.ixleza.sdk;

public record Product(String productId, String skuId, double price, long quantity) {
}
