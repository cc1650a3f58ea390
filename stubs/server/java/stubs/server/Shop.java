/*
 * Runs an in-memory shop backend over HTTP: the seed's arrays become mutable tables of Gson rows,
 * beside the login tokens, the phones that asked for a code, uploaded files and one id counter.
 * serve takes each exchange and does one of four things. It stores a PUT body, answers a GET with
 * no route from the uploaded files or a generated placeholder picture, or runs the handler that
 * routes() registered for the path. A handler gets a Req with the parsed body and the caller's
 * user row, and its result is wrapped by ok into a code-200 envelope unless it is an Env; a thrown
 * Bad or other runtime exception becomes an error envelope. Handlers run under this object's lock,
 * the same lock the synchronized test methods (topUp, agreeRefund, ship, session) take, and the
 * view helpers work on deep copies so their derived fields stay off the stored rows.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The stand-in backend's state and its table of handlers (path → handler). Rows are Gson
 * JsonObjects named as the app's bean fields; tables are seeded from seed.json and changed by the
 * writes. Paths are kept without the leading slash, as "api/...".
 */
final class Shop {
    /**
     * Sent by serve when a route registered with user() gets a request whose Authorization token
     * maps to no user row; it is package-visible so other classes can use the same code.
     */
    static final int LOGIN_EXPIRED = 987654322;
    /**
     * Code for rejected input: need, found and most explicit Bad throws use it, and serve also
     * uses it for any other runtime exception a handler throws.
     */
    private static final int BAD = 400;

    /**
     * Used only by ok, to turn a handler result that is not already a JsonElement (a Boolean,
     * String, Number or null) into JSON.
     */
    private final Gson gson = new Gson();
    /**
     * Read, never written, after construction: the tables hold deep copies of its arrays, and
     * smsCode, config and the screen and arrivalInfo routes read the seed directly.
     */
    private final JsonObject seed;
    /**
     * Table name to rows. t creates an empty table on first use, so a name the seed lacks reads as
     * empty rather than failing.
     */
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /**
     * Access token to userId. login adds a random UUID token, session adds a fixed "session-" plus
     * phone token, and logout removes every token of the user at once.
     */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Phones that asked for a code and have not logged in since; checkCode requires the phone here
     * and login removes it, so each code request is good for one login.
     */
    private final Set<String> smsSent = new HashSet<>();
    /**
     * Path without the leading slash to Route; filled once by routes() in the constructor and only
     * read by serve afterwards.
     */
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * Bodies of PUT requests keyed by normalised path, served back by a GET to a path that has no
     * route.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Counter behind nid, new user ids in login and the transfer ids; every use advances it, so
     * ids are unique within one Shop whatever their prefix.
     */
    private long seq = 1000;

    /**
     * A route handler: it returns the data to wrap, an Env to send as built, or throws Bad to
     * answer an error.
     */
    interface H { Object run(Req r); }

    /**
     * login true makes serve reject the call with LOGIN_EXPIRED before the handler runs when no
     * user is found; open() registers false, user() true.
     */
    private record Route(boolean login, H h) {}

    /**
     * Per-request input. b is the JSON body (an empty object when the body is empty or not an
     * object), uid the token's userId or null, and user that user's stored row, so a handler that
     * writes to r.user changes the user itself.
     */
    static final class Req {
        JsonObject b;
        String uid;
        JsonObject user;
    }

    /** A full envelope; anything else a handler returns is the data of an ApiResult with code 200. */
    record Env(JsonObject o) {}

    /**
     * serve catches it and answers an envelope with this code and message, sent with HTTP status
     * 200 like every handler answer.
     */
    static final class Bad extends RuntimeException {
        final int code;
        Bad(int code, String message) { super(message); this.code = code; }
    }

    /**
     * Copies every array-valued member of the seed into a table of deep-copied rows, so later
     * writes never reach the seed; object and string members such as configs and smsCode stay only
     * in the seed.
     */
    Shop(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement x : e.getValue().getAsJsonArray()) rows.add(x.getAsJsonObject().deepCopy());
                tables.put(e.getKey(), rows);
            }
        }
        routes();
    }

    /**
     * The single accepted verification code, read from the seed on each call; any phone that asked
     * for a code must send exactly this value.
     */
    String smsCode() { return str(seed, "smsCode"); }

    // ---------------------------------------------------------------- HTTP

    /** This server's own address (set by StubServer once it listens): the storage endpoint the STS token names. */
    String base = "http://127.0.0.1/";

    /**
     * Handles one exchange in a fixed order: a PUT is stored whatever its path, a GET with no
     * route serves an uploaded file or a placeholder picture, an unknown path gets 404, and a
     * known path runs its handler under the object lock. The exchange is closed in finally whether
     * a branch returned or threw.
     */
    void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI(); // "//api/x" would parse as host "api": take the raw text
            // When the request line carries an absolute URI with a scheme its raw path is used;
            // otherwise the text before any '?' is taken. Either way the query string is dropped
            // and percent-escapes stay as sent.
            String raw = uri.getScheme() != null ? uri.getRawPath() : uri.toString().split("\\?")[0];
            // Collapses runs of slashes and drops the leading one: "//api//user/login" becomes
            // "api/user/login", the form the routes table and the files map are keyed by.
            String path = raw.replaceAll("/+", "/").replaceFirst("^/", "");
            byte[] bytes = ex.getRequestBody().readAllBytes();
            // The body as trimmed UTF-8 text, used for JSON parsing and the ETag; a PUT stores the
            // raw bytes, not this text.
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            Route route = routes.get(path);
            // The PUT branch comes before any route is used, so a PUT to a routed path is stored
            // too and no handler runs for it.
            if ("PUT".equals(ex.getRequestMethod())) { // the storage SDK's upload (queryStsToken names this server): path-style bucket/object, kept to be loaded back
                synchronized (this) { files.put(path, bytes); }
                // The tag is the hex String.hashCode of the trimmed body text, wrapped in double
                // quotes as ETag values are.
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(text.hashCode()) + "\"");
                StubServer.send(ex, 200, "");
                return;
            }
            // A GET with no route: an uploaded file with the type guessed from its extension
            // (octet-stream when unknown), else for a path under img/ a generated PNG; any other
            // path falls through to the 404 below.
            if ("GET".equals(ex.getRequestMethod()) && route == null) { // a picture: an uploaded file, or a seed picture's plain placeholder
                byte[] file;
                synchronized (this) { file = files.get(path); }
                String type = file != null ? Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream") : "image/png";
                if (file == null && path.startsWith("img/")) file = placeholder(path);
                if (file != null) {
                    StubServer.send(ex, 200, type, file);
                    return;
                }
            }
            if (route == null) {
                // The unknown path is echoed with its leading slash restored; this is the one
                // answer sent with HTTP status 404, handler errors go out with 200.
                StubServer.send(ex, 404, env(404, "no such path in the stand-in: /" + path).toString());
                return;
            }
            JsonObject out;
            // Parsing, the user lookup and the handler all run under the Shop's lock, which the
            // synchronized test methods share, so one request's reads and writes do not interleave
            // with another's.
            synchronized (this) {
                try {
                    Req r = new Req();
                    // A body that is empty or parses to an array or primitive becomes an empty
                    // object, so handlers can always read r.b; invalid JSON throws a runtime
                    // exception inside the try and is answered as 400.
                    JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                    r.b = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                    // The header value is used exactly as sent; a missing header gives a null key,
                    // which maps to no user, so the caller is a guest.
                    r.uid = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
                    r.user = r.uid == null ? null : row("users", "userId", r.uid);
                    // Routes registered with user() stop here; routes registered with open() still
                    // run for a guest with uid and user null, which is why open handlers test
                    // r.uid before using it.
                    if (route.login && r.user == null) throw new Bad(LOGIN_EXPIRED, "Please log in again");
                    Object data = route.h.run(r);
                    // An Env goes out as built; anything else, including null (sent as JSON null
                    // data), is wrapped by ok.
                    out = data instanceof Env ? ((Env) data).o : ok(data);
                } catch (Bad e) {
                    // Bad keeps its own code and message, e.g. LOGIN_EXPIRED from the check above.
                    out = env(e.code, e.getMessage());
                } catch (RuntimeException e) {
                    // Any other runtime exception (bad JSON, a non-numeric number, a seed row
                    // lacking a field) becomes code 400 with the exception's text.
                    out = env(BAD, "bad request: " + e);
                }
            }
            // Every quoted string in the answer that starts with img/, in any field, gets base
            // prefixed, e.g. "img/a.png" becomes base + "img/a.png"; this runs after the lock is
            // released.
            StubServer.send(ex, 200, out.toString().replace("\"img/", "\"" + base + "img/")); // the seed's pictures are relative to this server
        } finally {
            ex.close();
        }
    }

    /** A small solid-colour PNG for a seed picture, its colour taken from the picture's name. */
    private static byte[] placeholder(String name) throws IOException {
        // Same name, same colour: the hue is the low byte of the name's hashCode over 255, with
        // fixed low saturation and high brightness on a 60 by 60 image. An IOException from
        // ImageIO propagates out of serve, which declares it.
        BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
        g.fillRect(0, 0, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * open registers a route that also runs for guests, user one that needs a logged-in user; a
     * path registered twice keeps the later handler.
     */
    private void open(String path, H h) { routes.put(path, new Route(false, h)); }

    private void user(String path, H h) { routes.put(path, new Route(true, h)); }

    // ---------------------------------------------------------------- envelopes and helpers

    static JsonObject env(int code, String message) {
        // The envelope every answer uses; success is true only for code 200, so a Bad with any
        // other code reads as a failure.
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("success", code == 200);
        return o;
    }

    /**
     * Code-200 envelope around the data: JsonElements are added as they are, anything else goes
     * through Gson. An array also gets rowCount, its length, so a handler returning slice reports
     * the page's length, not the total.
     */
    private JsonObject ok(Object data) {
        JsonObject o = env(200, "success");
        JsonElement d = data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data);
        o.add("data", d);
        if (d.isJsonArray()) o.addProperty("rowCount", d.getAsJsonArray().size());
        return o;
    }

    /** ApiResultWithPage: the page of rows that currentPage / pageSize of the body ask for. */
    private Env page(List<JsonObject> all, JsonObject b) {
        // Sizes and page numbers below 1 become 1, with defaults 20 and 1; pageCount is the
        // ceiling of the total over size, at least 1. rowCount written here replaces the page
        // length that ok wrote. E.g. 45 rows at size 20 give pageCount 3 and rowCount 45.
        int size = Math.max(1, intv(b, "pageSize", 20)), cur = Math.max(1, intv(b, "currentPage", 1));
        JsonObject o = ok(slice(all, b));
        o.addProperty("pageSize", size);
        o.addProperty("currentPage", cur);
        o.addProperty("rowCount", all.size());
        o.addProperty("pageCount", Math.max(1, (all.size() + size - 1) / size));
        return new Env(o);
    }

    /**
     * Both ends are clamped to the list size, so a page past the end is an empty array rather than
     * an error. E.g. pageSize 20 and currentPage 3 over 45 rows take subList(40, 45); currentPage
     * 4 takes subList(45, 45).
     */
    private JsonArray slice(List<JsonObject> all, JsonObject b) {
        int size = Math.max(1, intv(b, "pageSize", 20)), cur = Math.max(1, intv(b, "currentPage", 1));
        return arr(all.subList(Math.min((cur - 1) * size, all.size()), Math.min(cur * size, all.size())));
    }

    static JsonArray arr(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /**
     * A null array gives an empty list, so an absent field can be passed straight in; an element
     * that is not an object throws IllegalStateException from getAsJsonObject.
     */
    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /**
     * Answers the first key whose value is a non-empty primitive, as text; a null object, missing
     * keys, JSON null, objects, arrays and empty strings are skipped, and "" means none matched.
     * Numbers come back as their text, e.g. 5 as "5", so ids compare as strings.
     */
    static String str(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o == null ? null : o.get(k);
            if (e != null && !e.isJsonNull() && e.isJsonPrimitive() && !e.getAsString().isEmpty()) return e.getAsString();
        }
        return "";
    }

    /**
     * Parses str's text: a missing or empty value gives def, while a non-numeric string, or a
     * boolean read as "true", throws NumberFormatException, which serve answers as 400.
     */
    static double num(JsonObject o, String k, double def) {
        String s = str(o, k);
        return s.isEmpty() ? def : Double.parseDouble(s);
    }

    /**
     * Truncates toward zero through the double, e.g. 2.9 gives 2 and -1.5 gives -1; values past
     * the int range saturate at Integer.MAX_VALUE or MIN_VALUE.
     */
    static int intv(JsonObject o, String k, int def) { return (int) num(o, k, def); }

    /**
     * Gathers values from every key: elements of arrays (JSON nulls skipped) and single non-empty
     * primitives, so a field sent as "5" or ["5"] reads the same. Unlike str, o must not be null,
     * and an object inside an array throws on getAsString.
     */
    static List<String> strs(JsonObject o, String... keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonArray()) { for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString()); }
            else if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) out.add(e.getAsString());
        }
        return out;
    }

    /**
     * Same lookup as str, but a missing or empty value throws Bad 400 "<what> is required"; what
     * is the name shown to the user, not a key.
     */
    static String need(JsonObject b, String what, String... keys) {
        String v = str(b, keys);
        if (v.isEmpty()) throw new Bad(BAD, what + " is required");
        return v;
    }

    private List<JsonObject> t(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    /**
     * A new list of the matching rows in table order; the rows are the stored objects, so changing
     * one changes the table, while adding to or removing from the list does not.
     */
    private List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    /**
     * Rows whose userId equals the caller's; r.uid must not be null here (equals on null throws),
     * so open routes call it only after checking r.uid.
     */
    private List<JsonObject> mine(String table, Req r) { return where(table, x -> r.uid.equals(str(x, "userId"))); }

    /**
     * The first row whose field, read with str, equals value, so a stored number 5 matches "5";
     * value must not be null.
     */
    private JsonObject row(String table, String key, String value) {
        for (JsonObject x : t(table)) if (value.equals(str(x, key))) return x;
        return null;
    }

    /**
     * Like row, but a missing row throws Bad 400 "<what> not found" instead of answering null.
     */
    private JsonObject found(String table, String key, String value, String what) {
        JsonObject x = row(table, key, value);
        if (x == null) throw new Bad(BAD, what + " not found");
        return x;
    }

    /**
     * Reads the id from the body keys, finds the row, and answers "not found" too when the row
     * belongs to another user, so the caller cannot tell another user's row from a missing one.
     */
    private JsonObject mineFound(String table, String key, Req r, String what, String... bodyKeys) {
        JsonObject x = found(table, key, need(r.b, what, bodyKeys), what);
        if (!r.uid.equals(str(x, "userId"))) throw new Bad(BAD, what + " not found");
        return x;
    }

    /**
     * Returns the stored row, so a handler that returns it sends the row as stored.
     */
    private JsonObject add(String table, JsonObject x) {
        t(table).add(x);
        return x;
    }

    /** Adds a row and answers true (for writes whose answer is a plain success). */
    private boolean put(String table, JsonObject x) { return t(table).add(x); }

    /**
     * Prefix plus the next counter value; the counter is shared by all prefixes, so after nid("O")
     * gives O1001 the next call with any prefix ends in 1002.
     */
    private String nid(String prefix) { return prefix + (++seq); }

    /**
     * Builds an object from alternating key and value arguments: null becomes JSON null,
     * JsonElements go in as they are, Numbers and Booleans become primitives and anything else its
     * toString. E.g. obj("a", 1, "b", null) gives a as 1 and b as JSON null; an odd count of
     * arguments throws.
     */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static long now() { return System.currentTimeMillis(); }

    /** A setting or page config by key (common/storage/getJsonObj); unknown keys answer null data. */
    private JsonElement config(String key) {
        // A seed without a configs object makes c null, and the call then fails with a
        // NullPointerException that serve answers as 400.
        JsonObject c = seed.getAsJsonObject("configs");
        return c.has(key) ? c.get(key) : JsonNull.INSTANCE;
    }

    /** A toggle kept per user: "on" flips it when the body says so, and the answer is its state. */
    private boolean has(String table, Req r, String key) {
        // True when the user has a row with this key in the table; a guest (null uid) never has
        // one, which lets open routes call it without a check.
        return r.uid != null && !where(table, x -> r.uid.equals(str(x, "userId")) && key.equals(str(x, "key"))).isEmpty();
    }

    /**
     * Removes every matching row first, so repeated "on" calls leave one row with the latest time
     * and "off" on nothing changes nothing. It answers on itself, not whether anything changed;
     * the cancel routes negate it to answer true.
     */
    private boolean toggle(String table, Req r, String key, boolean on) {
        t(table).removeIf(x -> r.uid.equals(str(x, "userId")) && key.equals(str(x, "key")));
        if (on) add(table, obj("userId", r.uid, "key", key, "time", now()));
        return on;
    }

    // ---------------------------------------------------------------- views

    private JsonObject goods(String id) { return found("goods", "id", id, "Item"); }

    /**
     * An empty skuId takes the goods' first SKU, otherwise the SKU with that id; no match throws
     * Bad "SKU not found", and goods without a skuDTOS array fail with a NullPointerException.
     */
    private JsonObject sku(JsonObject g, String skuId) {
        for (JsonElement s : g.getAsJsonArray("skuDTOS")) if (skuId.isEmpty() || skuId.equals(str(s.getAsJsonObject(), "id"))) return s.getAsJsonObject();
        throw new Bad(BAD, "SKU not found");
    }

    /** The picture a row shows for goods [g]: its SKU's [skuId] first picture, else the goods' first (the seed's path), else none. */
    private static String pic(JsonObject g, String skuId) {
        // The chosen SKU's resources come first, then the goods' own are appended and element 0's
        // path is taken, so an empty or unknown skuId falls back to the goods' first picture, and
        // a resource without a path gives "".
        List<JsonObject> all = objs(g.getAsJsonArray("skuDTOS")).stream().filter(k -> skuId.equals(str(k, "id"))).flatMap(k -> objs(k.getAsJsonArray("resourceDTOS")).stream()).collect(Collectors.toList());
        all.addAll(objs(g.getAsJsonArray("resourceDTOS")));
        return all.isEmpty() ? "" : str(all.get(0), "path");
    }

    /**
     * Deep-copies the goods row and adds the viewer's favourite flag, the brand, stock per SKU,
     * services and the giveaway flag, then the group-buy, distributor group-buy and flash-sale
     * fields, the retail-price display, goodsInfo, the cross-border type and the first grade's
     * spending tip. The stored row is not changed, so each call reflects the tables as they are
     * now.
     */
    private JsonObject goodsView(JsonObject g, Req r) {
        JsonObject v = g.deepCopy();
        // isFavor comes from has, so a guest always gets "0".
        v.addProperty("isFavor", has("favours", r, str(g, "id")) ? "1" : "0");
        // The brand row is added as stored, or JSON null when no brand has the goods' brandId.
        v.add("brandDTO", row("brands", "id", str(g, "brandId")));
        objs(v.getAsJsonArray("skuDTOS")).forEach(k -> k.addProperty("useInventory", intv(k, "inventory", 0))); // the stock a buyer may take
        // Services whose itemIds hold this goods' id; strs and str compare text, so numeric ids in
        // itemIds match string ids.
        v.add("itemServiceDTOS", arr(where("services", x -> strs(x, "itemIds").contains(str(g, "id")))));
        v.addProperty("isGiveaway", !where("giftActivities", x -> strs(x, "itemIds").contains(str(g, "id"))).isEmpty());
        // A normal template wins when both kinds exist for the goods: only one of isGroupon and
        // isSuperGroupon is set, and grouponTemplateDTO is a copy of that template carrying the
        // server time.
        JsonObject tpl = row("grouponTemplates", "itemId", str(g, "id")), sup = row("superGrouponTemplates", "itemId", str(g, "id"));
        if (tpl != null || sup != null) { // its group-buy (or super group-buy) at the template's price, as the detail and the SKU dialog read it
            JsonObject t = (tpl != null ? tpl : sup).deepCopy();
            double price = num(t, "price", 0);
            t.addProperty("nowTime", now());
            v.addProperty(tpl != null ? "isGroupon" : "isSuperGroupon", true);
            v.add("grouponTemplateDTO", t);
            // Every price field is the single template price, so min and max always agree;
            // limitBuyNum is an empty string.
            v.add("grouponItemDTO", obj("minSalePrice", price, "maxSalePrice", price, "minMemberPrice", price, "maxMemberPrice", price, "limitBuyNum", ""));
            objs(v.getAsJsonArray("skuDTOS")).forEach(k -> k.add("grouponSkuDTO", obj("skuId", str(k, "id"), "salePrice", price, "memberPrice", price,
                    "useInventory", intv(k, "inventory", 0))));
        }
        JsonObject dist = row("distGrouponTemplates", "itemId", str(g, "id"));
        if (dist != null) { // its distributor group-buy, at the template's price, paying the template's commission
            JsonObject t = dist.deepCopy();
            double price = num(dist, "price", 0);
            t.addProperty("nowTime", now());
            v.addProperty("isDistGroupon", true);
            v.add("distGrouponTemplateDTO", t);
            // The template's commission fills both minCommission and maxCommission.
            v.add("distGrouponItemDTO", obj("minSalePrice", price, "maxSalePrice", price, "minMemberPrice", price,
                    "maxMemberPrice", price, "minCommission", num(dist, "commission", 0), "maxCommission", num(dist, "commission", 0)));
            objs(v.getAsJsonArray("skuDTOS")).forEach(k -> k.add("distGrouponSkuDTO", obj("skuId", str(k, "id"), "salePrice", price,
                    "memberPrice", price, "useInventory", intv(k, "inventory", 0))));
        }
        JsonObject sale = flashSale(str(g, "id"), false);
        if (sale != null) { // its flash sale, running or to come, at the sale's price (the seed has no member flash price: a member pays the same); the SKUs carry the price to pay only while it runs
            double price = num(sale, "price", 0);
            // isLimitTimeBuying is the string "1", unlike the group-buy flags, which are booleans.
            v.addProperty("isLimitTimeBuying", "1");
            v.addProperty("limitBuyNum", objs(g.getAsJsonArray("skuDTOS")).stream().mapToInt(k -> intv(k, "inventory", 0)).sum()); // no limit but the stock
            v.add("limitTimeBuyingDTO", obj("id", str(sale, "id"), "name", str(sale, "name"), "label", str(sale, "label"), "startTime", sale.get("startTime"), "endTime", sale.get("endTime"), "nowTime", now()));
            v.add("limitTimeBuyingItemDTO", obj("minLimitPrice", price, "maxLimitPrice", price, "minLimitMemberPrice", price, "maxLimitMemberPrice", price));
            // The SKU price fields appear only once startTime has passed: a sale starting in an
            // hour sets limitTimeBuyingDTO and the item prices but no limitTimeBuyingSkuDTO, so
            // the SKUs keep their normal prices.
            if (num(sale, "startTime", 0) <= now()) objs(v.getAsJsonArray("skuDTOS")).forEach(k -> k.add("limitTimeBuyingSkuDTO", obj("limitPrice", price, "limitMemberPrice", price)));
        }
        if (!v.has("isShowRetailPrice")) v.addProperty("isShowRetailPrice", true); // the shop shows each goods' sale price, under its label
        if (!v.has("retailPriceDesc")) v.addProperty("retailPriceDesc", "￥");
        JsonObject info = v.has("goodsInfo") ? v.getAsJsonObject("goodsInfo") : new JsonObject(); // the goods' info names it, as the detail's page event reads it
        info.addProperty("goodsId", str(g, "id"));
        info.addProperty("goodsName", str(g, "itemName"));
        v.add("goodsInfo", info);
        if ("1".equals(str(g, "isOverseas"))) v.addProperty("borderType", "Bonded".equals(str(g, "warehouse")) ? "2" : "3"); // cross-border: from a bonded warehouse or posted from abroad
        JsonObject first = row("grades", "gradeCode", "1"); // a non-member's tip: what to spend to reach the first member grade
        // Both fields are set only when a grade row with gradeCode "1" exists; otherwise the view
        // has neither.
        if (first != null) { v.addProperty("consumeThreshold", num(first, "consumeThreshold", 0)); v.addProperty("gradeName", str(first, "gradeName")); }
        return v;
    }

    /** The seed's flash sale of goods [itemId] that has not ended (with [running], one that runs now), else null. */
    private JsonObject flashSale(String itemId, boolean running) {
        // With running false only the end is checked, so a sale still to come counts; a sale with
        // no endTime reads 0 and counts as ended. When several sales list the goods, the first in
        // table order wins.
        return where("seckills", s -> strs(s, "itemIds").contains(itemId) && now() < num(s, "endTime", 0) && (!running || num(s, "startTime", 0) <= now())).stream().findFirst().orElse(null);
    }

    /**
     * A deep copy without payPassword and balance, with isSetPassword "1" or "0" in their place,
     * so user views never carry either; the stored row keeps both.
     */
    private JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("payPassword");
        v.remove("balance");
        v.addProperty("isSetPassword", str(u, "payPassword").isEmpty() ? "0" : "1");
        return v;
    }

    /**
     * userView plus the viewer's follow state and profile counts; isFollow is a boolean here,
     * while postView and followList send "1" or "0".
     */
    private JsonObject momentUser(JsonObject u, Req r) {
        JsonObject v = userView(u);
        // Likes and favourites are summed over all the user's posts, e.g. posts with 3 likes and 1
        // favourite and with 2 likes give likeFavorTotalValue 6; shareTotalValue is always 0.
        String id = str(u, "userId");
        v.addProperty("isFollow", r.uid != null && has("follows", r, id));
        v.add("mediumDataRes", obj("followTotalValue", where("follows", x -> id.equals(str(x, "key"))).size(), // the profile: fans (who follow the user), and the authors the user follows
                "authorTotalValue", where("follows", x -> id.equals(str(x, "userId"))).size(),
                "likeFavorTotalValue", where("posts", x -> id.equals(str(x, "userId"))).stream().mapToInt(x -> intv(x, "likeNumber", 0) + intv(x, "favorNumber", 0)).sum(),
                "shareTotalValue", 0, "score", str(u, "score")));
        return v;
    }

    /**
     * The viewer's reactions come from the likes table, keyed by type and post id, e.g. "1:M1005"
     * a like and "2:M1005" a favourite, the keys react writes.
     */
    private JsonObject postView(JsonObject p, Req r) {
        JsonObject v = p.deepCopy();
        String id = str(p, "mediumId");
        v.addProperty("isLike", has("likes", r, "1:" + id) ? "1" : "0");
        v.addProperty("isFavor", has("likes", r, "2:" + id) ? "1" : "0");
        v.addProperty("isShare", has("likes", r, "3:" + id) ? "1" : "0");
        v.addProperty("isFollow", has("follows", r, str(p, "userId")) ? "1" : "0");
        // likeNumberValue and the others copy the counts as text, "" when a count is missing.
        for (String n : new String[]{"like", "favor", "share"}) v.addProperty(n + "NumberValue", str(p, n + "Number"));
        // gmtCreate is the publish time as whole milliseconds, 0 when the post has none.
        v.addProperty("gmtCreate", (long) num(p, "publishTime", 0));
        JsonObject author = row("users", "userId", str(p, "userId"));
        // A missing author gives a JSON null userDTO rather than an error.
        v.add("userDTO", author == null ? JsonNull.INSTANCE : userView(author));
        JsonArray items = new JsonArray();
        // Ids that match no goods are skipped; each other one becomes a full goodsView, and the
        // same array is sent under both goods and itemDTOS.
        for (String itemId : strs(p, "itemIdList")) { JsonObject g = row("goods", "id", itemId); if (g != null) items.add(goodsView(g, r)); }
        v.add("goods", items);
        v.add("itemDTOS", items);
        JsonArray circles = new JsonArray();
        // Unknown circle ids are skipped; the circle rows are added as stored, without
        // circleView's fields.
        for (String c : strs(p, "circleIds")) { JsonObject ci = row("circles", "id", c); if (ci != null) circles.add(ci); }
        v.add("circleDTOS", circles);
        return v;
    }

    /**
     * userCount is the row's base count plus one per join row, e.g. a stored count of 10 and 2
     * joins give 12; isFollow is whether the viewer joined.
     */
    private JsonObject circleView(JsonObject c, Req r) {
        JsonObject v = c.deepCopy();
        String id = str(c, "id");
        v.addProperty("isFollow", has("circleJoins", r, id));
        v.addProperty("userCount", intv(c, "userCount", 0) + where("circleJoins", x -> id.equals(str(x, "key"))).size());
        // The group row as stored, or JSON null when the circle names no known group.
        v.add("circleGroupDTO", row("groups", "id", str(c, "groupId")));
        return v;
    }

    /**
     * With an empty id: the first address with isDefault 1, else the user's first address, else
     * null. With an id: that address among the user's own, else null; the fallback applies only to
     * the empty id.
     */
    private JsonObject addressOf(Req r, String id) {
        List<JsonObject> mine = mine("addresses", r);
        for (JsonObject a : mine) if (id.isEmpty() ? intv(a, "isDefault", 0) == 1 : id.equals(str(a, "id"))) return a;
        return id.isEmpty() && !mine.isEmpty() ? mine.get(0) : null;
    }

    // ---------------------------------------------------------------- orders

    /** Lines of an order or a price check: [{itemId, skuId, amount}] priced from the seed (amounts in fen, as the app reads them). */
    private List<JsonObject> lines(JsonObject b, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        // A group named by grouponId supplies its template; with no grouponId, or a group that is
        // not found, the body's grouponTemplateId does.
        JsonObject group = str(b, "grouponId").isEmpty() ? null : row("groupons", "id", str(b, "grouponId"));
        String tplId = group != null ? str(group, "templateId") : str(b, "grouponTemplateId");
        JsonObject tpl = row("grouponTemplates", "id", tplId) != null ? row("grouponTemplates", "id", tplId) : row("superGrouponTemplates", "id", tplId); // group-buy price
        if (tpl == null) tpl = row("distGrouponTemplates", "id", str(b, "distGrouponTemplateId")); // a distributor group-buy's price
        JsonObject pkg = str(b, "packageId").isEmpty() ? null : found("gradePackages", "id", str(b, "packageId"), "Combo"); // combo price
        JsonObject up = str(b, "upPackageId").isEmpty() ? null : found("upPackages", "id", str(b, "upPackageId"), "Package"); // an upgrade package: its goods at the prices its screen counts
        // A missing or non-array itemList gives no lines, and the method then fails with "No items
        // to order".
        JsonArray items = b.has("itemList") && b.get("itemList").isJsonArray() ? b.getAsJsonArray("itemList") : new JsonArray();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            // Each item must name existing goods; its skuId may be empty, which picks the goods'
            // first SKU.
            JsonObject g = goods(need(it, "itemId", "itemId"));
            JsonObject s = sku(g, str(it, "skuId"));
            JsonObject sale = flashSale(str(g, "id"), true); // a running flash sale's price
            // The amount is at least 1: 0, a negative or a missing amount all become 1.
            int amount = Math.max(1, intv(it, "amount", 1));
            // The amount is compared with the SKU's stock as stored now; the message names the
            // goods and the SKU.
            if (amount > intv(s, "inventory", 0)) throw new Bad(BAD, str(g, "itemName") + " " + str(s, "skuName") + " is out of stock");
            // Price choice: the combo price for goods listed in the combo (goods not in it reject
            // the order), the package SKU's salePrice minus platformSubsidy (e.g. 5000 less 1000
            // gives 4000), the template price only when the template is for this line's goods, the
            // running flash-sale price, or unitPrice.
            out.add(obj("itemId", str(g, "id"), "skuId", str(s, "id"), "itemName", str(g, "itemName"), "amount", amount,
                    "price", pkg != null ? objs(pkg.getAsJsonArray("items")).stream().filter(i -> str(i, "itemId").equals(str(g, "id"))).findFirst()
                            .orElseThrow(() -> new Bad(BAD, str(g, "itemName") + " is not in the combo")).get("packagePrice").getAsDouble()
                    : up != null ? num(s, "salePrice", 0) - num(s, "platformSubsidy", 0)
                    : tpl != null && str(tpl, "itemId").equals(str(g, "id")) ? num(tpl, "price", 0) : sale != null ? num(sale, "price", 0) : unitPrice(user, s), "memberPrice", num(s, "memberPrice", 0), "specification", spec(s),
                    "warehouseId", str(g, "warehouseId"), "warehouse", str(g, "warehouse"), "sellerId", str(g, "sellerId"),
                    "sellerNick", str(g, "shopName"), "taxRate", num(g, "taxRate", 0)));
        }
        // out and items stay index-aligned because each item adds exactly one line or throws, so
        // out.get(i) is item i's line.
        for (int i = 0; i < out.size(); i++) if ("2".equals(str(items.get(i).getAsJsonObject(), "itemType"))) { // a giveaway the order screen sends back: free
            out.get(i).addProperty("itemType", "2");
            out.get(i).addProperty("price", 0);
        }
        if (out.isEmpty()) throw new Bad(BAD, "No items to order");
        return out;
    }

    /** The giveaways that come with a line (the gift activities on its goods), as the order screen lists them: quantity "0" once a gift is gone. */
    private JsonArray gifts(JsonObject line) {
        // A line that is itself a giveaway (itemType "2") brings no gifts. Gift goods and SKUs
        // must exist, or the whole answer fails with "not found"; e.g. a quantity of 2 with 1 left
        // in stock shows "1".
        return arr(where("giftActivities", a -> !"2".equals(str(line, "itemType")) && strs(a, "itemIds").contains(str(line, "itemId"))).stream()
                .flatMap(a -> objs(a.getAsJsonArray("gifts")).stream()).map(x -> {
                    JsonObject g = goods(str(x, "itemId")), k = sku(g, str(x, "skuId"));
                    return obj("itemId", str(g, "id"), "skuId", str(k, "id"), "itemName", str(g, "itemName"), "specification", spec(k), "price", "0",
                            "quantity", String.valueOf(Math.min(intv(x, "quantity", 1), intv(k, "inventory", 0))));
                }).collect(Collectors.toList()));
    }

    /** The order's reduction entry (discountType 1, the seed's reductions: every threshold of its goods, discount off); it takes its fee off only without a coupon. */
    private double reduction(List<JsonObject> lines, boolean coupon, JsonArray discounts) {
        // Only the first reduction with a positive fee counts, since the loop returns on it. The
        // fee is the whole thresholds reached times the discount: eligible goods of 25000 at
        // threshold 10000 and discount 1500 give floor(2.5) × 1500 = 3000, described as "15 off
        // every 100". With a coupon the entry is still listed but nothing is taken off.
        for (JsonObject x : t("reductions")) {
            double base = total(lines.stream().filter(l -> strs(x, "itemIds").contains(str(l, "itemId"))).collect(Collectors.toList()));
            double fee = Math.floor(base / num(x, "threshold", 1)) * num(x, "discount", 0);
            if (fee <= 0) continue;
            discounts.add(obj("discountType", "1", "discountDesc", String.format("%.0f off every %.0f", num(x, "discount", 0) / 100, num(x, "threshold", 0) / 100),
                    "discountFee", fee, "discountId", str(x, "reductionId"), "unableItemDesc", ""));
            return coupon ? 0 : fee;
        }
        return 0;
    }

    /** A SKU's price for a buyer, by the app's rule (KiddoApplication.isMemberUser): a member (grade 1-3) pays a positive member price, anyone else the sale price. */
    private static double unitPrice(JsonObject user, JsonObject sku) {
        // E.g. a buyer with gradeCode "2" and a SKU memberPrice of 800 pays 800; gradeCode "0", a
        // guest, or a memberPrice of 0 pays the salePrice.
        return isMember(user) && num(sku, "memberPrice", 0) > 0 ? num(sku, "memberPrice", 0) : num(sku, "salePrice", 0);
    }

    /** A member by the app's rule (KiddoApplication.isMemberUser): grade 1-3. */
    private static boolean isMember(JsonObject user) {
        return user != null && List.of("1", "2", "3").contains(str(user, "gradeCode"));
    }

    private static double total(List<JsonObject> lines) {
        // Sum of price × amount with amount defaulting to 1, e.g. lines of 800 × 2 and 500 × 1
        // total 2100.
        return lines.stream().mapToDouble(l -> num(l, "price", 0) * intv(l, "amount", 1)).sum();
    }

    /** The lines of a coupon or assist-credit query (items [{itemId, skuId, num}]), priced as the order's; none for no items. */
    private List<JsonObject> itemLines(Req r) {
        // Renames each item's num to amount and hands lines a body holding only itemList, so these
        // queries price as plain purchases or running flash sales, without combos or group-buys.
        // An empty list returns early because lines would throw "No items to order".
        JsonObject b = r.b;
        JsonArray list = new JsonArray();
        for (JsonObject it : objs(b.has("items") && b.get("items").isJsonArray() ? b.getAsJsonArray("items") : null))
            list.add(obj("itemId", str(it, "itemId"), "skuId", str(it, "skuId"), "amount", intv(it, "num", 1)));
        return list.size() == 0 ? new ArrayList<>() : lines(obj("itemList", list), r.user);
    }

    /** Whether a coupon (or its template) applies to the goods: useRules 1 the whole shop, 2 only its goods (itemIds). */
    private static boolean forGoods(JsonObject coupon, String itemId) {
        // A coupon without useRules counts as whole-shop; one whose useRules holds 2 needs the
        // goods in its itemIds.
        return !strs(coupon, "useRules").contains("2") || strs(coupon, "itemIds").contains(itemId);
    }

    /** The part of the lines' total that a coupon applies to; goods in a running flash sale take no coupon. */
    private double couponBase(JsonObject coupon, List<JsonObject> lines) {
        // E.g. lines of 3000 for goods A and 2000 for goods B on a running flash sale give a
        // whole-shop coupon a base of 3000.
        return total(lines.stream().filter(l -> forGoods(coupon, str(l, "itemId")) && flashSale(str(l, "itemId"), true) == null).collect(Collectors.toList()));
    }

    /** A coupon of the user's as the app's tabs ask for it (queryType): 1 usable, 2 used, 3 expired. */
    private static int couponState(JsonObject c) {
        // A used coupon (status 2) stays in the used tab after its end time; a coupon without
        // endTime never expires.
        return intv(c, "status", 1) == 2 ? 2 : num(c, "endTime", Long.MAX_VALUE) < now() ? 3 : 1;
    }

    /** The user's usable coupon that the body names, or (useCoupon) the best one that the goods it applies to reach. */
    private JsonObject couponFor(Req r, JsonObject b, List<JsonObject> lines) {
        // A coupon is usable when it is the user's, in state 1, applies to goods with a base above
        // 0 and that base reaches its threshold. A named coupon that is not usable rejects the
        // order; with no name one is used only when useCoupon is "true", and then the one saving
        // most wins. E.g. on a base of 3000 a 2000 coupon saves 2000 and a 5000 coupon saves
        // min(3000, 5000) = 3000, so the latter is taken.
        String id = str(b, "couponId");
        List<JsonObject> usable = where("coupons", c -> r.uid.equals(str(c, "userId")) && couponState(c) == 1 && couponBase(c, lines) > 0
                && num(c, "thresholdAmount", 0) <= couponBase(c, lines) && (id.isEmpty() || id.equals(str(c, "couponId"))));
        if (!id.isEmpty() && usable.isEmpty()) throw new Bad(BAD, "The coupon can't be used on this order");
        if (id.isEmpty() && !Boolean.parseBoolean(str(b, "useCoupon"))) return null;
        return usable.stream().max(Comparator.comparingDouble(c -> Math.min(couponBase(c, lines), num(c, "couponValue", 0)))).orElse(null);
    }

    /**
     * Reductions apply in order, each later one capped by what the earlier ones left: a bundle or
     * package, else a coupon and the seed reduction, then the assist credit, then gold; tax is
     * added after all of them. E.g. total 10000, coupon 2000, no reduction, a 1000 assist credit
     * and 500 gold give calculateFee 6500 plus tax.
     */
    private JsonObject priceCheck(Req r) {
        List<JsonObject> lines = lines(r.b, r.user);
        double total = total(lines);
        JsonObject mn = str(r.b, "mnPackageId").isEmpty() ? null : found("mnPackages", "id", str(r.b, "mnPackageId"), "Bundle");
        JsonObject up = str(r.b, "upPackageId").isEmpty() ? null : found("upPackages", "id", str(r.b, "upPackageId"), "Package");
        // A type "1" upgrade package charges exactly its price, e.g. lines of 12000 and a package
        // price of 9900 take 2100 off; other package types take nothing off here, because lines
        // already carry the package prices.
        double mnOff = mn != null ? mnOff(mn, r.user, lines) : up != null && "1".equals(str(up, "type")) ? total - num(up, "price", 0) : 0; // a gift-bag package costs its price
        JsonObject coupon = mn != null || up != null ? null : couponFor(r, r.b, lines); // a bundle or package takes no coupon
        // The coupon never takes more than the goods it applies to: min(base, value).
        double discount = coupon == null ? 0 : Math.min(couponBase(coupon, lines), num(coupon, "couponValue", 0));
        JsonArray discounts = new JsonArray();
        // reduction adds its entry to discounts even when a coupon makes its fee 0.
        double off = mn != null || up != null ? 0 : reduction(lines, coupon != null, discounts);
        off += assist(r, lines, total - mnOff - discount - off, discounts);
        off += gold(r, total - mnOff - discount - off, discounts);
        // Tax is rounded per line from price × amount × taxRate, e.g. 3333 × 1 × 0.091 = 303.3
        // rounds to 303.
        double tax = lines.stream().mapToDouble(l -> Math.round(num(l, "price", 0) * intv(l, "amount", 1) * num(l, "taxRate", 0))).sum(); // whole fen
        // Lines are grouped by warehouseId in first-seen order; each group's ratePrice sums its
        // lines' tax rounded the same way as the total, and deliveryFee stays 0.
        Map<String, JsonObject> byWarehouse = new LinkedHashMap<>();
        for (JsonObject l : lines) {
            JsonObject w = byWarehouse.computeIfAbsent(str(l, "warehouseId"), k -> obj("warehouseId", k, "warehouse", str(l, "warehouse"),
                    "sellerId", str(l, "sellerId"), "sellerNick", str(l, "sellerNick"), "deliveryFee", 0, "ratePrice", 0, "calculateSkus", new JsonArray()));
            w.addProperty("ratePrice", num(w, "ratePrice", 0) + Math.round(num(l, "price", 0) * intv(l, "amount", 1) * num(l, "taxRate", 0)));
            // Each line's picture is looked up again from the goods; gifts are listed only for
            // plain orders, not for a bundle, upgrade package or combo.
            w.getAsJsonArray("calculateSkus").add(obj("itemId", str(l, "itemId"), "skuId", str(l, "skuId"), "itemName", str(l, "itemName"),
                    "specification", str(l, "specification"), "price", num(l, "price", 0), "amount", intv(l, "amount", 1), "score", "0", "resource", pic(goods(str(l, "itemId")), str(l, "skuId")),
                    "giftSkuDTOS", mn != null || up != null || !str(r.b, "packageId").isEmpty() ? new JsonArray() : gifts(l))); // a bundle, combo or package is its own deal
        }
        // Only lines priced at their member price count, e.g. 2 at salePrice 1000 paid at 800 save
        // 400; originalFee below adds this saving back onto the total.
        double save = isMember(r.user) ? lines.stream().filter(l -> num(l, "price", 0) == num(l, "memberPrice", 0)) // what the member prices took off the sale prices
                .mapToDouble(l -> (num(sku(goods(str(l, "itemId")), str(l, "skuId")), "salePrice", 0) - num(l, "price", 0)) * intv(l, "amount", 1)).sum() : 0;
        // Fields that do not apply (memberSaveFee, mnDiscountPrice, couponInfo) are sent as JSON
        // null, which obj writes instead of leaving them out.
        return obj("originalFee", total + save, "deliveryFee", 0.0, "discountFee", discount, "totalRatePrice", tax, "calculateFee", total - mnOff - discount - off + tax,
                "memberSaveFee", save > 0 ? save : null, "memberSaveDesc", save > 0 ? str(r.user, "gradeName") + " price" : "", "score", "0", "allScore", false, "mnDiscountPrice", mn == null ? null : mnOff, "subsidyFee", 0.0,
                "warehouseItems", arr(new ArrayList<>(byWarehouse.values())), "discountDTOList", discounts,
                "couponInfo", coupon == null ? null : obj("couponId", str(coupon, "couponId"), "discountFee", discount,
                        "isAllItemDiscount", !strs(coupon, "useRules").contains("2"), "totalItemPrice", couponBase(coupon, lines)));
    }

    /** What a pick-N bundle takes off the goods' price: down to the bundle's price once the order holds its N (a member's N and price for a member). */
    private static double mnOff(JsonObject mn, JsonObject user, List<JsonObject> lines) {
        boolean member = isMember(user);
        // Every line that is not a giveaway must be in the bundle, or the order is rejected.
        for (JsonObject l : lines) if (!"2".equals(str(l, "itemType")) && !strs(mn, "itemIds").contains(str(l, "itemId"))) throw new Bad(BAD, str(l, "itemName") + " is not in the bundle");
        int n = lines.stream().filter(l -> !"2".equals(str(l, "itemType"))).mapToInt(l -> intv(l, "amount", 1)).sum();
        // Giveaway lines are left out of the count but their price of 0 is in the total. E.g. a
        // bundle of 3 for 9900 with 3 units totalling 12000 takes 2100 off; with 2 units, or units
        // totalling under 9900, it takes nothing.
        return n < intv(mn, member ? "memberNum" : "num", 1) ? 0 : Math.max(0, total(lines) - num(mn, member ? "memberPrice" : "price", 0));
    }

    /**
     * The user's assist credits that the order's goods can use (unused, in their time, for one of its goods or any). When there are some,
     * the order gets an assist entry (discountType 2), with the credit the body chose (assistGoldId) taken off what is [left] to pay.
     */
    private List<JsonObject> assistGolds(Req r, List<JsonObject> lines) {
        // A credit without itemId applies to any order; one with an itemId needs that goods in the
        // order. status "1" is unused, and spend sets "2" when an order uses it.
        Set<String> items = lines.stream().map(l -> str(l, "itemId")).collect(Collectors.toSet());
        return where("assistGolds", a -> r.uid.equals(str(a, "userId")) && "1".equals(str(a, "status")) && num(a, "useStartTime", 0) <= now()
                && now() < num(a, "useEndTime", 0) && (str(a, "itemId").isEmpty() || items.contains(str(a, "itemId"))));
    }

    /**
     * When the user has eligible credits an entry is added even if none was chosen (fee 0,
     * discountId null), so the answer shows that credits exist. A chosen credit is capped by what
     * is left, e.g. 700 left and a finalPrice of 1000 take 700.
     */
    private double assist(Req r, List<JsonObject> lines, double left, JsonArray discounts) {
        List<JsonObject> credits = assistGolds(r, lines);
        if (credits.isEmpty()) return 0;
        JsonObject chosen = credits.stream().filter(a -> str(a, "id").equals(str(r.b, "assistGoldId"))).findFirst().orElse(null);
        double fee = chosen == null ? 0 : Math.min(left, num(chosen, "finalPrice", 0));
        discounts.add(obj("discountType", "2", "discountDesc", "Assist credit", "discountFee", fee, "discountId", chosen == null ? null : str(chosen, "id"), "unableItemDesc", ""));
        return fee;
    }

    /** The order's gold entry (discountType 3): at most the user's gold and what is [left] to pay; it uses the amount the body asks for (goldAmount). */
    private double gold(Req r, double left, JsonArray discounts) {
        // max is the user's gold capped by what is left and floored at 0, as a whole number; use
        // is the body's goldAmount capped by max, and 0 when useGold is "false" or goldAmount is
        // absent. E.g. gold 800, 500 left and 1000 asked give max 500 and use 500. The entry is
        // always added, even at 0.
        long max = (long) Math.max(0, Math.min(num(r.user, "goldAmount", 0), left));
        long use = "false".equals(str(r.b, "useGold")) ? 0 : Math.min(max, (long) num(r.b, "goldAmount", 0));
        discounts.add(obj("discountType", "3", "discountDesc", "Gold", "discountFee", use, "useGoldAmount", use, "maxUseGoldAmount", max, "unableItemDesc", ""));
        return use;
    }

    /**
     * Prices the order with priceCheck, then reads the lines from the same body again to write it:
     * stock down and sales up per line, those SKUs' cart rows removed, a group-buy opened or
     * checked, a cycle card charged, the coupon, gold and credits spent, and a bundle's bag
     * cleared. The new order is unpaid (status 0) with a 30-minute timeout unless a cycle card
     * paid for it.
     */
    private JsonObject commitOrder(Req r) {
        JsonObject price = priceCheck(r);
        List<JsonObject> lines = lines(r.b, r.user);
        JsonObject d = r.b.has("deliveryInfo") && r.b.get("deliveryInfo").isJsonObject() ? r.b.getAsJsonObject("deliveryInfo") : new JsonObject();
        // Receiver, phone and address are required for every order, cycle-card orders too;
        // streetName is optional and is joined before detail when the order is stored.
        need(d, "Receiver", "receiverName");
        need(d, "Receiver phone", "receiverPhone");
        need(d, "Address", "detail");
        String orderId = nid("O");
        JsonArray subs = new JsonArray();
        for (JsonObject l : lines) {
            JsonObject g = goods(str(l, "itemId"));
            JsonObject s = sku(g, str(l, "skuId"));
            // inventory is written back as a string; intv reads either form.
            s.addProperty("inventory", String.valueOf(intv(s, "inventory", 0) - intv(l, "amount", 1)));
            g.addProperty("sales", intv(g, "sales", 0) + intv(l, "amount", 1));
            subs.add(obj("subOrderId", nid("SO"), "masterOrderId", orderId, "itemId", str(l, "itemId"), "skuId", str(l, "skuId"),
                    "itemName", str(l, "itemName"), "amount", String.valueOf(intv(l, "amount", 1)), "price", num(l, "price", 0),
                    "memberPrice", num(l, "memberPrice", 0), "skuSpecification", spec(s), "skuResources", pic(g, str(s, "id")), "url", "",
                    "refundStatus", 0, "canApplyRefund", false, "refundOrderId", "", "itemType", "2".equals(str(l, "itemType")) ? "2" : "1", "status", 0,
                    "extension", obj("ACTUALLY_PRICE", num(l, "price", 0), "SKU_TOTAL_PAY", num(l, "price", 0) * intv(l, "amount", 1), "SCORE", "0")));
            // what was ordered leaves the cart
            t("cart").removeIf(c -> r.uid.equals(str(c, "userId")) && str(l, "skuId").equals(str(c, "skuId")));
        }
        String groupId = str(r.b, "grouponId");
        JsonObject ou = str(r.b, "orderUserId").isEmpty() ? null : mineFound("orderUsers", "id", r, "Order user", "orderUserId"); // who a cross-border order is declared for
        // A grouponTemplateId opens a new group led by the buyer when no grouponId is given, with
        // no members yet: the buyer joins only when payFromBalance succeeds. The group ends
        // limitTime hours later, 24 by default.
        if (!str(r.b, "grouponTemplateId").isEmpty()) {
            JsonObject tpl = template(str(r.b, "grouponTemplateId"));
            if (groupId.isEmpty()) groupId = str(add("groupons", obj("id", nid("GP"), "templateId", str(tpl, "id"), "itemId", str(tpl, "itemId"), "leaderId", r.uid,
                    "members", new JsonArray(), "needNum", intv(tpl, "num", 2), "status", "0", "startTime", now(), "endTime", now() + intv(tpl, "limitTime", 24) * 3600_000L)), "id");
        }
        // A group named by the body or just opened must be open (status "0") and must not already
        // hold the buyer.
        if (!groupId.isEmpty()) {
            JsonObject g = found("groupons", "id", groupId, "Group-buy");
            if (strs(g, "members").contains(r.uid)) throw new Bad(BAD, "You are already in this group-buy");
            if (!"0".equals(str(g, "status"))) throw new Bad(BAD, "The group-buy is closed"); // the app's group status: 0 open, 1 formed, 2 cancelled
        }
        // goods taken on a cycle card (cycleCardDTO): the card paid for them; activating it puts it in service
        JsonObject cc = r.b.has("cycleCardDTO") && r.b.get("cycleCardDTO").isJsonObject() ? r.b.getAsJsonObject("cycleCardDTO") : new JsonObject();
        // The card must be one of the user's own, matched by cycleCardId as text.
        JsonObject card = str(cc, "cycleCardId").isEmpty() ? null : mine("cycleCards", r).stream().filter(c -> str(cc, "cycleCardId").equals(str(c, "cycleCardId")))
                .findFirst().orElseThrow(() -> new Bad(BAD, "Card not found"));
        String planId = "";
        if (card != null) {
            // Every unit in the order counts against the card, e.g. 7 taken of 10 and an order of
            // 4 units is refused.
            int take = lines.stream().mapToInt(l -> intv(l, "amount", 1)).sum();
            if (intv(card, "alreadyTakeNum", 0) + take > intv(card, "takeTotalNum", 0)) throw new Bad(BAD, "Nothing left on the card");
            card.addProperty("alreadyTakeNum", intv(card, "alreadyTakeNum", 0) + take);
            if ("1".equals(str(cc, "isActive"))) {
                card.addProperty("status", 2);
                card.addProperty("currentTakeType", intv(cc, "type", 2)); // the app: 1 takes by hand, 2 delivers by the cycle rule
                // rule() plans the periods with the first one marked as this order, and its plan
                // id goes into the order's PLAN_ID.
                if (intv(cc, "type", 2) == 2) planId = rule(card, obj("cycleType", str(cc, "cycleType"), "totalPeriod", str(cc, "totalPeriod"),
                        "deliveryInfo", d, "itemList", r.b.get("itemList")), r.uid, true);
            }
        }
        // The coupon that priceCheck chose is found again by id and marked used (status 2).
        JsonObject coupon = price.get("couponInfo").isJsonNull() ? null : row("coupons", "couponId", str(price.getAsJsonObject("couponInfo"), "couponId"));
        if (coupon != null) coupon.addProperty("status", 2);
        // Takes the gold and marks the chosen assist credit as used; cancelOrder calls spend with
        // -1 on the stored discount list to give them back.
        spend(r.user, price.getAsJsonArray("discountDTOList"), 1);
        // Ordering a bundle clears the user's bag rows for that bundle.
        if (!str(r.b, "mnPackageId").isEmpty()) t("marketCart").removeIf(c -> r.uid.equals(str(c, "userId")) && str(r.b, "mnPackageId").equals(str(c, "marketId")));
        // The stored order copies priceCheck's numbers. Its discount list keeps only entries with
        // a positive fee and drops the reduction entry when a coupon was used; tradeMode is
        // GROUPON for a group-buy, BORDER when an order user is named, else null.
        JsonObject order = add("orders", obj("orderId", orderId, "userId", r.uid, "status", 0, "gmtCreate", now(), "payTime", null, "payType", 0,
                "tradeMode", !groupId.isEmpty() ? "GROUPON" : ou != null ? "BORDER" : null, "remark", remark(r.b), "score", "0", "sellerNick", str(lines.get(0), "sellerNick"), "packageCount", 0,
                "flags", obj("cycleCardOrder", card != null), "subOrders", subs,
                "deliverInfo", obj("receiverName", str(d, "receiverName"), "receiverPhone", str(d, "receiverPhone"), "provinceName", str(d, "provinceName"),
                        "cityName", str(d, "cityName"), "areaName", str(d, "areaName"), "detail", (str(d, "streetName") + " " + str(d, "detail")).trim()),
                "orderPrice", obj("originalPrice", num(price, "originalFee", 0), "deliveryFee", 0.0, "discountFee", num(price, "discountFee", 0),
                        "totalDiscountFee", num(price, "discountFee", 0), "ratePrice", num(price, "totalRatePrice", 0), "payPrice", num(price, "calculateFee", 0),
                        "mnDiscountFee", price.get("mnDiscountPrice"), "subsidyFee", 0.0, "memberSaveFee", price.get("memberSaveFee"), "otherDiscount", 0.0, "memberSaveDesc", str(price, "memberSaveDesc"), "score", "0", "discountDTOList", arr(objs(price.getAsJsonArray("discountDTOList")).stream()
                        .filter(x -> num(x, "discountFee", 0) > 0 && !("1".equals(str(x, "discountType")) && coupon != null)).collect(Collectors.toList()))),
                "extension", obj("ORDER_TIME_OUT", now() + 30 * 60 * 1000L, "CYCLE_CARD_NO", card == null ? "" : str(card, "cardNo"), "GROUPON_ID", groupId, "GROUPON_TEMPLATE_ID", str(r.b, "grouponTemplateId"), "PLAN_ID", planId,
                        "ORDER_USER", ou == null ? "" : obj("realName", str(ou, "realName"), "idCard", str(ou, "idCard")).toString(),
                        "GROUPON_TYPE", groupId.isEmpty() ? "" : "2".equals(str(r.b, "grouponType")) ? "2" : "1"),
                "couponId", coupon == null ? "" : str(coupon, "couponId")));
        // payPrice is zeroed after the order is built, so the answer below reports 0 too.
        if (card != null) { // nothing to pay: waits for delivery
            order.addProperty("status", 1);
            order.getAsJsonObject("orderPrice").addProperty("payPrice", 0.0);
        }
        return obj("virtualOrderId", orderId, "orderId", orderId, "payPrice", num(order.getAsJsonObject("orderPrice"), "payPrice", 0));
    }

    /** Spends (sign 1) or gives back (sign -1) the user's gold and assist credit that an order's discounts used. */
    private void spend(JsonObject user, JsonArray discounts, int sign) {
        for (JsonObject d : objs(discounts)) {
            // Gold moves by the opposite of sign times the amount, e.g. 500 used comes back as
            // +500 with sign -1; a credit goes to status "2", or back to "1", and an id that no
            // longer matches a credit throws "Assist credit not found".
            if ("3".equals(str(d, "discountType"))) user.addProperty("goldAmount", num(user, "goldAmount", 0) - sign * num(d, "useGoldAmount", 0));
            if ("2".equals(str(d, "discountType")) && !str(d, "discountId").isEmpty()) found("assistGolds", "id", str(d, "discountId"), "Assist credit").addProperty("status", sign > 0 ? "2" : "1");
        }
    }

    /** A SKU's specification as the app reads it on sub-orders: the JSON text of {name: value}. */
    private static String spec(JsonObject sku) {
        // E.g. specifications colour red and size M give {"colour":"red","size":"M"}; a SKU
        // without specificationDTOS gives {}.
        JsonObject m = new JsonObject();
        for (JsonObject x : objs(sku.getAsJsonArray("specificationDTOS"))) m.addProperty(str(x, "specificationName"), str(x, "specificationValue"));
        return m.toString();
    }

    /** The order's remark, or the buyer's remarks to the sellers (sellerIdRemarkList) joined. */
    private static String remark(JsonObject b) {
        // A non-empty remark wins; otherwise the non-empty seller remarks are joined with "; ",
        // e.g. "gift wrap; no bag".
        if (!str(b, "remark").isEmpty() || !b.has("sellerIdRemarkList") || !b.get("sellerIdRemarkList").isJsonArray()) return str(b, "remark");
        return objs(b.getAsJsonArray("sellerIdRemarkList")).stream().map(x -> str(x, "remark")).filter(x -> !x.isEmpty()).collect(Collectors.joining("; "));
    }

    /**
     * The copy's sub-orders take the order's status and may apply for a refund only while it is
     * paid, shipped or received (1 to 3) and no refund is open on them; currentSysTime carries the
     * server clock.
     */
    private JsonObject orderView(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("currentSysTime", now());
        for (JsonElement s : v.getAsJsonArray("subOrders")) {
            JsonObject so = s.getAsJsonObject();
            int st = intv(o, "status", 0);
            so.addProperty("canApplyRefund", (st == 1 || st == 2 || st == 3) && intv(so, "refundStatus", 0) == 0);
            so.addProperty("status", st);
        }
        return v;
    }

    /**
     * The user's order named by orderId, or id when that is empty; another user's order reads as
     * "Order not found".
     */
    private JsonObject order(Req r) { return mineFound("orders", "orderId", r, "Order", "orderId", "id"); }

    /**
     * Pays an unpaid order from the balance after the password check, moves it to status 1 with
     * the pay time, then grants lottery plays and puts the buyer in the order's group. E.g. with
     * needNum 2 the first paying member leaves the group at "0" and the second sets it to "1".
     */
    private void payFromBalance(Req r) {
        JsonObject o = order(r);
        if (intv(o, "status", 0) != 0) throw new Bad(BAD, "The order is not waiting for payment");
        String pw = str(r.user, "payPassword");
        if (pw.isEmpty()) throw new Bad(BAD, "Set a payment password first");
        if (!pw.equals(str(r.b, "password"))) throw new Bad(BAD, "Wrong payment password");
        // E.g. a balance of 5000 against payPrice 6000 is refused; 6000 against 6000 leaves 0.
        double pay = num(o.getAsJsonObject("orderPrice"), "payPrice", 0), balance = num(r.user, "balance", 0);
        if (balance < pay) throw new Bad(BAD, "Not enough balance");
        r.user.addProperty("balance", balance - pay);
        o.addProperty("status", 1);
        o.addProperty("payTime", now());
        o.addProperty("payType", 3); // the app shows 3 as the goods-payment account, the balance
        // paidRules reads the status just set to 1, so this payment counts; each rule met adds its
        // times, default 1.
        for (JsonObject rule : paidRules("lotteryRules", o)) r.user.addProperty("lotteryTimes", intv(r.user, "lotteryTimes", 0) + intv(rule, "times", 1)); // plays the order earns
        String groupId = str(o.getAsJsonObject("extension"), "GROUPON_ID");
        if (!groupId.isEmpty()) { // a paid group-buy order puts the buyer in the group; a full group succeeds
            JsonObject g = found("groupons", "id", groupId, "Group-buy");
            g.getAsJsonArray("members").add(r.uid);
            g.addProperty("status", strs(g, "members").size() >= intv(g, "needNum", 2) ? "1" : "0");
        }
    }

    /** The rules of a table (payGifts, lotteryRules) that a paid order meets: it paid at least their minPayPrice. */
    private List<JsonObject> paidRules(String table, JsonObject o) {
        // Unpaid (0) and cancelled (4) orders meet no rule; e.g. a payPrice of 9900 meets every
        // rule whose minPayPrice is at most 9900.
        int st = intv(o, "status", 0);
        return where(table, x -> st != 0 && st != 4 && num(o.getAsJsonObject("orderPrice"), "payPrice", 0) >= num(x, "minPayPrice", 0));
    }

    /**
     * The sub-order and order price are the stored objects, looked up again on each view; a refund
     * whose order is not found gets null for both.
     */
    private JsonObject refundView(JsonObject f) {
        JsonObject v = f.deepCopy();
        JsonObject o = row("orders", "orderId", str(f, "masterOrderId"));
        JsonObject so = null;
        if (o != null) for (JsonElement s : o.getAsJsonArray("subOrders")) if (str(s.getAsJsonObject(), "subOrderId").equals(str(f, "subOrderId"))) so = s.getAsJsonObject();
        v.add("subOrderDTO", so);
        v.add("orderPrice", o == null ? null : o.get("orderPrice"));
        v.addProperty("currentSysTime", now());
        return v;
    }

    /**
     * Mirrors the refund on its sub-order: status 2 (closed by the buyer) sets the sub-order back
     * to 0 and clears its refund id so a new refund can open, 3 and 4 set 2, and any other status
     * sets 1. Each call appends a history entry with the status as operateType.
     */
    private void setRefundStatus(JsonObject f, int status, String note) {
        f.addProperty("status", status);
        if (status == 2) f.addProperty("gmtClose", now());
        JsonObject o = row("orders", "orderId", str(f, "masterOrderId"));
        if (o != null) for (JsonElement s : o.getAsJsonArray("subOrders")) {
            JsonObject so = s.getAsJsonObject();
            if (str(so, "subOrderId").equals(str(f, "subOrderId"))) {
                so.addProperty("refundStatus", status == 2 ? 0 : status == 3 || status == 4 ? 2 : 1);
                so.addProperty("refundOrderId", status == 2 ? "" : str(f, "refundOrderId"));
            }
        }
        add("refundHistory", obj("refundOrderId", str(f, "refundOrderId"), "gmtCreate", now(), "userType", "1", "userTypeName", "Buyer",
                "operateType", String.valueOf(status), "operateName", note));
    }

    /**
     * For tests: adds to the balance of the user with this mobile and answers the new balance; an
     * unknown mobile throws Bad to the caller, as no envelope is built here.
     */
    synchronized double topUp(String mobile, double amount) {
        JsonObject u = found("users", "mobile", mobile, "User");
        u.addProperty("balance", num(u, "balance", 0) + amount);
        return num(u, "balance", 0);
    }

    /** The shop agrees to a return-and-refund (the back office's part, for tests): the buyer now sends the goods back to its address. */
    synchronized void agreeRefund(String refundOrderId) {
        // Only a refund in status 5 qualifies; it moves to 7 with a return address and a deadline
        // seven days ahead.
        JsonObject f = found("refunds", "refundOrderId", refundOrderId, "Refund");
        if (intv(f, "status", 0) != 5) throw new Bad(BAD, "Only a return waiting for review can be agreed");
        f.add("refundOrderExtension", obj("salesReturnAddress", "Returns desk, 8 Harbour Road, Ningbo", "refundConsignOverTime", now() + 7 * 24 * 3600_000L));
        setRefundStatus(f, 7, "Return agreed");
    }

    /** The shop ships a paid order (the back office's part, for tests): status 2, each item in its own parcel with a tracking number; answers the first. */
    synchronized String ship(String orderId) {
        // Every sub-order gets its own tracking number and parcel; the order's newestLogistics is
        // the last parcel's entry, and the answer is the first tracking number.
        JsonObject o = found("orders", "orderId", orderId, "Order");
        if (intv(o, "status", 0) != 1) throw new Bad(BAD, "Only a paid order waiting for delivery can ship");
        JsonObject last = null;
        List<JsonObject> infos = new ArrayList<>();
        for (JsonObject so : objs(o.getAsJsonArray("subOrders"))) {
            String track = nid("SF");
            last = obj("acceptStation", "Picked up by SF Express", "acceptTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now())), // as the trace screen prints it
                    "action", "1", "location", str(o.getAsJsonObject("deliverInfo"), "cityName"), "remark", "");
            add("parcels", obj("id", nid("P"), "masterOrderId", orderId, "deliveryOrderId", track, "logisticsCompanyCode", "SF", "logisticsCompanyName", "SF Express",
                    "deliveryTime", String.valueOf(now()), "gmtCreate", String.valueOf(now()), "status", "1", "num", intv(so, "amount", 1), "newestLogistics", last,
                    "subOrderId", str(so, "subOrderId")));
            infos.add(obj("deliveryOrderId", track, "logisticsCompanyCode", "SF", "logisticsCompanyName", "SF Express", "masterOrderId", orderId));
        }
        o.addProperty("status", 2);
        o.addProperty("packageCount", infos.size());
        o.add("newestLogistics", last);
        o.add("logisticsInfoList", arr(infos));
        return str(infos.get(0), "deliveryOrderId");
    }

    // ---------------------------------------------------------------- cart

    private JsonObject cartView(String type, Req r) {
        // Builds one cart tab: type "1" keeps cross-border goods (isOverseas "1") and "0" the
        // rest. Rows are grouped by seller in first-seen order, each item showing only its cart
        // SKU, and rowCount is the total quantity as text, e.g. rows of 2 and 3 give "5".
        List<JsonObject> rows = where("cart", c -> r.uid.equals(str(c, "userId")));
        Map<String, JsonObject> bySeller = new LinkedHashMap<>();
        int count = 0;
        for (JsonObject c : rows) {
            JsonObject g = goods(str(c, "itemId"));
            if (!type.equals(str(g, "isOverseas").equals("1") ? "1" : "0")) continue;
            JsonObject item = goodsView(g, r);
            item.addProperty("status", "1".equals(str(g, "status")) ? "5" : "4"); // the cart's item state: "5" on sale, "4" off the shelf
            JsonObject s = sku(g, str(c, "skuId")).deepCopy();
            JsonObject sale = flashSale(str(g, "id"), true);
            if (sale != null) { s.addProperty("salePrice", num(sale, "price", 0)); s.addProperty("memberPrice", num(sale, "price", 0)); } // a running flash sale's price is the row's, a member's too
            JsonArray one = new JsonArray();
            one.add(s);
            item.add("skuDTOS", one);
            JsonObject group = bySeller.computeIfAbsent(str(g, "sellerId"), k -> obj("merchantDTO", obj("id", k, "merchantName", str(g, "shopName")), "cartItemDTOS", new JsonArray()));
            group.getAsJsonArray("cartItemDTOS").add(obj("cartId", str(c, "cartId"), "cartItemNum", intv(c, "quantity", 1), "itemDTO", item,
                    "skuDTOList", one, "reductionList", new JsonArray(), "updateTime", str(c, "time")));
            count += intv(c, "quantity", 1);
        }
        return obj("type", type, "rowCount", String.valueOf(count), "shoppingCartItemDTOS", arr(new ArrayList<>(bySeller.values())));
    }

    /**
     * Adding a SKU already in the cart merges into that row: the sum is checked against stock,
     * e.g. 2 in the cart plus 3 more with 4 in stock is refused. quantity falls back to amount,
     * then 1, and is at least 1.
     */
    private void addToCart(Req r, JsonObject b) {
        JsonObject g = goods(need(b, "itemId", "itemId"));
        JsonObject s = sku(g, str(b, "skuId"));
        int qty = Math.max(1, intv(b, "quantity", intv(b, "amount", 1)));
        JsonObject c = null;
        for (JsonObject x : mine("cart", r)) if (str(s, "id").equals(str(x, "skuId"))) c = x;
        int total = qty + (c == null ? 0 : intv(c, "quantity", 0));
        if (total > intv(s, "inventory", 0)) throw new Bad(BAD, "Not enough stock");
        if (c == null) add("cart", obj("cartId", nid("C"), "userId", r.uid, "itemId", str(g, "id"), "skuId", str(s, "id"), "quantity", total, "time", String.valueOf(now())));
        else c.addProperty("quantity", total);
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // --- login and account
        H sendCode = r -> {
            // Only records the phone after checking it is 5 to 15 digits; no code is made per
            // phone, every phone must send the seed's code.
            String phone = need(r.b, "Phone number", "mobile");
            if (!phone.matches("\\d{5,15}")) throw new Bad(BAD, "Wrong phone number");
            smsSent.add(phone);
            return new JsonObject();
        };
        // The login and binding codes can be asked for by a guest; the modify-phone code needs a
        // logged-in user.
        open("api/user/verify/sendLoginVerifyCode", sendCode);
        open("api/user/verify/sendBindingVerifyCode", sendCode);
        user("api/user/verify/sendModifyVerifyCode", sendCode);
        // Either a one-tap login (no phone, a token) or phone plus code; mobileCode is the area
        // code, used only when login creates a new user.
        open("api/user/login/login", r -> {
            String phone = str(r.b, "username", "mobile");
            if (phone.isEmpty() && !str(r.b, "token").isEmpty()) phone = str(t("users").get(0), "mobile"); // one-tap login: the number-auth stand-in's number
            else checkCode(phone, str(r.b, "verifyCode", "captcha"));
            return login(phone, str(r.b, "mobileCode"));
        });
        // A WeChat login: the key is the body's weChatInfoKey, else "wx-" plus the code. A linked
        // key logs its user in; an unlinked key without a phone answers empty ids with the key;
        // with a phone the code is checked, the user logged in or created, and the key bound.
        H wx = r -> {
            String key = str(r.b, "weChatInfoKey").isEmpty() ? "wx-" + need(r.b, "WeChat code", "code") : str(r.b, "weChatInfoKey"); // the WeChat account
            String phone = str(r.b, "mobile");
            JsonObject linked = row("users", "weChatInfoKey", key);
            if (phone.isEmpty() && linked != null) return login(str(linked, "mobile"), "");
            if (phone.isEmpty()) return obj("userId", "", "accessToken", "", "weChatInfoKey", key); // not bound yet: bind a phone
            checkCode(phone, str(r.b, "captcha", "verifyCode"));
            JsonObject e = login(phone, str(r.b, "mobileCode"));
            // bindWeChat refuses a key that is already linked to a different user.
            bindWeChat(row("users", "userId", str(e, "userId")), key);
            return e;
        };
        open("api/portal/user/wechat/wechatLoginByApp", wx);
        open("api/portal/user/wechat/wechatLogin", wx);
        open("api/countryAreaCode/queryCountryAreaCodes", r -> arr(t("areaCodes")));
        open("api/common/storage/getJsonObj", r -> config(need(r.b, "key", "key")));
        // Sets the caller's referrer to the code's owner; inviter == r.user compares stored rows
        // by identity, which holds because row and Req both hold the stored objects.
        user("api/invitation/userBindingInvitationCode", r -> {
            String code = need(r.b, "Invitation code", "invitationCode");
            JsonObject inviter = found("users", "invitationCode", code, "Invitation code");
            if (inviter == r.user) throw new Bad(BAD, "That is your own code");
            r.user.addProperty("superUserId", str(inviter, "userId"));
            // A user without a code of their own gets "KD" plus their userId.
            if (str(r.user, "invitationCode").isEmpty()) r.user.addProperty("invitationCode", "KD" + r.uid);
            return true;
        });
        user("api/invitation/queryUserInvitation", r -> str(r.user, "invitationCode"));
        user("api/user/info/userBindWeChat", r -> { bindWeChat(r.user, "wx-" + need(r.b, "WeChat code", "code")); return true; });
        user("api/user/info/userUnBindWeChat", r -> { // false: no WeChat account is bound (any more) to unbind
            if (str(r.user, "weChatInfoKey").isEmpty()) return false;
            bindWeChat(r.user, "");
            return true;
        });
        // The new number needs its own code; it may equal the current number but not another
        // user's, and username follows the mobile.
        user("api/user/info/modifyMobile", r -> {
            String phone = need(r.b, "Phone number", "mobile");
            checkCode(phone, str(r.b, "captcha", "verifyCode"));
            if (row("users", "mobile", phone) != null && !phone.equals(str(r.user, "mobile"))) throw new Bad(BAD, "The number is bound to another account");
            r.user.addProperty("mobile", phone);
            r.user.addProperty("username", phone);
            return phone;
        });
        // Removes every token of the user, not only the one this request used.
        user("api/user/login/logout", r -> { tokens.values().removeIf(r.uid::equals); return true; });
        // Without userId in the body the caller's own profile comes back.
        user("api/user/info/queryUserInfoById", r -> {
            JsonObject u = str(r.b, "userId").isEmpty() ? r.user : found("users", "userId", str(r.b, "userId"), "User");
            return momentUser(u, r);
        });
        open("api/user/info/queryByUserId", r -> momentUser(found("users", "userId", need(r.b, "userId", "userId"), "User"), r));
        user("api/member/queryMemberByUserId", r -> userView(r.user));
        user("api/user/info/modifyInfo", r -> { // the app sends the whole profile, "" where a field is not being changed
            // A nickname of only spaces is refused; an empty one means unchanged.
            if (!str(r.b, "nickName").isEmpty() && str(r.b, "nickName").isBlank()) throw new Bad(BAD, "Nickname can't be empty");
            boolean none = true;
            for (String k : new String[]{"nickName", "headPicUrl", "birthday", "gender", "personalProfile", "signature", "weChatNum"})
                if (!str(r.b, k).isEmpty()) { r.user.addProperty(k, str(r.b, k)); none = false; }
            // a request that changes nothing else carries the signature emptied: the one field the user can clear
            if (none && r.b.has("personalProfile")) r.user.addProperty("personalProfile", "");
            return "success";
        });
        user("api/user/info/open", r -> { r.user.addProperty("isShow", true); return true; });
        user("api/user/info/close", r -> { r.user.addProperty("isShow", false); return true; });
        // Gold is a number and score the stored text; freeScore and friendAmount are always "0".
        user("api/user/info/queryUserAccount", r -> obj("goldAmount", num(r.user, "goldAmount", 0), "score", str(r.user, "score"), "freeScore", "0", "friendAmount", "0"));
        // The distributor account shows the balance as both the freed and the settled amount, and
        // distUserId is the userId read as a number.
        user("api/dist/data/queryDistAccountByDistUserId", r -> obj("distUserId", intv(r.user, "userId", 0), "freedPaymentAmount", num(r.user, "balance", 0),
                "freezePaymentAmount", 0.0, "settledAmount", num(r.user, "balance", 0), "unsettlementAmount", 0.0,
                "isSetPassword", str(r.user, "payPassword").isEmpty() ? 0 : 1, "goodsPaymentName", "Balance"));
        user("api/dist/user/validAccountPassword", r -> {
            // prePassword is compared first, password when prePassword is empty.
            if (!str(r.user, "payPassword").equals(str(r.b, "prePassword", "password"))) throw new Bad(BAD, "Wrong payment password");
            return true;
        });
        // A first password needs no old one; changing it needs prePassword to match. Only six
        // digits are accepted, e.g. 123456.
        user("api/dist/user/modifyAccountPassword", r -> {
            String pw = need(r.b, "New password", "password", "newPassword");
            if (!pw.matches("\\d{6}")) throw new Bad(BAD, "The payment password is 6 digits");
            if (!str(r.user, "payPassword").isEmpty() && !str(r.user, "payPassword").equals(str(r.b, "prePassword"))) throw new Bad(BAD, "Wrong payment password");
            r.user.addProperty("payPassword", pw);
            return true;
        });
        user("api/dist/user/querySuperUserInfo", r -> userView(found("users", "userId", str(r.user, "superUserId"), "Service manager")));
        // Case-insensitive substring search on nicknames; an empty keyword matches every user, and
        // the page is cut by slice.
        open("api/user/info/queryUserPage", r -> {
            String k = str(r.b, "keyWord", "keyword", "nickName").toLowerCase();
            return slice(where("users", u -> str(u, "nickName").toLowerCase().contains(k)).stream().map(this::userView).collect(Collectors.toList()), r.b);
        });
        // Stores the body as sent, with no checks.
        open("api/eventTradeRecord/eventDataCollection", r -> { add("events", r.b.deepCopy()); return true; });

        // --- addresses
        user("api/user/address/queryUserAddressList", r -> arr(mine("addresses", r)));
        // Answers the new address id as a number; nid("") gives digits only, e.g. "1005".
        user("api/user/address/addUserAddress", r -> Long.parseLong(saveAddress(r, new JsonObject())));
        user("api/user/address/updateUserAddress", r -> { saveAddress(r, mineFound("addresses", "id", r, "Address", "id")); return true; });
        // Answers true when the row was removed, from List.remove.
        user("api/user/address/deleteUserAddress", r -> t("addresses").remove(mineFound("addresses", "id", r, "Address", "id")));
        user("api/order/queryUserDefaultAddress", r -> addressOf(r, ""));
        open("api/address/base/resolvingAddressBaseInfo", r -> resolveAddress(need(r.b, "Address text", "addressText")));
        open("api/place/around", r -> { // the place search of the AMap stand-in (stubs/amap-search): the seed's places of the kinds asked, within the radius, nearest first
            double lat = num(r.b, "latitude", 0), lon = num(r.b, "longitude", 0);
            List<String> kinds = List.of(str(r.b, "keywords").split("\\|"));
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject p : t("places")) {
                // A flat-earth approximation: about 111320 m per degree, with longitude shrunk by
                // cos(latitude); e.g. 0.01 degrees north is about 1113 m.
                double dy = (num(p, "latitude", 0) - lat) * 111320, dx = (num(p, "longitude", 0) - lon) * 111320 * Math.cos(Math.toRadians(lat));
                long m = Math.round(Math.hypot(dx, dy));
                // radius defaults to 1000 m; keywords is split on '|' and must hold the place's
                // type.
                if (m > intv(r.b, "radius", 1000) || !kinds.contains(str(p, "type"))) continue;
                // A place's area must exist in regions or the whole request fails; its city and
                // province may be missing, giving empty names and codes.
                JsonObject area = found("regions", "code", str(p, "areaCode"), "Area"), city = row("regions", "code", str(area, "parentCode"));
                JsonObject province = row("regions", "code", str(city, "parentCode"));
                near.add(obj("id", str(p, "id"), "title", str(p, "name"), "snippet", str(p, "address"), "latitude", num(p, "latitude", 0),
                        "longitude", num(p, "longitude", 0), "distance", m, "provinceName", str(province, "name"), "provinceCode", str(province, "code"),
                        "cityName", str(city, "name"), "cityCode", str(city, "code"), "adName", str(area, "name"), "adCode", str(area, "code")));
            }
            near.sort(Comparator.comparingLong(x -> x.get("distance").getAsLong()));
            return page(near, r.b);
        });

        // --- home, pages, settings
        open("api/openScreen/queryScreen", r -> seed.get("screen"));
        // The first page row is the home page; an empty pages table throws and is answered as 400.
        open("api/page/queryReleaseFirstPage", r -> t("pages").get(0));
        open("api/page/queryReleasePageById", r -> {
            JsonObject page = row("pages", "id", need(r.b, "Page id", "id"));
            if (page == null) { // the app's code for a page that is no more; the app reads data (an empty page) before the code
                JsonObject gone = env(1401, "The page is gone");
                gone.add("data", new JsonObject());
                return new Env(gone);
            }
            return page;
        });
        open("api/menu/queryList", r -> arr(t("menus")));
        // Popups the user acknowledged through the callback are left out; a guest sees all.
        open("api/popupWindow/list", r -> arr(where("popups", p -> !has("popupSeen", r, str(p, "id")))));
        // A guest's callback is accepted but nothing is stored.
        open("api/popupWindow/callback", r -> { if (r.uid != null) toggle("popupSeen", r, need(r.b, "id", "id"), true); return true; });
        // A user may spin with plays left or after any recorded share; a guest never may.
        open("api/prizeRecord/isCanLottery", r -> r.user != null && (intv(r.user, "lotteryTimes", 0) > 0 || !mine("shares", r).isEmpty()));
        open("api/grouponTemplate/isShowSuperGrouponEntry", r -> obj("isShow", t("superGrouponTemplates").stream() // on while a super group-buy runs
                .anyMatch(x -> num(x, "startTime", 0) <= now() && now() < num(x, "endTime", 0)) ? "1" : "0", "version", "1"));
        open("api/distGrouponLeader/isLeader", r -> r.uid != null && row("distGrouponLeaders", "userId", r.uid) != null);
        open("api/share/getShareQRCode", r -> qrCode("https://s.example/share?type=" + need(r.b, "type", "type") + "&scene=" + URLEncoder.encode(str(r.b, "id"), StandardCharsets.UTF_8)));
        // The short link comes from the page URL's hashCode, so the same page always gets the same
        // link.
        open("api/portal/user/wechat/generateShortLink", r -> "https://s.example/" + Integer.toHexString(need(r.b, "Page url", "pageUrl").hashCode()));
        open("api/order/ordersBroadcast", r -> arr(t("orders").stream() // the latest paid orders (of the goods, if itemId is sent)
                .filter(o -> intv(o, "status", 0) > 0 && objs(o.getAsJsonArray("subOrders")).stream().anyMatch(so -> str(r.b, "itemId").isEmpty() || str(r.b, "itemId").equals(str(so, "itemId"))))
                .sorted(Comparator.comparingDouble(o -> -num(o, "payTime", num(o, "gmtCreate", 0)))).limit(10).map(o -> {
                    // A buyer missing from users gets an empty name and picture.
                    JsonObject u = row("users", "userId", str(o, "userId"));
                    return obj("buyerName", str(u, "nickName"), "payTime", str(o, "payTime", "gmtCreate"), "extension", obj("USER_HEAD_URL", str(u, "headPicUrl")),
                            "subOrders", arr(objs(o.getAsJsonArray("subOrders")).stream().map(so -> obj("itemId", str(so, "itemId"), "itemName", str(so, "itemName"))).collect(Collectors.toList())));
                }).collect(Collectors.toList())));
        user("api/reward/checkPopupWindow", r -> false);
        // The upload credentials name this server (base) as the endpoint, which stores whatever is
        // PUT to it.
        user("api/oss/queryStsToken", r -> obj("accessKeyId", "stub", "accessKeySecret", "stub", "securityToken", "stub", "bucket", "stub",
                "endpoint", base, "region", "local", "expiration", "", "ossUrl", base + "stub"));

        // --- categories, brands, banners
        open("api/category/queryCategoryTree", r -> arr(t("categories")));
        open("api/category/queryFrontCategoryTree", r -> arr(t("frontCategories")));
        open("api/category/queryCategoryGroupList", r -> arr(t("categories")));
        // Brands grouped by first letter, see brandGroups.
        open("api/brand/queryBrandByGroup", r -> brandGroups(t("brands")));
        open("api/brand/queryBrandGroupByCategoryId", r -> {
            // Brands of the goods in the category and every category below it.
            Set<String> cats = categoryIds(str(r.b, "frontCategoryId", "categoryId", "id"));
            Set<String> ids = t("goods").stream().filter(g -> cats.contains(str(g, "categoryId"))).map(g -> str(g, "brandId")).collect(Collectors.toSet());
            return brandGroups(where("brands", x -> ids.contains(str(x, "id"))));
        });
        open("api/brand/queryById", r -> found("brands", "id", need(r.b, "Brand id", "id", "brandId"), "Brand"));
        // Without a type every banner is listed.
        H banners = r -> arr(where("banners", x -> str(r.b, "type").isEmpty() || str(r.b, "type").equals(str(x, "type"))));
        open("api/banner/queryBanner", banners);
        open("api/banner/queryBannerByCategoryId", banners);

        // --- goods
        H goodsPage = r -> page(goodsQuery(r), r.b);
        open("api/item/queryItemPage", goodsPage);
        // Same filters as the item page, ranked by sales from highest to lowest.
        open("api/itemHotRank/queryItemHotRankPage", r -> { List<JsonObject> l = goodsQuery(r); l.sort(Comparator.comparingInt(g -> -intv(g, "sales", 0))); return page(l, r.b); });
        open("api/itemNewPool/queryItemNewPoolPage", r -> page(where("newPool", n -> str(n, "type").equals(str(r.b, "type"))).stream().map(n -> { // a day's new goods (today 1, week 2, tomorrow 3), with my pre-sale reminders
                    JsonObject g = goodsView(goods(str(n, "itemId")), r);
                    g.addProperty("isPreHotRemind", has("reminders", r, "preHot:" + str(n, "itemId")));
                    return g;
                }).collect(Collectors.toList()), r.b));
        // Goods from any of the user's orders, whatever the order's status, each once.
        user("api/item/queryOrderItemByUserId", r -> {
            Set<String> ids = new HashSet<>();
            for (JsonObject o : mine("orders", r)) for (JsonElement s : orderView(o).getAsJsonArray("subOrders")) ids.add(str(s.getAsJsonObject(), "itemId"));
            return page(where("goods", g -> ids.contains(str(g, "id"))).stream().map(g -> goodsView(g, r)).collect(Collectors.toList()), r.b);
        });
        open("api/item/queryItemById", r -> goodsView(goods(need(r.b, "Item id", "id", "itemId")), r));
        H priceInfo = r -> { // the price tiers the detail and the SKU sheet show: a member's price (index 1) of the SKU asked for, or from the lowest of the goods' SKUs
            JsonObject g = goods(need(r.b, "Item id", "itemId", "id"));
            List<JsonObject> skus = str(r.b, "skuId").isEmpty() ? objs(g.getAsJsonArray("skuDTOS")) : List.of(sku(g, str(r.b, "skuId")));
            // A member's tier shows the lowest buyer price in yuan with two decimals and trailing
            // zeros dropped, with the suffix when SKU prices differ: 1990 reads "19.9" and 2000
            // reads "20". Non-members, goods without any member price and goods on a running flash
            // sale get an empty array.
            double low = skus.stream().mapToDouble(k -> unitPrice(r.user, k)).min().orElse(0), high = skus.stream().mapToDouble(k -> unitPrice(r.user, k)).max().orElse(0);
            if (!isMember(r.user) || skus.stream().noneMatch(k -> num(k, "memberPrice", 0) > 0) || flashSale(str(g, "id"), true) != null) return new JsonArray(); // a running flash sale's price is a member's too
            return arr(List.of(obj("index", "1", "tableList", arr(List.of(obj("type", "1", "value", "会员价￥"), obj("type", "2", "value", new java.math.BigDecimal(low / 100).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()),
                    obj("type", "1", "value", low < high ? "起" : ""))))));
        };
        open("api/item/queryPriceInfo", priceInfo);
        open("api/item/querySkuPriceInfo", priceInfo);
        // Without skuId the stock is summed over all SKUs.
        open("api/item/queryItemInventory", r -> {
            JsonObject g = goods(need(r.b, "Item id", "itemId", "id"));
            int inv = str(r.b, "skuId").isEmpty() ? objs(g.getAsJsonArray("skuDTOS")).stream().mapToInt(s -> intv(s, "inventory", 0)).sum()
                    : intv(sku(g, str(r.b, "skuId")), "inventory", 0);
            return obj("itemId", str(g, "id"), "inventory", String.valueOf(inv));
        });
        // an item's labels: the reductions ("every threshold, discount off", amounts in fen) on it
        open("api/itemLabel/queryByItemIds", r -> arr(strs(r.b, "itemIdList").stream().map(id -> obj("itemId", id, "reductionList", arr(where("reductions", x -> strs(x, "itemIds").contains(id)))))
                .filter(l -> l.getAsJsonArray("reductionList").size() > 0).collect(Collectors.toList())));
        open("api/itemGroup/queryItemIdNoSku", r -> arr(where("itemGroups", x -> strs(x, "itemIds").contains(need(r.b, "Item id", "id", "itemId"))).stream().map(x -> { // featured sets holding the item
            JsonObject v = x.deepCopy();
            v.add("itemDTOS", arr(strs(x, "itemIds").stream().map(id -> goodsView(goods(id), r)).collect(Collectors.toList())));
            return v;
        }).collect(Collectors.toList())));
        open("api/giftActivity/queryByItemId", r -> arr(where("giftActivities", a -> strs(a, "itemIds").contains(need(r.b, "Item id", "itemId", "id"))).stream() // giveaways with the item
                .map(a -> obj("name", str(a, "name"), "giftSkuList", arr(objs(a.getAsJsonArray("gifts")).stream().map(x -> {
                    JsonObject g = goods(str(x, "itemId")), k = sku(g, str(x, "skuId"));
                    return obj("activityId", str(a, "id"), "itemId", str(g, "id"), "itemName", str(g, "itemName"), "itemResource", pic(g, str(k, "id")), "quantity", intv(x, "quantity", 1),
                            "skuId", str(k, "id"), "specification", spec(k));
                }).collect(Collectors.toList())))).collect(Collectors.toList())));
        open("api/item/queryBroadcastByItemId", r -> { // the buyer ticker: the seed's purchases and the paid orders of the item, newest first
            String id = need(r.b, "Item id", "id", "itemId");
            List<JsonObject> buys = where("purchases", p -> id.equals(str(p, "itemId")));
            for (JsonObject o : where("orders", o -> intv(o, "status", 0) != 0 && intv(o, "status", 0) != 4))
                for (JsonObject so : objs(o.getAsJsonArray("subOrders"))) if (id.equals(str(so, "itemId"))) buys.add(obj("userId", str(o, "userId"), "num", intv(so, "amount", 1), "time", o.get("payTime")));
            buys.sort(Comparator.comparingDouble(p -> -num(p, "time", 0)));
            // peopleNum counts distinct buyers, while itemBuyNum sums their units.
            long people = buys.stream().map(p -> str(p, "userId")).distinct().count();
            return obj("type", "2", "itemId", id, "peopleNum", String.valueOf(people), "itemBuyNum", buys.stream().mapToInt(p -> intv(p, "num", 1)).sum(),
                    "itemNumDesc", people + " people bought this", "dataVOList", arr(buys.stream().map(p -> obj("userId", str(p, "userId"), "nickName", str(row("users", "userId", str(p, "userId")), "nickName"),
                            "headPicUrl", str(row("users", "userId", str(p, "userId")), "headPicUrl"), "triggerTime", str(p, "time"), "userBuyNum", str(p, "num"), "textDesc", "bought this")).collect(Collectors.toList())));
        });
        // The first post showing the goods, as a postView, or null when none does.
        open("api/item/queryLongContentByItemId", r -> {
            String id = need(r.b, "Item id", "itemId", "id");
            return where("posts", p -> strs(p, "itemIdList").contains(id)).stream().findFirst().map(p -> postView(p, r)).orElse(null);
        });
        // reminders: restock, pre-sale, flash sale, group-buy
        user("api/item/queryItemPreHotRemindStatus", r -> has("reminders", r, "preHot:" + need(r.b, "Item id", "itemId")));
        user("api/item/addItemPreHotRemind", r -> { toggle("reminders", r, "preHot:" + need(r.b, "Item id", "itemId"), true); return "success"; });
        user("api/item/cancelItemPreHotRemind", r -> { toggle("reminders", r, "preHot:" + need(r.b, "Item id", "itemId"), false); return "success"; });
        // Asking twice for a restock reminder is refused, unlike the pre-sale reminder, which
        // toggle makes repeatable.
        user("api/item/addItemGoodRemind", r -> {
            if (has("reminders", r, "restock:" + need(r.b, "Item id", "itemId"))) throw new Bad(BAD, "You will already be told when it is back");
            toggle("reminders", r, "restock:" + str(r.b, "itemId"), true);
            return "success";
        });
        // One pair of routes per kind, keyed by kind plus the id, e.g. "limitTimeBuying:I2";
        // addRemit with status "2" turns the reminder off, and cancelRemind always answers true.
        for (String kind : new String[]{"limitTimeBuying", "grouponTemplate", "grouponTemplate/dist"}) {
            user("api/" + kind + "/addRemit", r -> toggle("reminders", r, kind + ":" + need(r.b, "id", "itemId", "id", "templateId"), !"2".equals(str(r.b, "status"))));
            user("api/" + kind + "/cancelRemind", r -> !toggle("reminders", r, kind + ":" + need(r.b, "id", "itemId", "id", "templateId"), false));
        }
        // Without ids every flash sale is listed.
        H seckills = r -> arr(t("seckills").stream().filter(s -> strs(r.b, "ids", "idList").isEmpty() || strs(r.b, "ids", "idList").contains(str(s, "id")))
                .map(s -> obj("id", str(s, "id"), "name", str(s, "name"), "label", str(s, "label"), "startTime", s.get("startTime"), "endTime", s.get("endTime")))
                .collect(Collectors.toList()));
        open("api/limitTimeBuying/queryByIds", seckills);
        // Each goods shows at the sale's price with the viewer's reminder: limitItemRemindStatus 1
        // reminded, 2 not.
        open("api/limitTimeBuying/queryItem", r -> {
            JsonObject s = found("seckills", "id", need(r.b, "Flash sale", "limitId", "id", "limitTimeBuyingId"), "Flash sale");
            return arr(strs(s, "itemIds").stream().map(id -> {
                JsonObject g = goodsView(goods(id), r);
                g.addProperty("isRemind", has("reminders", r, "limitTimeBuying:" + id));
                g.addProperty("retailPrice", num(s, "price", 0)); // the row's price is the sale's
                g.addProperty("memberPrice", num(s, "price", 0));
                if (!g.has("resourceDTOS")) g.add("resourceDTOS", new JsonArray());
                g.add("limitTimeBuyingDTO", obj("id", str(s, "id"), "name", str(s, "name"), "startTime", s.get("startTime"), "endTime", s.get("endTime")));
                g.add("limitTimeBuyingItemDTO", obj("itemId", id, "price", num(s, "price", 0), "limitItemRemindStatus", has("reminders", r, "limitTimeBuying:" + id) ? 1 : 2));
                return g;
            }).collect(Collectors.toList()));
        });
        // Without ids every template is listed; label comes from the template's tag.
        H grouponTemplates = r -> arr(t("grouponTemplates").stream().filter(s -> strs(r.b, "ids", "idList").isEmpty() || strs(r.b, "ids", "idList").contains(str(s, "id")))
                .map(s -> obj("id", str(s, "id"), "name", str(s, "name"), "label", str(s, "tag"), "startTime", s.get("startTime"), "endTime", s.get("endTime")))
                .collect(Collectors.toList()));
        open("api/grouponTemplate/queryByIdList", grouponTemplates);
        open("api/grouponTemplate/dist/queryByIdList", grouponTemplates);
        // Without id or templateId every template is listed; each row carries the full goods view
        // and the stored template row.
        H grouponGoods = r -> arr(t("grouponTemplates").stream().filter(s -> str(r.b, "id", "templateId").isEmpty() || str(r.b, "id", "templateId").equals(str(s, "id")))
                .map(s -> {
                    JsonObject g = goods(str(s, "itemId"));
                    return obj("id", str(s, "id"), "templateId", str(s, "id"), "itemId", str(g, "id"), "itemName", str(g, "itemName"), "limitNum", "1",
                            "minSalePrice", num(s, "price", 0), "maxSalePrice", num(s, "price", 0), "minMemberPrice", num(s, "price", 0), "maxMemberPrice", num(s, "price", 0),
                            "isRemind", has("reminders", r, "grouponTemplate:" + str(g, "id")), "tag", str(s, "tag"), "tagUrl", "",
                            "startTime", s.get("startTime"), "endTime", s.get("endTime"), "resourceDTOS", new JsonArray(), "itemDTO", goodsView(g, r),
                            "grouponTemplateDTO", s);
                }).collect(Collectors.toList()));
        open("api/grouponTemplate/queryItem", grouponGoods);
        open("api/grouponTemplate/dist/queryItem", grouponGoods);

        // --- favourites and wish list
        user("api/itemFavor/favor", r -> { goods(need(r.b, "Item id", "itemId")); toggle("favours", r, str(r.b, "itemId"), true); return "success"; });
        user("api/itemFavor/cancelFavor", r -> !toggle("favours", r, need(r.b, "Item id", "itemId"), false));
        user("api/itemFavor/queryFavorItemPage", r -> slice(mine("favours", r).stream().map(f -> goodsView(goods(str(f, "key")), r)).collect(Collectors.toList()), r.b));
        // wish list: the user's rows by type; anyone's wish on a row is a vote ("wishVotes"), wishStatus is mine
        user("api/wish/list", r -> slice(where("wishes", w -> r.uid.equals(str(w, "userId")) && (str(r.b, "type").isEmpty() || str(r.b, "type").equals(str(w, "type"))))
                .stream().map(w -> {
                    JsonObject g = goods(str(w, "itemId"));
                    // wishNum counts everyone's votes on this wish row; wishStatus is the viewer's
                    // own vote.
                    return obj("id", str(w, "id"), "itemId", str(g, "id"), "itemName", str(g, "itemName"), "itemPic", pic(g, ""), "itemStatus", str(g, "status"),
                            "wishNum", String.valueOf(where("wishVotes", v -> str(w, "id").equals(str(v, "key"))).size()), "wishStatus", has("wishVotes", r, str(w, "id")) ? "1" : "0");
                }).collect(Collectors.toList()), r.b));
        // Goods not yet on the user's list whose name holds the keyword; showType "0" narrows them
        // to goods from the user's orders.
        user("api/wish/chooseList", r -> {
            String k = str(r.b, "keyWord", "itemName").toLowerCase();
            Set<String> wished = mine("wishes", r).stream().map(w -> str(w, "itemId")).collect(Collectors.toSet());
            Set<String> bought = new HashSet<>(); // showType 0: only goods from my orders
            for (JsonObject o : mine("orders", r)) for (JsonElement s : orderView(o).getAsJsonArray("subOrders")) bought.add(str(s.getAsJsonObject(), "itemId"));
            return slice(where("goods", g -> !wished.contains(str(g, "id")) && str(g, "itemName").toLowerCase().contains(k)
                    && (!"0".equals(str(r.b, "showType")) || bought.contains(str(g, "id")))).stream()
                    .map(g -> obj("itemId", str(g, "id"), "itemName", str(g, "itemName"), "itemPic", pic(g, ""), "itemStatus", str(g, "status"))).collect(Collectors.toList()), r.b);
        });
        // Each new wish gets the user's own vote at once; goods already wished are skipped and
        // unknown goods fail the request.
        user("api/wish/addWishList", r -> {
            List<String> ids = strs(r.b, "itemIdList");
            if (ids.isEmpty()) throw new Bad(BAD, "Choose at least one item");
            for (String id : ids) {
                goods(id);
                if (where("wishes", w -> r.uid.equals(str(w, "userId")) && id.equals(str(w, "itemId"))).isEmpty())
                    toggle("wishVotes", r, str(add("wishes", obj("id", nid("W"), "userId", r.uid, "itemId", id, "type", str(r.b, "type"))), "id"), true);
            }
            return true;
        });
        // status "1" votes, any other value withdraws the vote.
        user("api/wish/opt", r -> toggle("wishVotes", r, str(found("wishes", "id", need(r.b, "Wish", "wishListId", "id"), "Wish"), "id"), "1".equals(str(r.b, "status"))));

        // --- coupons
        open("api/coupon/getTemplatesForItem", r -> arr(t("couponTemplates").stream().filter(c -> forGoods(c, str(r.b.has("item") ? r.b.getAsJsonObject("item") : null, "itemId")))
                .map(c -> couponTemplateView(c, r)).collect(Collectors.toList())));
        open("api/template/queryByIdList", r -> arr(t("couponTemplates").stream().filter(c -> strs(r.b, "ids", "idList").contains(str(c, "id")))
                .map(c -> couponTemplateView(c, r)).collect(Collectors.toList())));
        // Two limits apply: the user's coupons of this template against userLimitNum (default 1),
        // and receiveTotalNum against totalNum, which defaults to 0, so a template needs totalNum
        // set to be received. The coupon copies the template's rules and end time, starts now, and
        // sets the user's coupon flag.
        user("api/coupon/receive", r -> {
            JsonObject c = found("couponTemplates", "id", need(r.b, "Coupon", "templateId", "id"), "Coupon");
            long taken = where("coupons", x -> r.uid.equals(str(x, "userId")) && str(c, "id").equals(str(x, "templateId"))).size();
            if (taken >= intv(c, "userLimitNum", 1)) throw new Bad(BAD, "You have already received this coupon");
            if (intv(c, "receiveTotalNum", 0) >= intv(c, "totalNum", 0)) throw new Bad(BAD, "All coupons are gone");
            c.addProperty("receiveTotalNum", intv(c, "receiveTotalNum", 0) + 1);
            add("coupons", obj("couponId", nid("CP"), "userId", r.uid, "templateId", str(c, "id"), "couponName", str(c, "name"), "couponValue", num(c, "value", 0),
                    "thresholdAmount", num(c, "thresholdAmount", 0), "type", intv(c, "type", 1), "status", 1, "isDelete", 0,
                    "useRules", c.has("useRules") ? c.get("useRules") : arr(List.of(new JsonPrimitive(1))), "itemIds", c.has("itemIds") ? c.get("itemIds") : new JsonArray(),
                    "startTime", now(), "endTime", c.get("endTime"), "gmtCreate", String.valueOf(now()), "gmtModified", "", "version", "1",
                    "extension", obj("ACTUALLY_PRICE", 0.0, "SKU_TOTAL_PAY", 0.0, "BRAND", "", "ITEM_CODE", "", "SKU_BAR_CODE", "", "SKU_COST_PRICE", 0.0, "SKU_COST_TOTAL_PRICE", 0.0)));
            toggle("flags", r, "coupon", true);
            return "success";
        });
        // queryType picks a tab; without it each coupon is compared with its own state, so all of
        // the user's coupons are listed.
        user("api/coupon/queryList", r -> slice(where("coupons", c -> r.uid.equals(str(c, "userId")) && couponState(c) == intv(r.b, "queryType", couponState(c))), r.b));
        // the home asks on the day's first start, a guest's too: a guest has no coupon to be reminded of
        open("api/coupon/queryRemindCoupon", r -> arr(r.uid == null ? new ArrayList<JsonObject>() : where("coupons", c -> r.uid.equals(str(c, "userId")) && couponState(c) == 1)));
        user("api/coupon/getFlag", r -> has("flags", r, "coupon"));
        user("api/coupon/clearFlag", r -> !toggle("flags", r, "coupon", false));
        // Splits the user's usable coupons by whether the items reach their threshold on the goods
        // they apply to.
        user("api/coupon/filterCoupons", r -> {
            List<JsonObject> lines = itemLines(r);
            if (lines.isEmpty()) throw new Bad(BAD, "No items to order");
            List<JsonObject> valid = new ArrayList<>(), invalid = new ArrayList<>();
            for (JsonObject c : where("coupons", c -> r.uid.equals(str(c, "userId")) && couponState(c) == 1))
                (couponBase(c, lines) > 0 && num(c, "thresholdAmount", 0) <= couponBase(c, lines) ? valid : invalid).add(obj("couponId", str(c, "couponId"), "couponName", str(c, "couponName"),
                        "couponValue", str(c, "couponValue"), "thresholdAmount", str(c, "thresholdAmount"), "templateId", str(c, "templateId"),
                        "type", intv(c, "type", 1), "startTime", c.get("startTime"), "endTime", c.get("endTime")));
            return obj("validCoupons", arr(valid), "invalidCoupons", arr(invalid));
        });
        // An estimate for one SKU: price × quantity and the largest coupon value that applies and
        // whose threshold is met, without the base cap used when ordering. E.g. 3000 with a 500
        // coupon at threshold 2000 and a 1000 coupon at 5000 gives 500 and remainPrice 2500; a
        // guest gets 0.
        open("api/coupon/preCompute", r -> {
            JsonObject g = goods(need(r.b, "Item id", "itemId"));
            double price = unitPrice(r.user, sku(g, str(r.b, "skuId"))) * Math.max(1, intv(r.b, "quantity", intv(r.b, "amount", 1)));
            double best = r.uid == null ? 0 : where("coupons", c -> r.uid.equals(str(c, "userId")) && couponState(c) == 1 && forGoods(c, str(g, "id")) && num(c, "thresholdAmount", 0) <= price)
                    .stream().mapToDouble(c -> num(c, "couponValue", 0)).max().orElse(0);
            return obj("couponValue", best, "totalDiscount", best, "remainPrice", price - best, "items", new JsonArray(),
                    "stageMarketingCouponInfo", str(g, "stageMarketingCouponInfo"), // the goods' staged-marketing coupon
                    "couponsFilter", arr(t("couponTemplates").stream().filter(c -> forGoods(c, str(g, "id"))).map(c -> couponTemplateView(c, r)).collect(Collectors.toList())));
        });
        // Picks the saving the way couponFor does but only reports it; no coupon is marked.
        user("api/coupon/computeBestCoupon", r -> {
            List<JsonObject> lines = itemLines(r);
            double best = where("coupons", c -> r.uid.equals(str(c, "userId")) && couponState(c) == 1 && couponBase(c, lines) > 0 && num(c, "thresholdAmount", 0) <= couponBase(c, lines))
                    .stream().mapToDouble(c -> Math.min(couponBase(c, lines), num(c, "couponValue", 0))).max().orElse(0);
            return obj("computeResponse", obj("couponValue", best, "totalDiscount", best), "memberSaveFee", 0.0, "subsidyFee", 0.0, "memberSaveDesc", "");
        });

        // --- cart
        user("api/shoppingCart/addItemToCart", r -> { addToCart(r, r.b); return true; });
        // Each entry goes through addToCart in turn; one that fails ends the request with the
        // earlier entries already added.
        user("api/shoppingCart/addItemToCarts", r -> {
            for (JsonObject e : objs(r.b.getAsJsonArray("shoppingCartDTOS"))) addToCart(r, e);
            return true;
        });
        user("api/shoppingCart/queryCartItem", r -> cartView(str(r.b, "type").isEmpty() ? "0" : str(r.b, "type"), r));
        // Sets, rather than adds to, the quantity of the cart row for skuId, between 1 and the
        // SKU's stock.
        user("api/shoppingCart/updateItemNum", r -> {
            JsonObject c = null;
            for (JsonObject x : mine("cart", r)) if (str(x, "skuId").equals(need(r.b, "skuId", "skuId"))) c = x;
            if (c == null) throw new Bad(BAD, "The item is not in the cart");
            int qty = intv(r.b, "quantity", 0);
            if (qty < 1) throw new Bad(BAD, "At least one");
            if (qty > intv(sku(goods(str(c, "itemId")), str(c, "skuId")), "inventory", 0)) throw new Bad(BAD, "Not enough stock");
            c.addProperty("quantity", qty);
            return "success";
        });
        user("api/shoppingCart/delItemFromCartIds", r -> {
            List<String> ids = strs(r.b, "cartIds");
            t("cart").removeIf(c -> r.uid.equals(str(c, "userId")) && ids.contains(str(c, "cartId")));
            return "success";
        });

        // --- orders and payment
        user("api/order/calculatePrice", this::priceCheck);
        user("api/order/checkPopup", r -> obj("content", ""));
        user("api/order/checkNewUserOrder", r -> obj("isPopup", false, "goPageId", "", "limitActivityId", "", "remark", ""));
        user("api/order/commitOrder", this::commitOrder);
        // status -1, the default, means every status; keyWord must match a sub-order's name, so
        // only orders with sub-orders are listed. Newest first.
        user("api/order/getBuyerOrders", r -> {
            int status = intv(r.b, "status", -1);
            String k = str(r.b, "keyWord").toLowerCase();
            List<JsonObject> l = where("orders", o -> r.uid.equals(str(o, "userId")) && (status == -1 || intv(o, "status", 0) == status)
                    && objs(o.getAsJsonArray("subOrders")).stream().anyMatch(s -> str(s, "itemName").toLowerCase().contains(k)));
            l.sort(Comparator.comparingLong(o -> -o.get("gmtCreate").getAsLong()));
            return slice(l.stream().map(this::orderView).collect(Collectors.toList()), r.b);
        });
        user("api/order/getOrderById", r -> orderView(order(r)));
        // The timeout is 30 minutes after creation, the span commitOrder writes as ORDER_TIME_OUT.
        user("api/order/getOrderTimeoutInfo", r -> obj("currentTimestamp", now(), "timeout", order(r).get("gmtCreate").getAsLong() + 30 * 60 * 1000L));
        // Only an unpaid order can be cancelled: its stock comes back, its coupon is usable again
        // and its gold and credits are given back.
        user("api/order/cancelOrder", r -> {
            JsonObject o = order(r);
            if (intv(o, "status", 0) != 0) throw new Bad(BAD, "Only an unpaid order can be cancelled");
            o.addProperty("status", 4);
            o.addProperty("cancelReason", str(r.b, "remark", "reason"));
            for (JsonObject so : objs(o.getAsJsonArray("subOrders"))) { // the stock comes back
                JsonObject sk = sku(goods(str(so, "itemId")), str(so, "skuId"));
                sk.addProperty("inventory", String.valueOf(intv(sk, "inventory", 0) + intv(so, "amount", 1)));
            }
            if (!str(o, "couponId").isEmpty()) found("coupons", "couponId", str(o, "couponId"), "Coupon").addProperty("status", 1);
            spend(r.user, o.getAsJsonObject("orderPrice").getAsJsonArray("discountDTOList"), -1);
            return true;
        });
        // Confirms receipt: shipped (2) becomes received (3).
        user("api/order/confirmOrder", r -> {
            JsonObject o = order(r);
            if (intv(o, "status", 0) != 2) throw new Bad(BAD, "The order has not been shipped");
            o.addProperty("status", 3);
            return true;
        });
        // afterSaleCount counts refunds not yet closed, any status but 2, 3 and 4.
        user("api/order/getDifOrderStatusCountByUserId", r -> {
            List<JsonObject> l = mine("orders", r);
            return obj("waitPayCount", l.stream().filter(o -> intv(o, "status", 0) == 0).count(), "waitShipCount", l.stream().filter(o -> intv(o, "status", 0) == 1).count(),
                    "shippedCount", l.stream().filter(o -> intv(o, "status", 0) == 2).count(),
                    "afterSaleCount", where("refunds", f -> r.uid.equals(str(f, "userId")) && intv(f, "status", 0) != 2 && intv(f, "status", 0) != 3 && intv(f, "status", 0) != 4).size());
        });
        user("api/order/querySubOrderBySubOrderId", r -> {
            String id = need(r.b, "Sub-order", "subOrderId");
            for (JsonObject o : mine("orders", r)) for (JsonElement s : orderView(o).getAsJsonArray("subOrders"))
                if (id.equals(str(s.getAsJsonObject(), "subOrderId"))) return s;
            throw new Bad(BAD, "Sub-order not found");
        });
        // The order's parcels, each with the sub-orders it carries.
        user("api/order/queryLogistics", r -> {
            JsonObject o = order(r);
            return arr(where("parcels", x -> str(o, "orderId").equals(str(x, "masterOrderId"))).stream().map(x -> {
                JsonObject v = x.deepCopy();
                v.add("subOrderDTOList", arr(objs(o.getAsJsonArray("subOrders")).stream().filter(so -> str(so, "subOrderId").equals(str(x, "subOrderId"))).collect(Collectors.toList())));
                return v;
            }).collect(Collectors.toList()));
        });
        user("api/order/queryOrderLogisticsPackage", r -> {
            JsonObject o = order(r);
            List<JsonObject> l = where("parcels", x -> str(o, "orderId").equals(str(x, "masterOrderId")));
            return obj("orderId", str(o, "orderId"), "packageCount", l.size(), "trackNumber", l.isEmpty() ? "" : str(l.get(0), "deliveryOrderId"));
        });
        // traceDTOS holds only the parcel's newest entry.
        user("api/logistics/queryLogisticsDetailByTrackNumber", r -> {
            JsonObject x = found("parcels", "deliveryOrderId", need(r.b, "Tracking number", "trackNumber"), "Parcel");
            JsonObject o = row("orders", "orderId", str(x, "masterOrderId")), d = o.getAsJsonObject("deliverInfo");
            JsonObject last = x.getAsJsonObject("newestLogistics");
            return obj("orderId", str(o, "orderId"), "trackNumber", str(x, "deliveryOrderId"), "companyCode", str(x, "logisticsCompanyCode"),
                    "companyName", str(x, "logisticsCompanyName"), "status", str(x, "status"), "receiverName", str(d, "receiverName"), "receiverPhone", str(d, "receiverPhone"),
                    "receiverProvinceName", str(d, "provinceName"), "receiverCityName", str(d, "cityName"), "receiverAreaName", str(d, "areaName"),
                    "receiverAddress", str(d, "detail"), "traceDTOS", arr(List.of(last)), "acceptStation", str(last, "acceptStation"), "acceptTime", str(last, "acceptTime"));
        });
        user("api/pay/sign", r -> {
            JsonObject o = order(r);
            if (intv(o, "status", 0) != 0) throw new Bad(BAD, "The order is not waiting for payment");
            // the payment SDK stand-ins answer "not paid": the order stays unpaid
            return obj("aliPaySignResultDTO", obj("aliPayResponseBody", "stub-unpaid"), "wxPaySignResultDTO", obj("appId", "", "partnerId", "", "prepayId", "stub-unpaid",
                    "nonceStr", "", "timeStamp", "", "packageStr", "", "paySign", "", "signType", ""));
        });
        // Paid means any status but 0 (unpaid) and 4 (cancelled).
        user("api/pay/queryPayStatus", r -> intv(order(r), "status", 0) != 0 && intv(order(r), "status", 0) != 4);
        user("api/pay/accountPay", r -> { payFromBalance(r); return true; });
        user("api/payGift/isPopup", r -> paidRules("payGifts", order(r)).stream().findFirst() // the gift pop-up of the first gift rule the paid order meets
                .map(g -> obj("isPopup", 1, "popupConfig", g.get("popupConfig").toString())).orElse(obj("isPopup", 0, "popupConfig", "")));
        user("api/prizeRecord/queryIsLottery", r -> { // the wheel, while the user has plays left, after an order that meets a lottery rule
            JsonObject o = order(r);
            JsonObject rule = paidRules("lotteryRules", o).stream().findFirst().orElse(null);
            return obj("isLottery", rule != null && intv(r.user, "lotteryTimes", 0) > 0, "lotteryType", rule == null ? "" : str(rule, "lotteryType"), "businessId", str(o, "orderId"), "shareTitle", "");
        });
        user("api/orderUser/query", r -> arr(mine("orderUsers", r)));
        user("api/orderUser/add", r -> add("orderUsers", obj("id", nid("OU"), "userId", r.uid, "realName", need(r.b, "Real name", "realName"), "idCard", idCard(r.b))));
        user("api/orderUser/edit", r -> {
            JsonObject u = mineFound("orderUsers", "id", r, "Order user", "orderUserId", "id");
            u.addProperty("realName", need(r.b, "Real name", "realName"));
            u.addProperty("idCard", idCard(r.b));
            return true;
        });
        user("api/orderUser/remove", r -> t("orderUsers").remove(mineFound("orderUsers", "id", r, "Order user", "orderUserId", "id")));
        user("api/orderUser/queryOrderUserDetail", r -> mineFound("orderUsers", "id", r, "Order user", "orderUserId", "id"));

        // --- refunds
        user("api/refundOrder/queryRefundOrderReasons", r -> arr(t("refundReasons")));
        user("api/logistics/queryLogisticsCompany", r -> arr(t("logisticsCompanies")));
        // A refund covers one sub-order of a paid order with no refund open, for more than 0 and
        // at most price × amount, e.g. 2 units at 1500 allow up to 3000.
        user("api/refundOrder/commitRefund", r -> {
            JsonObject o = order(r);
            if (intv(o, "status", 0) == 0 || intv(o, "status", 0) == 4) throw new Bad(BAD, "The order was not paid");
            String subId = need(r.b, "Sub-order", "subOrderId");
            JsonObject so = objs(o.getAsJsonArray("subOrders")).stream().filter(s -> subId.equals(str(s, "subOrderId")))
                    .findFirst().orElseThrow(() -> new Bad(BAD, "Sub-order not found"));
            if (intv(so, "refundStatus", 0) != 0) throw new Bad(BAD, "A refund is already open for this item");
            double amount = num(r.b, "refundAmount", 0), max = num(so, "price", 0) * intv(so, "amount", 1);
            if (amount <= 0 || amount > max) throw new Bad(BAD, "The refund amount must be between 0 and " + max);
            int type = intv(r.b, "type", 1);
            JsonObject f = add("refunds", obj("refundOrderId", nid("R"), "userId", r.uid, "masterOrderId", str(o, "orderId"), "subOrderId", subId,
                    "type", type, "bizType", "1", "refundAmount", amount, "content", str(r.b, "content"), "refundExplain", str(r.b, "refundExplain"),
                    "resourceList", r.b.has("resourceList") ? r.b.get("resourceList") : new JsonArray(), "gmtCreate", now(), "rejectReason", ""));
            setRefundStatus(f, type == 0 ? 1 : 5, "Refund requested"); // the app: 0 refund only (in progress), 1 return and refund (waits for review)
            return str(f, "refundOrderId");
        });
        // Copies the editable fields as sent, then puts the refund back into progress or review by
        // its type.
        user("api/refundOrder/updateRefund", r -> {
            JsonObject f = mineFound("refunds", "refundOrderId", r, "Refund", "refundOrderId");
            for (String k : new String[]{"refundAmount", "content", "refundExplain", "resourceList", "type"}) if (r.b.has(k)) f.add(k, r.b.get(k));
            setRefundStatus(f, intv(f, "type", 1) == 0 ? 1 : 5, "Refund changed");
            return true;
        });
        // Refunds in status 2, 3 or 4 are closed and can't be cancelled.
        user("api/refundOrder/cancelRefund", r -> {
            JsonObject f = mineFound("refunds", "refundOrderId", r, "Refund", "refundOrderId");
            if (intv(f, "status", 0) == 2 || intv(f, "status", 0) == 3 || intv(f, "status", 0) == 4) throw new Bad(BAD, "The refund is already closed");
            setRefundStatus(f, 2, "Cancelled by the buyer");
            return true;
        });
        // Sending the goods back moves the refund to status 1 through both the add and the update
        // route.
        H returnParcel = r -> {
            JsonObject f = mineFound("refunds", "refundOrderId", r, "Refund", "refundOrderId");
            f.addProperty("deliveryOrderId", need(r.b, "Tracking number", "deliveryOrderId", "trackNumber"));
            f.addProperty("logisticsCompany", str(r.b, "logisticsCompany", "companyName", "companyCode"));
            f.add("refundOrderLogisticsDTO", obj("deliveryOrderId", str(f, "deliveryOrderId"), "logisticsCompany", str(f, "logisticsCompany")));
            setRefundStatus(f, 1, "Parcel sent back");
            return true;
        };
        user("api/refundOrder/addRefundLogistics", returnParcel);
        user("api/refundOrder/updateRefundLogistics", returnParcel);
        user("api/refundOrder/queryDetails", r -> refundView(mineFound("refunds", "refundOrderId", r, "Refund", "refundOrderId")));
        // status and type are sent as strings in the list.
        user("api/refundOrder/queryList", r -> slice(mine("refunds", r).stream().map(f -> {
            JsonObject v = refundView(f);
            v.addProperty("status", str(f, "status"));
            v.addProperty("type", str(f, "type"));
            return v;
        }).collect(Collectors.toList()), r.b));
        user("api/refundOrder/queryNegotiateHistory", r -> arr(where("refundHistory", h -> str(h, "refundOrderId").equals(need(r.b, "Refund", "refundOrderId", "id")))));

        // --- group-buys
        user("api/groupon/freeGroupon", r -> {
            // Opens a group with the caller already a member and no order; answers the new group
            // id.
            JsonObject tpl = template(need(r.b, "Group-buy", "templateId"));
            return add("groupons", obj("id", nid("GP"), "templateId", str(tpl, "id"), "itemId", str(tpl, "itemId"), "leaderId", r.uid,
                    "members", arr(List.of(new JsonPrimitive(r.uid))), "needNum", intv(tpl, "num", 2), "status", "0", "startTime", now(),
                    "endTime", now() + intv(tpl, "limitTime", 24) * 3600_000L)).get("id").getAsString();
        });
        user("api/groupon/queryDetails", r -> grouponView(found("groupons", "id", need(r.b, "Group-buy", "grouponId", "id"), "Group-buy"), r));
        // after paying, the cashier passes the order (a new group has no id yet): the group is the order's
        user("api/groupon/paySuccess", r -> grouponView(found("groupons", "id", str(r.b, "grouponId").isEmpty()
                ? str(order(r).getAsJsonObject("extension"), "GROUPON_ID") : str(r.b, "grouponId"), "Group-buy"), r));
        // my group-buys: normal ones, or (type 2) super ones; each row as both lists read it
        user("api/groupon/queryMyList", r -> slice(where("groupons", g -> strs(g, "members").contains(r.uid) && (str(r.b, "status").isEmpty() || str(r.b, "status").equals(str(g, "status")))
                && "2".equals(str(r.b, "type")) == (row("superGrouponTemplates", "id", str(g, "templateId")) != null)).stream()
                .map(g -> {
                    JsonObject v = superView(g);
                    v.addProperty("grouponId", str(g, "id"));
                    JsonObject o = myGroupOrder(g, r);
                    v.add("orderDTO", o == null ? null : orderView(o));
                    return v;
                }).collect(Collectors.toList()), r.b));
        // Super groups the caller leads, filtered by status when one is sent and sorted by
        // groupOrder.
        user("api/groupon/openSuperGrouponList", r -> arr(where("groupons", g -> r.uid.equals(str(g, "leaderId")) && row("superGrouponTemplates", "id", str(g, "templateId")) != null
                && (intv(r.b, "status", -1) == -1 || str(r.b, "status").equals(str(g, "status")))).stream().sorted(groupOrder(r.b)).map(g -> superView(g)).collect(Collectors.toList())));
        open("api/groupon/queryRandomGroupon", r -> { // open groups of the template and goods that someone paid for, and that I'm not in
            // Groups with no members yet, opened by an order not yet paid, are left out.
            List<JsonObject> open = where("groupons", g -> "0".equals(str(g, "status")) && !strs(g, "members").isEmpty() && !strs(g, "members").contains(r.uid)
                    && (str(r.b, "templateId").isEmpty() || str(r.b, "templateId").equals(str(g, "templateId"))) && (str(r.b, "itemId").isEmpty() || str(r.b, "itemId").equals(str(g, "itemId"))));
            return obj("totalNum", String.valueOf(open.size()), "grouponInfoResList", arr(open.stream().map(g -> { // limitNum: places left; needNum: the group's size
                JsonObject leader = row("users", "userId", str(g, "leaderId"));
                return obj("grouponId", str(g, "id"), "templateId", str(g, "templateId"), "userId", str(g, "leaderId"), "nickName", str(leader, "nickName"),
                        "headPicUrl", str(leader, "headPicUrl"), "limitNum", intv(g, "needNum", 2) - strs(g, "members").size(), "needNum", intv(g, "needNum", 2), "endTime", g.get("endTime"));
            }).collect(Collectors.toList())));
        });
        open("api/item/querySuperGrouponItem", r -> arr(t("superGrouponTemplates").stream().map(x -> {
            JsonObject v = goodsView(goods(str(x, "itemId")), r);
            v.add("grouponItemDTO", obj("minSalePrice", num(x, "price", 0), "grouponTemplateId", str(x, "id")));
            return v;
        }).collect(Collectors.toList())));

        // --- zones, bundles, packages, membership
        H activities = r -> arr(where("activities", a -> str(r.b, "categoryId").isEmpty() || str(r.b, "categoryId").equals(str(a, "categoryId"))));
        // Pages every activity; the body's filters are not read here.
        open("api/activity/pageQueryActivity", r -> page(where("activities", a -> true), r.b));
        open("api/activity/queryActivityByCategoryId", activities);
        // One row per new-pool type ("1", "2", "3") telling whether that pool is empty.
        open("api/itemNewPool/queryItemNewPoolListIsEmpty", r -> page(List.of("1", "2", "3").stream().map(type -> obj("type", type, "isEmpty", where("newPool", n -> type.equals(str(n, "type"))).isEmpty()))
                .collect(Collectors.toList()), r.b));
        // the filter headers of the categories (ids) and those below: the brand header ("品牌") when their goods have brands, then one per
        // attribute, whose id is the attribute's (attributes holds one row per value: attrId, attrName, attrValue, its goods itemIds)
        open("api/attribute/queryAttributeByCategoryIds", r -> {
            Set<String> cats = new HashSet<>();
            strs(r.b, "ids").forEach(id -> cats.addAll(categoryIds(id)));
            Map<String, JsonObject> heads = new LinkedHashMap<>();
            // Headers keep insertion order, brand first; putIfAbsent keeps one header per attrId,
            // named by its first row.
            if (t("goods").stream().anyMatch(g -> cats.contains(str(g, "categoryId")) && !str(g, "brandId").isEmpty())) heads.put("", obj("id", "0", "attrId", "0", "attrName", "品牌", "type", str(r.b, "type")));
            for (JsonObject a : where("attributes", a -> cats.contains(str(a, "categoryId"))))
                heads.putIfAbsent(str(a, "attrId"), obj("id", str(a, "attrId"), "attrId", str(a, "attrId"), "attrName", str(a, "attrName"), "type", str(a, "type")));
            return arr(new ArrayList<>(heads.values()));
        });
        open("api/attribute/queryAttributeValueById", r -> { // a header's values, each once
            String id = need(r.b, "Attribute", "id");
            Map<String, JsonObject> values = new LinkedHashMap<>();
            for (JsonObject a : where("attributes", a -> id.equals(str(a, "attrId")))) values.putIfAbsent(str(a, "attrValue"), a);
            return arr(new ArrayList<>(values.values()));
        });
        open("api/dist/gradePackage/queryByActivityId", r -> arr(where("gradePackages", p -> str(p, "activityId").equals(str(r.b, "id"))).stream().map(p -> {
            JsonObject v = p.deepCopy(); // a combo's goods, each at its price in the combo (amounts in cents)
            v.add("itemDTOS", arr(objs(v.remove("items").getAsJsonArray()).stream().map(i -> {
                JsonObject g = goodsView(goods(str(i, "itemId")), r);
                g.add("packagePrice", i.get("packagePrice"));
                return g;
            }).collect(Collectors.toList())));
            return v;
        }).collect(Collectors.toList())));
        open("api/distGrouponItem/progress", r -> { // a leader's distributor group-buy: what the friends they invited bought of its goods, against the ladder's threshold
            JsonObject tpl = found("distGrouponTemplates", "id", need(r.b, "Group-buy", "templateId"), "Group-buy");
            Set<String> friends = where("users", u -> r.uid != null && r.uid.equals(str(u, "superUserId"))).stream().map(u -> str(u, "userId")).collect(Collectors.toSet());
            // Counts units of the template's goods in paid, shipped or received orders (status 1
            // to 3) of the users whose referrer is the caller.
            int sold = where("orders", o -> friends.contains(str(o, "userId")) && intv(o, "status", 0) >= 1 && intv(o, "status", 0) <= 3).stream()
                    .flatMap(o -> objs(o.getAsJsonArray("subOrders")).stream()).filter(s -> str(tpl, "itemId").equals(str(s, "itemId"))).mapToInt(s -> intv(s, "amount", 1)).sum();
            int threshold = intv(tpl, "thresholdNum", 0);
            // percentage is integer division capped at 100, e.g. 7 sold of 20 gives 35;
            // rewardAmount adds the ladder commission once sales reach the threshold.
            return obj("isLadderReward", threshold > 0, "commonRewardDesc", str(tpl, "commonRewardDesc"), "ladderRewardDesc", str(tpl, "ladderRewardDesc"),
                    "percentage", threshold > 0 ? Math.min(100, sold * 100 / threshold) : 0, "sellNum", String.valueOf(sold), "thresholdNum", String.valueOf(threshold),
                    "ladderRewardAmount", str(tpl, "ladderCommission"), "rewardAmount", num(tpl, "commission", 0) + (threshold > 0 && sold >= threshold ? num(tpl, "ladderCommission", 0) : 0));
        });
        user("api/assist/filterUserAssist", r -> obj("validAssistGolds", arr(assistGolds(r, itemLines(r)))));
        // A guest's share is accepted but not recorded.
        open("api/lottery/addTimesAfterShare", r -> { if (r.uid != null) add("shares", obj("userId", r.uid, "time", now())); return true; });
        open("api/page/queryPageNewData", r -> arr(objs(r.b.getAsJsonArray("pageReqs")).stream().map(q -> row("pages", "id", str(q, "id"))).filter(x -> x != null).collect(Collectors.toList())));
        open("api/mnPackage/queryById", r -> {
            JsonObject m = found("mnPackages", "id", need(r.b, "Bundle", "id", "mnPackageId"), "Bundle").deepCopy();
            m.addProperty("nowTime", now());
            return m;
        });
        open("api/mnPackage/queryItemById", r -> page(strs(found("mnPackages", "id", need(r.b, "Bundle", "mnPackageId", "id"), "Bundle"), "itemIds")
                .stream().map(id -> goodsView(goods(id), r)).collect(Collectors.toList()), r.b));
        user("api/mnPackage/queryMarketShoppingCart", r -> arr(where("marketCart", c -> r.uid.equals(str(c, "userId")) && str(c, "marketId").equals(str(r.b, "marketId", "id")))
                .stream().map(c -> {
                    JsonObject g = goods(str(c, "itemId")), item = goodsView(g, r);
                    item.add("skuDTOS", arr(objs(item.getAsJsonArray("skuDTOS")).stream().filter(k -> str(k, "id").equals(str(c, "skuId"))).collect(Collectors.toList()))); // the bag's SKU (the app reads skuDTOS[0])
                    return obj("itemId", str(g, "id"), "itemName", str(g, "itemName"), "quantity", intv(c, "quantity", 1), "itemDTO", item, "skuDTO", sku(g, str(c, "skuId")));
                }).collect(Collectors.toList())));
        // Sets one SKU's quantity in a bundle bag: the old row is removed first, so 0 or less
        // leaves it removed. The market id may name an mnPackages row or an upgrade package.
        H marketCart = r -> {
            String market = need(r.b, "Bundle", "marketId"); // an MN bundle or an upgrade package
            if (row("mnPackages", "id", market) == null) found("upPackages", "id", market, "Bundle");
            JsonObject s = sku(goods(need(r.b, "Item id", "itemId")), str(r.b, "skuId"));
            int qty = intv(r.b, "quantity", 1);
            t("marketCart").removeIf(c -> r.uid.equals(str(c, "userId")) && market.equals(str(c, "marketId")) && str(s, "id").equals(str(c, "skuId")));
            if (qty > intv(s, "inventory", 0)) throw new Bad(BAD, "Not enough stock");
            if (qty > 0) add("marketCart", obj("userId", r.uid, "marketId", market, "itemId", str(r.b, "itemId"), "skuId", str(s, "id"), "quantity", qty));
            return "success";
        };
        user("api/mnPackage/addMarketShoppingCart", marketCart);
        user("api/mnPackage/updateMarketShoppingCartNum", marketCart);
        user("api/mnPackage/deleteMarketShoppingCart", r -> {
            String market = need(r.b, "Bundle", "marketId", "id");
            t("marketCart").removeIf(c -> r.uid.equals(str(c, "userId")) && market.equals(str(c, "marketId")) && (str(r.b, "skuId").isEmpty() || str(r.b, "skuId").equals(str(c, "skuId"))));
            return "success";
        });
        open("api/upPackage/queryById", r -> upPackageView(found("upPackages", "id", need(r.b, "Package", "id", "upPackageId"), "Package"), r));
        // Each filter applies only when sent; isContainItem "true" adds each package's goods.
        open("api/upPackage/queryPage", r -> slice(where("upPackages", u -> List.of("gradeCode", "type", "itemType").stream().allMatch(k -> str(r.b, k).isEmpty() || str(r.b, k).equals(str(u, k))))
                .stream().map(u -> Boolean.parseBoolean(str(r.b, "isContainItem")) ? upPackageView(u, r) : u).collect(Collectors.toList()), r.b));
        open("api/upPackage/queryByGradeCodeAndType", r -> where("upPackages", u -> str(r.b, "gradeCode").equals(str(u, "gradeCode"))
                && (str(r.b, "type").isEmpty() || str(r.b, "type").equals(str(u, "type")))).stream().findFirst().orElse(null));
        open("api/upPackageItem/queryPage", r -> {
            JsonObject u = found("upPackages", "id", need(r.b, "Package", "upPackageId", "id"), "Package");
            return slice(strs(u, "itemIds").stream().map(id -> obj("id", id, "upPackageId", str(u, "id"), "itemId", id, "itemType", "1", "amount", "1",
                    "itemDTO", goodsView(goods(id), r))).collect(Collectors.toList()), r.b);
        });
        // Creates an unpaid membership order at the price of the first package with gradeCode "2";
        // it has no sub-orders and an empty address.
        user("api/dist/user/commitSeniorGradeOrder", r -> {
            JsonObject u = where("upPackages", x -> "2".equals(str(x, "gradeCode"))).stream().findFirst().orElseThrow(() -> new Bad(BAD, "No membership on sale"));
            String id = nid("O");
            add("orders", obj("orderId", id, "userId", r.uid, "status", 0, "gmtCreate", now(), "payTime", null, "payType", 0, "tradeMode", null, "remark", str(r.b, "remark"),
                    "score", "0", "sellerNick", "", "packageCount", 0, "flags", obj("cycleCardOrder", false), "subOrders", new JsonArray(),
                    "deliverInfo", obj("receiverName", "", "receiverPhone", "", "provinceName", "", "cityName", "", "areaName", "", "detail", ""),
                    "orderPrice", obj("originalPrice", num(u, "price", 0), "deliveryFee", 0.0, "discountFee", 0.0, "totalDiscountFee", 0.0, "ratePrice", 0.0, "payPrice", num(u, "price", 0)),
                    "extension", obj("ORDER_TYPE", "membership"), "couponId", ""));
            return obj("orderId", id, "price", num(u, "price", 0));
        });
        user("api/dist/user/paySeniorGrade", r -> {
            if (intv(order(r), "status", 0) != 0) throw new Bad(BAD, "The order is not waiting for payment");
            return obj("aliPaySignResultDTO", obj("aliPayResponseBody", "stub-unpaid"), "wxPaySignResultDTO", obj("prepayId", "stub-unpaid"));
        });
        user("api/offlineRemit/queryArrivalInfoConfig", r -> seed.get("arrivalInfo"));
        // The user's latest transfer record, or null when there is none.
        user("api/offlineRemit/queryOfflineRemitRecord", r -> mine("remits", r).stream().reduce((a, b) -> b).orElse(null));
        // The receipt is required; the amount due comes from the seed's arrivalInfo, not from the
        // body.
        user("api/offlineRemit/manualTransferRequest", r -> {
            need(r.b, "Receipt", "resources");
            JsonObject bank = seed.getAsJsonObject("arrivalInfo"); // the amount due is the shop's; the account paid from is the member's
            // The id is seq++ used directly, a bare number drawn from the same counter as nid.
            return put("remits", obj("id", seq++, "userId", r.uid, "status", 0, "processEndFlag", 0, "type", intv(r.b, "type", 1), "payType", intv(r.b, "payType", 1),
                    "resources", str(r.b, "resources"), "remark", str(r.b, "remark"), "amount", num(bank, "amount", 0), "accountName", need(r.b, "Account name", "accountName"),
                    "bankName", need(r.b, "Bank", "bankName"), "cardNumber", need(r.b, "Card number", "cardNumber"), "gmtCreate", now(), "gmtModified", now()));
        });
        user("api/offlineRemit/updateOfflineRemitRecord", r -> { // the member closes a rejected transfer before remitting again
            JsonObject x = mine("remits", r).stream().reduce((a, b) -> b).orElseThrow(() -> new Bad(BAD, "Transfer record not found"));
            x.addProperty("processEndFlag", intv(r.b, "processEndFlag", 1));
            x.addProperty("gmtModified", now());
            return true;
        });
        user("api/vod/createUploadVideo", r -> obj("requestId", nid("VR"), "videoId", nid("V"), "uploadAddress", "stub", "uploadAuth", "stub"));
        user("api/vod/refreshUploadVideo", r -> obj("requestId", nid("VR"), "videoId", need(r.b, "Video id", "videoId"), "uploadAddress", "stub", "uploadAuth", "stub"));
        // Built as an Env with code and success as strings, unlike env, which writes them as a
        // number and a boolean.
        open("api/address/base/queryAddressBaseInfo", r -> new Env(obj("code", "200", "success", "true", "message", "success",
                "data", arr(where("regions", x -> str(r.b, "parentCode").equals(str(x, "parentCode")))))));
        open("api/navigation/activity/queryList", r -> t("momentNavigations").stream().findFirst().orElse(null)); // the community's activity strip
        // mediumCount counts the posts tagged with the topic's name.
        open("api/topic/detail", r -> {
            JsonObject tp = found("topics", "id", need(r.b, "Topic", "id"), "Topic");
            return obj("id", str(tp, "id"), "name", str(tp, "name"), "mediumCount", String.valueOf(where("posts", p -> strs(p, "topicList").contains(str(tp, "name"))).size()));
        });

        // --- community
        open("api/module/queryList", r -> arr(t("modules")));
        open("api/topic/list", r -> arr(where("topics", x -> str(x, "name").toLowerCase().contains(str(r.b, "name", "keyWord", "keyword").toLowerCase()))));
        open("api/topic/hot/list", r -> arr(t("topics")));
        open("api/group/queryGroupList", r -> arr(t("groups")));
        // Name search ignoring case; an empty name lists every circle.
        H circles = r -> arr(where("circles", c -> str(c, "name").toLowerCase().contains(str(r.b, "name", "keyWord").toLowerCase())).stream().map(c -> circleView(c, r)).collect(Collectors.toList()));
        open("api/circle/queryCircleList", circles);
        open("api/circle/queryCirclePage", circles);
        open("api/shortMedium/queryCircleByItemIds", r -> { // the circles that have posts about the goods
            List<String> items = strs(r.b, "itemIds");
            Set<String> ids = where("posts", p -> strs(p, "itemIdList").stream().anyMatch(items::contains)).stream().flatMap(p -> strs(p, "circleIds").stream()).collect(Collectors.toSet());
            return arr(where("circles", c -> ids.contains(str(c, "id"))).stream().map(c -> circleView(c, r)).collect(Collectors.toList()));
        });
        user("api/circle/queryJoinedCircleList", r -> arr(where("circles", c -> has("circleJoins", r, str(c, "id"))).stream().map(c -> circleView(c, r)).collect(Collectors.toList())));
        open("api/circle/queryCircleDetailById", r -> circleView(found("circles", "id", need(r.b, "Circle", "id", "circleId"), "Circle"), r));
        user("api/circle/joinCircle", r -> toggle("circleJoins", r, str(found("circles", "id", need(r.b, "Circle", "circleId", "id"), "Circle"), "id"), true));
        user("api/circle/unJoinCircle", r -> !toggle("circleJoins", r, need(r.b, "Circle", "circleId", "id"), false));
        H feed = r -> page(postQuery(r, p -> true), r.b);
        open("api/medium/queryPage", feed);
        open("api/shortMedium/recommend", feed);
        user("api/followUser/queryMediumByFollow", r -> page(postQuery(r, p -> has("follows", r, str(p, "userId"))), r.b));
        // Posts favourited (likes key "2:" plus the post id) by the body's user or the caller; a
        // guest with no userId reads as "null", which matches no row.
        open("api/followUser/queryFavorMedium", r -> {
            String uid = str(r.b, "userId").isEmpty() ? String.valueOf(r.uid) : str(r.b, "userId");
            Set<String> favs = where("likes", x -> uid.equals(str(x, "userId")) && str(x, "key").startsWith("2:")).stream().map(x -> str(x, "key").substring(2)).collect(Collectors.toSet());
            return page(postQuery(r, p -> favs.contains(str(p, "mediumId"))), r.b);
        });
        H onePost = r -> postView(found("posts", "mediumId", need(r.b, "Post", "mediumId", "id"), "Post"), r);
        open("api/shortMedium/queryById", onePost);
        open("api/medium/queryById", onePost);
        // A new post starts with zero counts; savePost fills it and publishes it at once.
        user("api/shortMedium/add", r -> { savePost(r, add("posts", obj("mediumId", nid("M"), "userId", r.uid, "likeNumber", 0, "favorNumber", 0, "shareNumber", 0))); return true; });
        user("api/shortMedium/update", r -> { savePost(r, mineFound("posts", "mediumId", r, "Post", "mediumId", "id")); return true; });
        user("api/shortMedium/delete", r -> { t("posts").remove(mineFound("posts", "mediumId", r, "Post", "mediumId", "id")); return "success"; });
        user("api/mediumWarnRecord/add", r -> put("reports", obj("userId", r.uid, "mediumId", str(found("posts", "mediumId", need(r.b, "Post", "mediumId"), "Post"), "mediumId"),
                "content", need(r.b, "Reason", "content"), "time", now())));
        user("api/optMedium/affirm", r -> react(r, true));
        user("api/optMedium/cancel", r -> react(r, false));
        user("api/followUser/follow", r -> {
            String id = str(found("users", "userId", need(r.b, "User", "authorUserId", "followUserId", "userId"), "User"), "userId");
            if (id.equals(r.uid)) throw new Bad(BAD, "You can't follow yourself");
            toggle("follows", r, id, true);
            return "success";
        });
        user("api/followUser/cancel", r -> { toggle("follows", r, need(r.b, "User", "authorUserId", "followUserId", "userId"), false); return "success"; });
        // follows: userId follows key; "queryAuthor" lists the authors a user (followUserId) follows, "queryFollow" the followers of an author (authorUserId)
        open("api/followUser/queryAuthor", r -> followList(r, true));
        open("api/followUser/queryFollow", r -> followList(r, false));
        user("api/score/queryScore", r -> obj("score", str(r.user, "score")));
        user("api/score/queryScoreFlow", r -> slice(where("scoreFlow", x -> r.uid.equals(str(x, "userId")) && str(x, "changeType").equals(str(r.b, "changeType"))), r.b));
        // the hot circles: the ones with the most approved posts, each an icon that opens its circle
        open("api/navigation/hot/queryList", r -> arr(t("circles").stream().sorted(Comparator.comparingInt(c -> -where("posts", p -> "4".equals(str(p, "status")) && strs(p, "circleIds").contains(str(c, "id"))).size()))
                .map(c -> obj("id", str(c, "id"), "circleId", str(c, "id"), "circleName", str(c, "name"), "navigationName", str(c, "name"), "navigationImage", str(c, "icon")))
                .collect(Collectors.toList())));
        // the goods that the posts of a topic (type 1, by name) or of a circle (circleId) show, each once
        open("api/topic/queryItemList", r -> arr(where("posts", p -> "1".equals(str(r.b, "type")) ? strs(p, "topicList").contains(str(r.b, "topic"))
                : strs(p, "circleIds").contains(str(r.b, "circleId"))).stream().flatMap(p -> strs(p, "itemIdList").stream()).distinct()
                .map(id -> row("goods", "id", id)).filter(Objects::nonNull).map(g -> goodsView(g, r)).collect(Collectors.toList())));

        // --- messages
        user("api/message/queryAllWaitReadNumByUserId", r -> (int) mine("messages", r).stream().filter(m -> !m.get("read").getAsBoolean()).count());
        // One row per type in first-seen order, titled and dated by its first message.
        user("api/message/queryMessageTypeListByUserId", r -> {
            Map<String, List<JsonObject>> byType = mine("messages", r).stream().collect(Collectors.groupingBy(m -> str(m, "type"), LinkedHashMap::new, Collectors.toList()));
            return arr(byType.entrySet().stream().map(e -> obj("type", e.getKey(), "title", str(e.getValue().get(0), "title"),
                    "gmtPushTime", e.getValue().get(0).get("gmtCreate"), "waitReadNum", e.getValue().stream().filter(m -> !m.get("read").getAsBoolean()).count()))
                    .collect(Collectors.toList()));
        });
        user("api/message/queryMessageListByUserId", r -> slice(where("messages", m -> r.uid.equals(str(m, "userId")) && (str(r.b, "type").isEmpty() || str(r.b, "type").equals(str(m, "type")))), r.b));
        user("api/message/cleanWaitReadNum", r -> {
            mine("messages", r).stream().filter(m -> str(r.b, "type").isEmpty() || str(r.b, "type").equals(str(m, "type"))).forEach(m -> m.addProperty("read", true));
            return true;
        });
        // Switches are stored as "off" rows, so a user with no rows has every push on.
        user("api/message/queryPushSwitch", r -> obj("followPush", has("pushOff", r, "followPush") ? "0" : "1",
                "likeCollectionPush", has("pushOff", r, "likeCollectionPush") ? "0" : "1", "sharePush", has("pushOff", r, "sharePush") ? "0" : "1"));
        // A switch sent as "0" turns it off; any other non-empty value turns it on.
        user("api/message/switchPush", r -> {
            for (String k : new String[]{"followPush", "likeCollectionPush", "sharePush"}) if (!str(r.b, k).isEmpty()) toggle("pushOff", r, k, "0".equals(str(r.b, k)));
            return true;
        });

        // --- cycle cards
        user("api/cycleCard/queryPage", r -> slice(where("cycleCards", c -> r.uid.equals(str(c, "userId")) && (strs(r.b, "statusList").isEmpty() || strs(r.b, "statusList").contains(str(c, "status")))), r.b));
        user("api/cycleCard/queryByCardNo", r -> card(r));
        user("api/cycleCard/queryCycleType", r -> arr(t("cycleTypes")));
        // Each goods on the card shows its first SKU, on a copy with useInventory set.
        user("api/cycleCard/queryitemSkuList", r -> arr(strs(card(r), "itemIds").stream().map(id -> {
            JsonObject g = goods(id);
            JsonObject s = sku(g, "").deepCopy();
            s.addProperty("useInventory", intv(s, "inventory", 0));
            return obj("itemId", id, "itemName", str(g, "itemName"), "quantity", 0, "itemDTO", goodsView(g, r), "skuDTO", s);
        }).collect(Collectors.toList())));
        user("api/cycleCard/queryGiftByCardNo", r -> obj("takeNum", intv(card(r), "alreadyTakeNum", 0), "giftList", new JsonArray()));
        // A card can be given only before anything has been taken from it; the sign is a hash of
        // the card number and the user id.
        user("api/cycleCard/given", r -> {
            JsonObject c = card(r);
            if (intv(c, "alreadyTakeNum", 0) > 0) throw new Bad(BAD, "A card already in use can't be given");
            c.addProperty("isGive", 1);
            return obj("currentTime", now(), "sign", Integer.toHexString((str(c, "cardNo") + r.uid).hashCode()), "sourceUserId", r.uid);
        });
        user("api/cycleCard/switchManualModel", r -> { card(r).addProperty("currentTakeType", 1); return true; });
        user("api/cycleCard/switchTakeModelCheck", r -> { card(r); return true; });
        // Switching to delivery by rule, or changing the rule, replaces the deliveries still
        // planned and keeps the others.
        H rule = r -> {
            JsonObject c = card(r);
            c.addProperty("currentTakeType", 2);
            rule(c, r.b, r.uid, false);
            return true;
        };
        user("api/cycleCard/switchCycleModel", rule);
        user("api/cycleCard/updateCycleRule", rule);
        user("api/cycleCard/addItemCheck", r -> {
            JsonObject c = card(r);
            if (intv(c, "alreadyTakeNum", 0) >= intv(c, "takeTotalNum", 0)) throw new Bad(BAD, "Nothing left on the card");
            return true;
        });
        user("api/cycleCard/overviewPlan", r -> {
            JsonObject c = card(r);
            // A preview, nothing stored: periods is totalPeriod, at least 1 and at most what is
            // left on the card, e.g. 10 on the card, 3 taken and totalPeriod 12 give 7 periods;
            // with nothing left the plan is empty.
            int left = intv(c, "takeTotalNum", 0) - intv(c, "alreadyTakeNum", 0), periods = Math.min(left, Math.max(1, intv(r.b, "totalPeriod", left)));
            long start = (long) num(r.b, "initDeliveryTime", now());
            List<JsonObject> plan = new ArrayList<>();
            JsonArray items = arr(objs(r.b.getAsJsonArray("itemList")).stream().map(x -> obj("amount", intv(x, "amount", 1), "itemName", str(goods(str(x, "itemId")), "itemName"),
                    "skuSpecification", spec(sku(goods(str(x, "itemId")), str(x, "skuId"))))).collect(Collectors.toList()));
            // Each period delivers every item's amount together, at least one unit.
            int each = Math.max(1, objs(r.b.getAsJsonArray("itemList")).stream().mapToInt(x -> intv(x, "amount", 1)).sum());
            JsonObject ext = obj("itemList", items, "deliveryInfo", r.b.has("deliveryInfo") ? r.b.get("deliveryInfo") : new JsonObject());
            for (int i = 0; i < periods; i++) plan.add(obj("deliveryTime", deliveryDay(start, intv(r.b, "cycleType", 1), i), "takeNum", each, "extensionDTO", ext));
            return arr(plan);
        });
        user("api/cycleCard/updatePlan", r -> { // one planned delivery: its day and address
            String id = need(r.b, "Plan", "id");
            JsonObject p = mine("cycleCards", r).stream().flatMap(c -> objs(c.getAsJsonArray("deliveryPlanList")).stream()).filter(x -> id.equals(str(x, "planId")))
                    .findFirst().orElseThrow(() -> new Bad(BAD, "Plan not found"));
            // Only a delivery still planned (planStatus 1) can be moved or readdressed.
            if (intv(p, "planStatus", 1) != 1) throw new Bad(BAD, "Only a planned delivery can be changed");
            p.addProperty("deliveryTime", (long) num(r.b, "initDeliveryTime", num(p, "deliveryTime", now())));
            if (r.b.has("deliveryInfo")) p.add("userAddressInfo", r.b.get("deliveryInfo"));
            return true;
        });
        // Orders placed on a cycle card, narrowed to one card number or one plan when those are
        // sent.
        user("api/order/queryPlanOrder", r -> arr(where("orders", o -> r.uid.equals(str(o, "userId")) && !str(o.getAsJsonObject("extension"), "CYCLE_CARD_NO").isEmpty()
                && (str(r.b, "cardNo").isEmpty() || str(r.b, "cardNo").equals(str(o.getAsJsonObject("extension"), "CYCLE_CARD_NO")))
                && (str(r.b, "planId").isEmpty() || str(r.b, "planId").equals(str(o.getAsJsonObject("extension"), "PLAN_ID")))).stream().map(this::orderView).collect(Collectors.toList())));

        // --- live rooms
        user("api/live/queryPage", r -> slice(mine("liveRooms", r).stream().filter(l -> !"0".equals(str(l, "status"))).collect(Collectors.toList()), r.b));
        open("api/live/queryByLiveId", r -> { // the audience's room info: a signed-in user who opens another's room is one of its viewers
            JsonObject l = found("liveRooms", "liveId", need(r.b, "Live room", "liveId", "id"), "Live room");
            if (r.uid != null && !r.uid.equals(str(l, "userId")) && where("liveViewers", v -> str(l, "liveId").equals(str(v, "liveId")) && r.uid.equals(str(v, "userId"))).isEmpty())
                add("liveViewers", obj("liveId", str(l, "liveId"), "userId", r.uid, "time", now()));
            String id = str(l, "liveId");
            // Duration runs to endTime, or to now while on air; a room never started shows
            // 00:00:00, and 3725 seconds read 01:02:05.
            long start = (long) num(l, "startTime", 0), end = num(l, "endTime", 0) > 0 ? (long) num(l, "endTime", 0) : now(), secs = start > 0 ? (end - start) / 1000 : 0;
            Set<String> items = where("liveItems", i -> id.equals(str(i, "liveId"))).stream().map(i -> str(i, "itemId")).collect(Collectors.toSet());
            List<JsonObject> sold = where("orders", o -> start > 0 && num(o, "payTime", 0) >= start && num(o, "payTime", 0) <= end).stream() // the room's goods paid while on air
                    .flatMap(o -> objs(o.getAsJsonArray("subOrders")).stream()).filter(so -> items.contains(str(so, "itemId"))).collect(Collectors.toList());
            double sales = sold.stream().mapToDouble(so -> num(so.getAsJsonObject("extension"), "SKU_TOTAL_PAY", 0)).sum();
            double commission = sold.stream().mapToDouble(so -> num(row("distGrouponTemplates", "itemId", str(so, "itemId")), "commission", 0) * intv(so, "amount", 1)).sum(); // what its distributor group-buy pays
            return obj("liveDTO", l, "liveStatisticsDTO", obj("id", id, "giftNum", where("liveGifts", g -> id.equals(str(g, "liveId"))).size(),
                    "viewNumber", String.valueOf(where("liveViewers", v -> id.equals(str(v, "liveId"))).size()),
                    "likeNumber", String.valueOf(where("liveLikes", v -> id.equals(str(v, "liveId"))).size()),
                    "saleAmount", String.format("%.2f", sales / 100), "commission", String.format("%.2f", commission / 100),
                    "duration", String.format("%02d:%02d:%02d", secs / 3600, secs % 3600 / 60, secs % 60)));
        });
        user("api/live/queryStartLive", r -> where("liveRooms", l -> r.uid.equals(str(l, "userId")) && "1".equals(str(l, "status"))).stream().findFirst().orElse(null));
        user("api/live/generatePushUrl", r -> { // the host's room, not on air ("0") until live/add fills and starts it; the live screen asks about it before
            String id = nid("L");
            // liveUrl swaps the scheme of base, http or https, for rtmp.
            return add("liveRooms", obj("id", id, "liveId", id, "userId", r.uid, "imGroupKey", "im-" + id, "status", "0", "liveUrl", base.replaceFirst("^https?", "rtmp") + "live/" + id, "playUrl", "", "startTime", 0, "endTime", 0));
        });
        // One running room per user; a prepared room with the same id is replaced by the started
        // one.
        user("api/live/add", r -> {
            if (!where("liveRooms", l -> r.uid.equals(str(l, "userId")) && "1".equals(str(l, "status"))).isEmpty()) throw new Bad(BAD, "A live stream is already running");
            String id = str(r.b, "liveId").isEmpty() ? nid("L") : str(r.b, "liveId"), name = need(r.b, "Title", "name");
            t("liveRooms").removeIf(l -> id.equals(str(l, "liveId")) && r.uid.equals(str(l, "userId")) && "0".equals(str(l, "status")));
            return add("liveRooms", obj("id", id, "liveId", id, "userId", r.uid, "name", name, "imageUrl", str(r.b, "imageUrl"),
                    "imGroupKey", "im-" + id, "status", "1", "liveUrl", base.replaceFirst("^https?", "rtmp") + "live/" + id, "playUrl", "", "startTime", now(), "endTime", 0));
        });
        H endLive = r -> {
            JsonObject l = mineFound("liveRooms", "liveId", r, "Live room", "liveId", "id");
            l.addProperty("status", "2");
            l.addProperty("endTime", now());
            return true;
        };
        user("api/live/end", endLive);
        user("api/live/endLiveCut", endLive);
        user("api/im/genUserSig", r -> "sig-" + r.uid);
        user("api/im/portraitSet", r -> true);
        open("api/im/queryMemberList", r -> { // the viewers of the room that the IM group (or the live id) names
            JsonObject l = str(r.b, "groupId", "imGroupKey").isEmpty() ? found("liveRooms", "liveId", need(r.b, "Live room", "liveId", "id"), "Live room")
                    : found("liveRooms", "imGroupKey", str(r.b, "groupId", "imGroupKey"), "Live room");
            return arr(where("liveViewers", v -> str(l, "liveId").equals(str(v, "liveId"))).stream().map(v -> {
                JsonObject u = row("users", "userId", str(v, "userId"));
                // joinTime is in seconds.
                return obj("memberAccount", str(v, "userId"), "nickName", str(u, "nickName"), "avatar", str(u, "headPicUrl"), "joinTime", (int) (num(v, "time", 0) / 1000));
            }).collect(Collectors.toList()));
        });
        user("api/liveGift/giveGift", r -> put("liveGifts", obj("liveId", need(r.b, "Live room", "liveId"), "userId", r.uid, "giftId", str(r.b, "giftId"), "time", now())));
        user("api/liveUserItem/queryPage", r -> slice(mine("liveUserItems", r).stream().filter(i -> str(r.b, "status").isEmpty() || str(r.b, "status").equals(str(i, "status")))
                .map(i -> obj("liveUserItemDTO", i, "itemDTO", goodsView(goods(str(i, "itemId")), r), "mKucun", "")).collect(Collectors.toList()), r.b));
        // Each goods once per user; status defaults to "5".
        user("api/liveUserItem/add", r -> {
            for (String id : strs(r.b, "itemIdList", "itemIds", "itemId")) {
                goods(id);
                if (where("liveUserItems", i -> r.uid.equals(str(i, "userId")) && id.equals(str(i, "itemId"))).isEmpty())
                    add("liveUserItems", obj("id", nid("LU"), "userId", r.uid, "itemId", id, "status", str(r.b, "status").isEmpty() ? "5" : str(r.b, "status")));
            }
            return true;
        });
        user("api/liveUserItem/updateStatus", r -> { mineFound("liveUserItems", "id", r, "Item", "id").addProperty("status", need(r.b, "status", "status")); return true; });
        user("api/liveUserItem/delete", r -> t("liveUserItems").remove(mineFound("liveUserItems", "id", r, "Item", "id")));
        user("api/liveUserItem/batchDelete", r -> { List<String> ids = strs(r.b, "ids", "idList"); return t("liveUserItems").removeIf(i -> r.uid.equals(str(i, "userId")) && ids.contains(str(i, "id"))); });
        open("api/liveItem/queryPage", r -> page(where("liveItems", i -> str(i, "liveId").equals(str(r.b, "liveId"))).stream()
                .sorted(Comparator.comparingInt(i -> intv(i, "seq", 0))).map(i -> obj("liveItemDTO", i, "itemDTO", goodsView(goods(str(i, "itemId")), r))).collect(Collectors.toList()), r.b));
        // New items go to the end: seq is the room's item count before the add.
        user("api/liveItem/add", r -> {
            String live = str(mineFound("liveRooms", "liveId", r, "Live room", "liveId"), "liveId");
            for (String id : strs(r.b, "itemIdList", "itemIds", "itemId")) {
                goods(id);
                add("liveItems", obj("id", nid("LI"), "liveId", live, "itemId", id, "seq", where("liveItems", i -> live.equals(str(i, "liveId"))).size(), "isDescribe", "0"));
            }
            return true;
        });
        user("api/liveItem/batchDeleteByIds", r -> { List<String> ids = strs(r.b, "ids", "idList"); return t("liveItems").removeIf(i -> ids.contains(str(i, "id"))); });
        user("api/liveItem/batchUpdateSeq", r -> { // moves the item moveItemId right after afterItemId ("0": to the top)
            String live = str(mineFound("liveRooms", "liveId", r, "Live room", "liveId"), "liveId");
            List<JsonObject> l = where("liveItems", i -> live.equals(str(i, "liveId")));
            l.sort(Comparator.comparingInt(i -> intv(i, "seq", 0)));
            JsonObject moved = l.stream().filter(i -> str(i, "itemId").equals(str(r.b, "moveItemId"))).findFirst().orElseThrow(() -> new Bad(BAD, "Item not found"));
            l.remove(moved);
            int at = 0;
            // at stays 0 when afterItemId is "0" or not found, which puts the item at the top; seq
            // is then renumbered 0, 1, 2. E.g. A, B, C with C moved after A becomes A, C, B.
            for (int k = 0; k < l.size(); k++) if (str(l.get(k), "itemId").equals(str(r.b, "afterItemId"))) at = k + 1;
            l.add(at, moved);
            for (int k = 0; k < l.size(); k++) l.get(k).addProperty("seq", k);
            return true;
        });
        H describe = r -> {
            // Clears the flag on every item of that item's room; describeItem then sets it on one,
            // so a room has at most one described item.
            JsonObject item = found("liveItems", "id", need(r.b, "Item", "id", "liveItemId"), "Item");
            for (JsonObject i : where("liveItems", i -> str(i, "liveId").equals(str(item, "liveId")))) i.addProperty("isDescribe", "0"); // the app reads "1" as being described
            return true;
        };
        user("api/liveItem/describeItem", r -> { describe.run(r); found("liveItems", "id", str(r.b, "id", "liveItemId"), "Item").addProperty("isDescribe", "1"); return true; });
        user("api/liveItem/cancelDescribeItem", describe);
        open("api/liveItem/queryDescribeItem", r -> where("liveItems", i -> str(i, "liveId").equals(str(r.b, "liveId")) && "1".equals(str(i, "isDescribe"))).stream()
                .findFirst().map(i -> obj("liveItemDTO", i, "itemDTO", goodsView(goods(str(i, "itemId")), r))).orElse(null));
        user("api/liveAdvance/queryPage", r -> slice(mine("liveAdvances", r).stream().filter(a -> !"3".equals(str(a, "status"))).collect(Collectors.toList()), r.b));
        user("api/liveAdvance/addLiveAdvance", r -> put("liveAdvances", obj("id", nid("LA"), "userId", r.uid, "name", need(r.b, "Title", "name"),
                "startTime", (long) num(r.b, "startTime", now()), "imageUrl", str(r.b, "imageUrl"), "status", "1", "subscribeNum", "0", "isShowWindow", false, "liveId", nid("L"))));
        user("api/liveAdvance/updateLiveAdvance", r -> {
            JsonObject a = r.b.has("id") ? mineFound("liveAdvances", "id", r, "Preview", "id") : mineFound("liveAdvances", "liveId", r, "Preview", "liveId");
            for (String k : new String[]{"name", "startTime", "imageUrl"}) if (r.b.has(k)) a.add(k, r.b.get(k));
            return true;
        });
        user("api/liveAdvance/cancel", r -> { mineFound("liveAdvances", "id", r, "Preview", "id").addProperty("status", "3"); return true; });
        user("api/liveAdvance/updateShowWindow", r -> { // the preview sheet keys it by liveId
            JsonObject a = mineFound("liveAdvances", "liveId", r, "Preview", "liveId");
            a.addProperty("isShowWindow", Boolean.parseBoolean(str(r.b, "isShowWindow")) || "1".equals(str(r.b, "isShowWindow")));
            return true;
        });
    }

    /**
     * The checks run in this order so each failure has its own message: no phone, no code asked
     * for, wrong code.
     */
    private void checkCode(String phone, String code) {
        if (phone.isEmpty()) throw new Bad(BAD, "Phone number is required");
        if (!smsSent.contains(phone)) throw new Bad(BAD, "Ask for a verification code first");
        if (!smsCode().equals(code)) throw new Bad(BAD, "Wrong verification code");
    }

    /** Logs the phone's user in (a new phone signs up) and hands out a token. */
    private JsonObject login(String phone, String areaCode) {
        // A new user gets id 20000 plus the counter, gradeCode "0" (not a member) and a nickname
        // from the phone's last four digits, e.g. a phone ending 5678 gives "User 5678". The
        // phone's code request is used up and a new random token is added; older tokens stay
        // valid.
        JsonObject u = row("users", "mobile", phone);
        if (u == null) {
            String id = String.valueOf(20000 + seq++);
            u = add("users", obj("id", id, "userId", id, "mobile", phone, "mobileCode", areaCode.isEmpty() ? "86" : areaCode, "username", phone,
                    "nickName", "User " + phone.substring(Math.max(0, phone.length() - 4)), "headPicUrl", "", "invitationCode", "", "isShow", true,
                    "registerTime", String.valueOf(now()), "payPassword", "", "balance", 0.0, "goldAmount", 0.0, "score", "0", "gradeName", "", "gradeCode", "0"));
        }
        smsSent.remove(phone);
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(u, "userId"));
        return obj("userId", str(u, "userId"), "accessToken", token, "username", phone, "nick", str(u, "nickName"), "headPicUrl", str(u, "headPicUrl"),
                "invitationCode", str(u, "invitationCode"), "weChatInfoKey", "");
    }

    /** Links a WeChat account (the key the login hands out, "" to unlink) to the user; the account's name is what the
     *  security screen shows (weChatNickName, "" when none is bound). */
    private void bindWeChat(JsonObject u, String key) {
        // Binding the same key to the same user again is allowed; a key on another user is
        // refused. weChatNickName shows the user's own nickname.
        JsonObject other = key.isEmpty() ? null : row("users", "weChatInfoKey", key);
        if (other != null && other != u) throw new Bad(BAD, "This WeChat account is bound to another user");
        u.addProperty("weChatInfoKey", key);
        u.addProperty("weChatNickName", key.isEmpty() ? "" : str(u, "nickName"));
        u.addProperty("wechatBound", !key.isEmpty());
    }

    /** Pasted address text parsed: the phone number, the seed's region whose area name it holds (and that area's city
     *  and province), the address after it, and the name on the other side of the phone number. */
    private JsonObject resolveAddress(String text) {
        // A mobile number: 1 followed by ten digits, not inside a longer run of digits.
        Matcher m = Pattern.compile("(?<!\\d)1\\d{10}(?!\\d)").matcher(text);
        String phone = m.find() ? m.group() : "";
        // The first level-3 region, in table order, whose name occurs in the text is the area.
        JsonObject area = t("regions").stream().filter(x -> intv(x, "level", 0) == 3 && text.contains(str(x, "name"))).findFirst().orElse(null);
        JsonObject city = area == null ? null : row("regions", "code", str(area, "parentCode"));
        JsonObject province = city == null ? null : row("regions", "code", str(city, "parentCode"));
        // The text must hold a phone number or a region resolved up to its province.
        if (phone.isEmpty() && province == null) throw new Bad(BAD, "No address found in the text");
        String before = phone.isEmpty() ? "" : text.substring(0, m.start()), after = phone.isEmpty() ? text : text.substring(m.end());
        // Picks the address side: the text before the phone when it holds the area name, or, with
        // no area found, the longer side; the other side is the name. E.g. name, phone, then an
        // address holding the area name give the text after the phone as detail.
        boolean addressFirst = area != null ? before.contains(str(area, "name")) : before.length() > after.length();
        String detail = addressFirst ? before : after, name = addressFirst ? after : before;
        // Removes the first occurrence of each region name from the detail, area first.
        for (JsonObject x : province == null ? List.<JsonObject>of() : List.of(area, city, province))
            detail = detail.replaceFirst(Pattern.quote(str(x, "name")), " ");
        // Trims whitespace and ASCII or full-width commas, semicolons and colons from both ends.
        String cut = "^[\\s,，;；:：]+|[\\s,，;；:：]+$";
        return obj("person", name.replaceAll(cut, ""), "phoneNum", phone, "detail", detail.replaceAll(cut, "").replaceAll("\\s+", " "),
                "province", str(province, "name"), "provinceCode", str(province, "code"), "city", str(city, "name"), "cityCode", str(city, "code"),
                "county", province == null ? "" : str(area, "name"), "countyCode", province == null ? "" : str(area, "code"), "pop", false);
    }

    /** A QR code of [text] as the app decodes it (ViewUtils.decodeBase64Bitmap): a PNG data URI, base64 after the comma. */
    private static String qrCode(String text) {
        try {
            // A 240 by 240 black-on-white code; encoding and image errors become Bad 400.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new Bad(BAD, "QR code: " + e.getMessage());
        }
    }

    /** A session for a test; the same phone gets the same token from every server, so a request left over from an
     *  earlier server's test still finds its user. */
    synchronized String session(String phone) {
        // Each call also logs in, creating the user when needed, adding a random token and
        // clearing the phone's code request.
        tokens.put("session-" + phone, str(login(phone, ""), "userId"));
        return "session-" + phone;
    }

    /**
     * Validates and copies the ten address fields, a missing one becoming "". The user's first
     * address becomes the default; marking one default clears the flag on the user's others first,
     * and a new address gets a numeric id and the user's id before it is stored.
     */
    private String saveAddress(Req r, JsonObject a) {
        String[] keys = {"receiverName", "receiverPhone", "provinceName", "provinceCode", "cityName", "cityCode", "areaName", "areaCode", "streetName", "detail"};
        need(r.b, "Receiver", "receiverName");
        if (!need(r.b, "Receiver phone", "receiverPhone").matches("\\d{5,15}")) throw new Bad(BAD, "Wrong phone number");
        need(r.b, "Address", "detail");
        for (String k : keys) a.addProperty(k, str(r.b, k));
        boolean first = mine("addresses", r).isEmpty();
        if (intv(r.b, "isDefault", 0) == 1 || first) for (JsonObject x : mine("addresses", r)) x.addProperty("isDefault", 0);
        a.addProperty("isDefault", intv(r.b, "isDefault", 0) == 1 || first ? 1 : 0);
        if (!a.has("id")) {
            a.addProperty("id", nid(""));
            a.addProperty("userId", r.uid);
            add("addresses", a);
        }
        return str(a, "id");
    }

    private static String idCard(JsonObject b) {
        String id = need(b, "ID card number", "idCard");
        // Seventeen digits then a digit or X in either case; no checksum is computed.
        if (!id.matches("\\d{17}[\\dXx]")) throw new Bad(BAD, "Wrong ID card number");
        return id;
    }

    /**
     * The id plus every category below it in both trees; an empty id gives an empty set, which
     * goodsQuery reads as no category filter.
     */
    private Set<String> categoryIds(String id) {
        Set<String> out = new HashSet<>();
        if (id.isEmpty()) return out;
        out.add(id);
        for (JsonObject c : t("categories")) under(c, id, false, out);
        for (JsonObject c : t("frontCategories")) under(c, id, false, out);
        return out;
    }

    /** Adds the ids of category [c] and all below it once [id] is met on the way down. */
    private void under(JsonObject c, String id, boolean in, Set<String> out) {
        in = in || id.equals(str(c, "id"));
        if (in) out.add(str(c, "id"));
        if (c.has("subCategories")) for (JsonElement s : c.getAsJsonArray("subCategories")) under(s.getAsJsonObject(), id, in, out);
    }

    /**
     * Sorted by firstLetter before grouping, so the groups come in letter order, each with its
     * brands.
     */
    private JsonArray brandGroups(List<JsonObject> brands) {
        Map<String, List<JsonObject>> byLetter = brands.stream().sorted(Comparator.comparing(b -> str(b, "firstLetter")))
                .collect(Collectors.groupingBy(b -> str(b, "firstLetter"), LinkedHashMap::new, Collectors.toList()));
        return arr(byLetter.entrySet().stream().map(e -> obj("firstLetter", e.getKey(), "brandDTOS", arr(e.getValue()))).collect(Collectors.toList()));
    }

    /** Goods that a GoodsRequestBody asks for: category (with children), brand, keyword, ids, import; sorted by sortBy / isDesc. */
    private List<JsonObject> goodsQuery(Req r) {
        // Only goods with status "1" are listed. Each filter applies only when sent: categories
        // with children, attribute values (each attribute needs one chosen value this goods has),
        // a coupon template's goods, brands, ids, cross-border ("0" or empty means any), and a
        // keyword in the name, brand or category name.
        JsonObject b = r.b;
        Set<String> cats = categoryIds(str(b, "categoryId", "frontCategoryId"));
        for (String c : strs(b, "categoryIdOrList")) cats.addAll(categoryIds(c)); // a theme's categories, with their children
        List<String> brands = strs(b, "brandId", "brandIdList"), ids = strs(b, "itemIdList", "itemIdOrList");
        String key = str(b, "itemName", "keyword", "keyWord").toLowerCase();
        List<JsonObject> attrs = objs(b.has("attributeDTOS") && b.get("attributeDTOS").isJsonArray() ? b.getAsJsonArray("attributeDTOS") : null);
        JsonObject coupon = row("couponTemplates", "id", str(b, "templateId")); // a coupon's "use" list: the goods it applies to
        List<JsonObject> out = where("goods", g -> "1".equals(str(g, "status")) && (cats.isEmpty() || cats.contains(str(g, "categoryId")))
                && attrs.stream().allMatch(f -> strs(f, "attributeValueList").isEmpty() || where("attributes", a -> str(a, "attrName").equals(str(f, "attrName"))
                        && strs(f, "attributeValueList").contains(str(a, "attrValue")) && strs(a, "itemIds").contains(str(g, "id"))).size() > 0)
                && (coupon == null || forGoods(coupon, str(g, "id")))
                && (brands.isEmpty() || brands.contains(str(g, "brandId"))) && (ids.isEmpty() || ids.contains(str(g, "id")))
                && (str(b, "isOverseas").isEmpty() || "0".equals(str(b, "isOverseas")) || str(b, "isOverseas").equals(str(g, "isOverseas")))
                && (key.isEmpty() || (str(g, "itemName") + " " + str(g, "brand") + " " + str(g, "categoryName")).toLowerCase().contains(key)));
        JsonObject sortDto = b.has("sortDTOS") && b.get("sortDTOS").isJsonArray() && b.getAsJsonArray("sortDTOS").size() > 0
                ? b.getAsJsonArray("sortDTOS").get(0).getAsJsonObject() : b; // the goods list sends its sort as sortDTOS[0]
        String sort = str(sortDto, "sortBy");
        boolean sales = sort.toLowerCase().contains("sale");
        // Sorting happens for "price" or a sortBy holding "sale", or for any other non-empty
        // sortBy given at the top level, which sorts by retailPrice; sales always rank highest
        // first, price follows isDesc.
        if (sort.equals("price") || sales || b == sortDto && !sort.isEmpty()) {
            Comparator<JsonObject> c = Comparator.comparingDouble(g -> num(g, sales ? "sales" : "retailPrice", 0));
            out.sort(sales || Boolean.parseBoolean(str(sortDto, "isDesc")) ? c.reversed() : c); // sales rank the best sellers first
        }
        return out.stream().map(g -> goodsView(g, r)).collect(Collectors.toList());
    }

    /** An upgrade package with its goods (upPackageItemDTOS). */
    private JsonObject upPackageView(JsonObject p, Req r) {
        JsonObject u = p.deepCopy();
        u.add("upPackageItemDTOS", arr(strs(u, "itemIds").stream().map(id -> obj("id", id, "upPackagedId", str(u, "id"), "itemId", id, "itemType", "1", "amount", 1,
                "itemDTO", goodsView(goods(id), r))).collect(Collectors.toList())));
        return u;
    }

    /**
     * isReceive is true once the user holds any coupon of the template, used or not.
     */
    private JsonObject couponTemplateView(JsonObject c, Req r) {
        JsonObject v = c.deepCopy();
        v.addProperty("isReceive", r.uid != null && !where("coupons", x -> r.uid.equals(str(x, "userId")) && str(c, "id").equals(str(x, "templateId"))).isEmpty());
        return v;
    }

    /** A group-buy template: a normal one or a super one. */
    private JsonObject template(String id) {
        // Normal templates are looked up first; an id matching neither kind throws "Group-buy not
        // found".
        JsonObject tpl = row("grouponTemplates", "id", id);
        return tpl != null ? tpl : found("superGrouponTemplates", "id", id, "Group-buy");
    }

    /** The manage list's order: sortBy startTime, remainingTime or joinedNum, isDesc 1 the largest first; none asked, the order they were opened in. */
    private static Comparator<JsonObject> groupOrder(JsonObject b) {
        String by = str(b, "sortBy");
        Comparator<JsonObject> c = Comparator.comparingDouble(g -> by.equals("joinedNum") ? strs(g, "members").size() : num(g, by.equals("remainingTime") ? "endTime" : "startTime", 0));
        // With no sortBy the comparator calls every pair equal, and List.sort is stable, so the
        // rows keep their table order.
        return by.isEmpty() ? (x, y) -> 0 : "1".equals(str(b, "isDesc")) ? c.reversed() : c;
    }

    /** A group-buy as the manage lists and the group views read it (its leader's row carries the item). */
    private JsonObject superView(JsonObject g) {
        // Each member row repeats the goods' name, picture, the template price and retailPrice.
        JsonObject tpl = template(str(g, "templateId")), item = goods(str(g, "itemId")), leader = row("users", "userId", str(g, "leaderId"));
        String path = pic(item, "");
        JsonArray users = arr(strs(g, "members").stream().map(id -> obj("userId", id, "isLeader", id.equals(str(g, "leaderId")) ? "1" : "0",
                "extensionMap", obj("ITEM_NAME", str(item, "itemName"), "ITEM_PATH", path, "ACTUALLY_PRICE", num(tpl, "price", 0), "SALE_PRICE", num(item, "retailPrice", 0),
                        "NICK_NAME", str(row("users", "userId", id), "nickName"), "HEAD_PIC_URL", str(row("users", "userId", id), "headPicUrl")))).collect(Collectors.toList()));
        return obj("actuallyPrice", num(tpl, "price", 0), "salePrice", num(item, "retailPrice", 0), "itemName", str(item, "itemName"), "itemPath", path,
                "nickName", str(leader, "nickName"), "headPicUrl", str(leader, "headPicUrl"), "orderDTO", null,
                "grouponDTO", obj("id", str(g, "id"), "itemId", str(g, "itemId"), "status", str(g, "status"), "needNum", str(g, "needNum"),
                        "joinedNum", String.valueOf(strs(g, "members").size()), "startTime", g.get("startTime"), "endTime", g.get("endTime"), "nowTime", String.valueOf(now()), "grouponUserDTOS", users));
    }

    /** The user's order in group [g], if any (its extension names the group). */
    private JsonObject myGroupOrder(JsonObject g, Req r) {
        // The last matching order in table order, which is the one added most recently.
        return r.uid == null ? null : mine("orders", r).stream().filter(o -> str(g, "id").equals(str(o.getAsJsonObject("extension"), "GROUPON_ID"))).reduce((a, b) -> b).orElse(null);
    }

    /** A group-buy's page: needNum is the group's size (the pages subtract joinedNum); orderId is the viewer's order in it. */
    private JsonObject grouponView(JsonObject g, Req r) {
        // grouponTemplateDTO.status is "1" while the template's endTime is ahead and "2" after it.
        JsonObject tpl = template(str(g, "templateId"));
        JsonObject item = goods(str(g, "itemId"));
        JsonObject mine = myGroupOrder(g, r);
        return obj("itemId", str(item, "id"), "itemName", str(item, "itemName"), "itemPicUrl", pic(item, ""), "itemInfoPicUrl", pic(item, ""), "actuallyPrice", num(tpl, "price", 0),
                "markPrice", num(item, "markPrice", 0), "salesVolume", str(item, "sales"), "inGroupon", strs(g, "members").contains(r.uid),
                "needNum", intv(g, "needNum", 2), "limitTime", intv(tpl, "limitTime", 24), "limitBuy", "1",
                "isLeader", r.uid != null && r.uid.equals(str(g, "leaderId")) ? "1" : "0", "grouponRule", str(tpl, "grouponRule"), "orderId", mine == null ? "" : str(mine, "orderId"),
                "grouponDTO", superView(g).get("grouponDTO"), "grouponTemplateDTO", obj("id", str(tpl, "id"), "status", now() < num(tpl, "endTime", 0) ? "1" : "2"));
    }

    /**
     * Filters posts by the body's fields, each only when sent, while the keyword always applies
     * and an empty one matches all. Newest first; the hot tab sorts again by likes, and List.sort
     * is stable, so equal likes stay newest first.
     */
    private List<JsonObject> postQuery(Req r, Predicate<JsonObject> p) {
        JsonObject b = r.b;
        String user = str(b, "filterUserId"), item = str(b, "itemId", "goodId"), topic = str(b, "topic", "topicName"), key = str(b, "keyWord").toLowerCase();
        List<String> items = strs(b, "itemIdList");
        List<String> circles = strs(b, "circleIds", "circleId"), groups = strs(b, "groupIds"), types = strs(b, "typeList");
        String kind = str(b, "mediumType"); // 2 asks for articles, 1 for the other posts (short ones and long ones, mediumType 3)
        List<JsonObject> l = where("posts", x -> p.test(x) && (user.isEmpty() || user.equals(str(x, "userId")))
                && (item.isEmpty() || strs(x, "itemIdList").contains(item)) && (topic.isEmpty() || strs(x, "topicList").contains(topic))
                && (items.isEmpty() || strs(x, "itemIdList").stream().anyMatch(items::contains)) && (str(x, "content") + str(x, "title")).toLowerCase().contains(key)
                && (circles.isEmpty() || strs(x, "circleIds").stream().anyMatch(circles::contains))
                && (groups.isEmpty() || strs(x, "circleIds").stream().map(c -> row("circles", "id", c)).anyMatch(c -> c != null && groups.contains(str(c, "groupId"))))
                && (kind.isEmpty() || "2".equals(kind) == "2".equals(str(x, "mediumType"))) && (types.isEmpty() || types.contains(str(x, "type")))
                && ("4".equals(str(x, "status")) || str(x, "userId").equals(r.uid))); // others see approved posts (the app: 1, 2 in review, 3, 5 refused, 4 approved), authors all theirs
        l.sort(Comparator.comparingLong(x -> -(long) num(x, "publishTime", 0)));
        if ("mediumIndexHot".equals(str(b, "pageSource"))) l.sort(Comparator.comparingInt(x -> -intv(x, "likeNumber", 0)));
        return l.stream().map(x -> postView(x, r)).collect(Collectors.toList());
    }

    /**
     * Needs content, pictures or a video; only the listed fields are copied, with circleIdList
     * overriding circleIds.
     */
    private void savePost(Req r, JsonObject p) {
        if (str(r.b, "content").isEmpty() && !r.b.has("resourceDTOS") && !r.b.has("videoResourceDTOS")) throw new Bad(BAD, "Write something or add a picture");
        for (String k : new String[]{"content", "title", "type", "mediumType", "coverImage", "pageContent", "resourceDTOS", "videoResourceDTOS", "itemIdList", "topicList", "circleIds"})
            if (r.b.has(k)) p.add(k, r.b.get(k));
        if (r.b.has("circleIdList")) p.add("circleIds", r.b.get("circleIdList"));
        p.addProperty("status", "4"); // no one reviews here: what is published is approved
        p.addProperty("publishTime", now());
    }

    /** Like (1), favourite (2) or share (3) a post, or take it back; answers the post's totals. */
    private JsonObject react(Req r, boolean on) {
        JsonObject p = found("posts", "mediumId", need(r.b, "Post", "mediumId"), "Post");
        int type = intv(r.b, "type", 1);
        String name = type == 2 ? "favorNumber" : type == 3 ? "shareNumber" : "likeNumber", key = type + ":" + str(p, "mediumId");
        boolean had = has("likes", r, key);
        // Likes and favourites change their count only when the state flips, so liking twice adds
        // one; a share adds or takes one each call and is never recorded, and counts never go
        // below 0.
        if (type == 3 || had != on) p.addProperty(name, Math.max(0, intv(p, name, 0) + (on ? 1 : -1)));
        if (type != 3) toggle("likes", r, key, on);
        return obj("likeTotalValue", str(p, "likeNumber"), "favorTotalValue", str(p, "favorNumber"), "shareTotalValue", str(p, "shareNumber"));
    }

    /**
     * following true lists the users the person follows (the key of rows whose userId is the
     * person), false the person's followers. With no id in the body the caller is the person; a
     * guest reads as "null" and gets none.
     */
    private JsonArray followList(Req r, boolean following) {
        String uid = str(r.b, "followUserId", "userId", "authorUserId");
        String who = uid.isEmpty() ? String.valueOf(r.uid) : uid;
        List<JsonObject> rows = where("follows", f -> who.equals(str(f, following ? "userId" : "key")));
        return slice(rows.stream().map(f -> {
            JsonObject u = row("users", "userId", str(f, following ? "key" : "userId"));
            String id = str(u, "userId");
            return obj("authorUserId", id, "followUserId", id, "nickName", str(u, "nickName"), "headPicUrl", str(u, "headPicUrl"), "tagIcon", "", "tagName", "",
                    "isFollow", has("follows", r, id) ? "1" : "0", "followNum", String.valueOf(where("follows", x -> id.equals(str(x, "key"))).size()));
        }).collect(Collectors.toList()), r.b);
    }

    /**
     * Sets a card's cycle rule as the app reads it (deliveryRuleDTO) and plans its deliveries, one per period from the first
     * delivery day (deliveries already ordered stay); when [ordered], the first new plan is the order being placed. Answers its id.
     */
    private String rule(JsonObject c, JsonObject b, String uid, boolean ordered) {
        JsonObject d = b.has("deliveryInfo") && b.get("deliveryInfo").isJsonObject() ? b.getAsJsonObject("deliveryInfo") : new JsonObject();
        JsonArray items = arr(objs(b.getAsJsonArray("itemList")).stream().map(x -> obj("itemId", str(x, "itemId"), "skuId", str(x, "skuId"),
                "itemName", str(goods(str(x, "itemId")), "itemName"), "skuResources", pic(goods(str(x, "itemId")), str(x, "skuId")), "skuSpecification", spec(sku(goods(str(x, "itemId")), str(x, "skuId"))),
                "amount", intv(x, "amount", 1))).collect(Collectors.toList()));
        // each is the units delivered per period, the sum of the items' amounts; periods is
        // totalPeriod, at least 1.
        int each = objs(b.getAsJsonArray("itemList")).stream().mapToInt(x -> intv(x, "amount", 1)).sum(), periods = Math.max(1, intv(b, "totalPeriod", 1));
        c.add("deliveryRuleDTO", obj("deliveryBum", periods, "deliveryPeriod", intv(b, "cycleType", 1), "itemList", items, "userAddressInfo", d));
        // Plans no longer planned (on order or delivered) are kept; the planned ones are replaced
        // by the new periods.
        JsonArray plans = arr(objs(c.getAsJsonArray("deliveryPlanList")).stream().filter(p -> intv(p, "planStatus", 1) != 1).collect(Collectors.toList()));
        long start = (long) num(b, "initDeliveryTime", now());
        String first = nid("PL");
        // orderSeq continues from the kept plans, e.g. 2 kept plans make the new ones 3, 4, 5.
        for (int i = 0; i < periods; i++) plans.add(obj("planId", i == 0 ? first : nid("PL"), "cardNo", str(c, "cardNo"), "userId", uid,
                "orderSeq", String.valueOf(plans.size() + 1), "deliveryTime", deliveryDay(start, intv(b, "cycleType", 1), i), "itemList", items, "totalNum", each,
                "userAddressInfo", d, "planStatus", ordered && i == 0 ? 3 : 1, "status", 1)); // the app: planStatus 1 planned, 3 waits for delivery; status 1 in service
        c.add("deliveryPlanList", plans);
        return first;
    }

    /** Delivery [i] of a cycle rule from [start]: the app's codes 1 every week, 2 every two weeks, 3 every month, 4 every two months. */
    private static long deliveryDay(long start, int cycleType, int i) {
        // Months use calendar arithmetic in the system time zone, so a day past the end of a
        // shorter month moves to its last day; other types add 7 × type days, e.g. type 1 steps 7
        // days and type 2 steps 14.
        if (cycleType == 3 || cycleType == 4) return ZonedDateTime.ofInstant(Instant.ofEpochMilli(start), ZoneId.systemDefault()).plusMonths((long) i * (cycleType - 2)).toInstant().toEpochMilli();
        return start + i * 7L * 24 * 3600_000L * Math.max(1, cycleType);
    }

    /** The user's card that the body names: by cardNo, or by the card's id (cycleCardId) that the activation screens send as "id". */
    private JsonObject card(Req r) {
        // A match on cycleCardId wins; otherwise cardNo, or id, must name one of the user's cards.
        for (JsonObject c : mine("cycleCards", r)) if (str(c, "cycleCardId").equals(str(r.b, "id", "cycleCardId"))) return c;
        return mineFound("cycleCards", "cardNo", r, "Card", "cardNo", "id");
    }
}
