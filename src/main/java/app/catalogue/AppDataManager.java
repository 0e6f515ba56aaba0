package app.catalogue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The local cache of what is in the cart ("temp_cart") and in the wishlist ("temp_wishlist"):
 * design ids grouped by design type (design_master / inventory_master), so screens can mark items
 * without asking the server. The server's replies stay the truth; this only mirrors them.
 */
public final class AppDataManager {

    /** Cart: design type -> design ids. */
    public static final HashMap<String, ArrayList<String>> primaryCache = new HashMap<>();
    /** Wishlist: design type -> design ids. */
    public static final HashMap<String, ArrayList<String>> secondaryCache = new HashMap<>();
    /** The cart cache under the name the matrix uses. */
    public static final HashMap<String, ArrayList<String>> cartLines = primaryCache;
    /** Cart session -> design ids added under it. */
    public static final HashMap<String, ArrayList<String>> sessionCache = new HashMap<>();

    public static String sessionId = "";
    public static String wishlistSessionId = "";

    private AppDataManager() {
    }

    private static ArrayList<String> list(HashMap<String, ArrayList<String>> map, String key) {
        ArrayList<String> ids = map.get(key);
        if (ids == null) {
            ids = new ArrayList<>();
            map.put(key, ids);
        }
        return ids;
    }

    private static void add(HashMap<String, ArrayList<String>> map, String type, String id) {
        ArrayList<String> ids = list(map, type);
        if (!ids.contains(id)) ids.add(id);
    }

    /** Removes the id from whichever type holds it; returns that type, or null. */
    private static String removeId(HashMap<String, ArrayList<String>> map, String id) {
        for (Map.Entry<String, ArrayList<String>> e : map.entrySet()) {
            if (e.getValue().remove(id)) return e.getKey();
        }
        return null;
    }

    private static void move(HashMap<String, ArrayList<String>> from, HashMap<String, ArrayList<String>> to, String id) {
        String type = removeId(from, id);
        if (type != null) add(to, type, id);
    }

    private static void moveAll(HashMap<String, ArrayList<String>> from, HashMap<String, ArrayList<String>> to) {
        for (Map.Entry<String, ArrayList<String>> e : from.entrySet()) {
            for (String id : e.getValue()) add(to, e.getKey(), id);
        }
        from.clear();
    }

    // ---- adding and removing one design ----

    public static void addToTempCart(String type, String id, String session) {
        add(primaryCache, type, id);
        if (session != null) add(sessionCache, session, id);
    }

    public static void addToWishlist(String type, String id, String session) {
        add(secondaryCache, type, id);
        if (session != null && !session.isEmpty()) wishlistSessionId = session;
    }

    /** Records a design shown in the wishlist. */
    public static void recordDesign(String type, String id) {
        add(secondaryCache, type, id);
    }

    public static void removeFromTempCart(String type, String id) {
        list(primaryCache, type).remove(id);
    }

    public static void removeFromWishlist(String type, String id) {
        list(secondaryCache, type).remove(id);
    }

    /** The design's cart quantity went to zero. */
    public static void updateDesignCart(String type, String id) {
        removeFromTempCart(type, id);
    }

    public static void removeTempCartItem(String name, String code) {
        removeId(primaryCache, code);
    }

    public static void removeCartItem(String name, String code) {
        removeId(secondaryCache, code);
    }

    // The callers pass (which_master, design id), as in the other add/remove calls.
    public static void onRemovedFromCart(String type, String id) {
        removeId(primaryCache, id);
    }

    public static void onRemovedFromShortlist(String type, String id) {
        removeId(secondaryCache, id);
    }

    /** Moved from the cart to the wishlist. */
    public static void moveTempItem(String name, String code) {
        move(primaryCache, secondaryCache, code);
    }

    /** Moved from the wishlist to the cart. */
    public static void moveItem(String name, String code) {
        move(secondaryCache, primaryCache, code);
    }

    public static void onMovedFromCart(String type, String id) {
        move(primaryCache, secondaryCache, id);
    }

    public static void onMovedFromShortlist(String type, String id) {
        move(secondaryCache, primaryCache, id);
    }

    // ---- lookups ----

    public static boolean isInWishlist(String type, String id) {
        return list(secondaryCache, type).contains(id);
    }

    /** True when the design is already in the cart. */
    public static boolean isDuplicateEntry(String type, String id) {
        return list(primaryCache, type).contains(id);
    }

    public static ArrayList<String> getCartIds(String type) {
        return list(primaryCache, type);
    }

    public static ArrayList<String> getItemsByType(String type) {
        return list(primaryCache, type);
    }

    // ---- whole lists ----

    public static void clearCart() {
        primaryCache.clear();
        sessionCache.clear();
    }

    public static void clearCartItems() {
        clearCart();
    }

    public static void clearWishlistItems() {
        secondaryCache.clear();
    }

    public static void reset() {
        clearCart();
    }

    /** An order was placed from the cart. */
    public static void onOrderPlaced() {
        clearCart();
    }

    public static void clearCache() {
        clearCart();
    }

    public static void clearAll() {
        clearCart();
        secondaryCache.clear();
    }

    /** Every cart item went to the wishlist. */
    public static void afterCartTransfer() {
        moveAll(primaryCache, secondaryCache);
        sessionCache.clear();
    }

    /** Every wishlist item went to the cart. */
    public static void afterShortlistTransfer() {
        moveAll(secondaryCache, primaryCache);
    }

    // ---- sessions ----

    public static String getWishlistSessionId() {
        return wishlistSessionId;
    }

    /** A new (or reset) wishlist session starts with an empty wishlist. */
    public static void setWishlistSessionId(String id) {
        wishlistSessionId = id;
        secondaryCache.clear();
    }

    /** Switches the session; the wishlist cached for the previous one no longer applies. */
    public static void setSessionId(String id) {
        sessionId = id;
        secondaryCache.clear();
    }

    /** The session was deleted: its designs leave the cart. */
    public static void removeSessionData(String session) {
        ArrayList<String> ids = sessionCache.get(session);
        if (ids == null) return;
        for (String id : ids) removeId(primaryCache, id);
    }

    public static void clearSessionCache(String session) {
        sessionCache.remove(session);
    }

    // ---- server replies ----

    /**
     * After login: the caches start again, filled from the reply's optional "temp_cart" and
     * "temp_wishlist" arrays of {"which_master", "id"}.
     */
    public static void applyLoginResponse(JSONObject response) {
        clearAll();
        sessionId = "";
        wishlistSessionId = "";
        fill(primaryCache, response.optJSONArray("temp_cart"));
        fill(secondaryCache, response.optJSONArray("temp_wishlist"));
        updateFromResponse(response);
    }

    private static void fill(HashMap<String, ArrayList<String>> map, JSONArray items) {
        if (items == null) return;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) add(map, item.optString("which_master", "design_master"), item.optString("id"));
        }
    }

    /** Takes the counts a reply carries: count (cart), shortlist_count, total_weight. */
    public static void updateFromResponse(JSONObject response) {
        AppState state = AppState.getInstance();
        if (response.has("count")) state.startTime = Long.parseLong(response.optString("count", "0"));
        if (response.has("shortlist_count")) state.endTime = Long.parseLong(response.optString("shortlist_count", "0"));
        if (response.has("total_weight")) state.lastError = response.optString("total_weight");
        refreshCounts();
    }

    public static void saveResponse(JSONObject response) {
        updateFromResponse(response);
    }

    public static void saveCart(JSONObject response) {
        updateFromResponse(response);
    }

    /** The counters are read as numbers: unset ones count as zero. */
    public static void refreshCounts() {
        AppState state = AppState.getInstance();
        if (state.startTime == null) state.startTime = 0L;
        if (state.endTime == null) state.endTime = 0L;
    }

    public static void refresh() {
        refreshCounts();
    }
}
