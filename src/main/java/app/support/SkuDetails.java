/*
 * Holds one product entry parsed from a raw JSON string and keeps the raw text for toString.
 */
package app.support;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	String sku;
	String rawJson;
	
    String productId;
    String type;
    String price;
    String title;
    String description;

    public SkuDetails(String sku, String rawJson) throws JSONException {
    	this.sku = sku;
    	this.rawJson = rawJson;
        // Malformed JSON makes the constructor throw JSONException; missing keys become empty
        // strings through optString.
        JSONObject object = new JSONObject(this.rawJson);
        productId = object.optString("productId");
        type = object.optString("type");
        price = object.optString("price");
        title = object.optString("title");
        description = object.optString("description");
    }
    
    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + rawJson;
    }
}
