/*
 * Listing page sent as the body of viewCategory and viewSearch events.
 */
package co.ixleza.sdk;

import java.net.URL;
import java.util.List;

public record ProductCategory(String title, URL url, List<String> itemIds) {
}
