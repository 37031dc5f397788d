// Stand-in for the app's backend (the real one cannot be had): a small working server on the JDK's
// com.sun.net.httpserver, in memory, seeded from stubs/server/catalog.json. Its paths are the ones
// the app's Retrofit interfaces declare (networking.SessionApi, networking.UserApi,
// networking.ContentApi, theme.ThemeApi, data.nfl.GameApi, data.AdParamsService), and the CDN
// paths of images, live status, theme and menu JSON.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Paths (relative to getBaseUrl()); "Basic" means the client header "Basic base64(client-version:
 * device-id)", checked against the minimum version, "token" an access token from a bootup.
 * <pre>
 * POST /auth                  Basic  anonymous, email+password or refresh-token authentication
 * POST /auth/signup           Basic  new account
 * POST /auth/resend-email     Basic  confirmation email again
 * POST /auth/password-reset   Basic  password reset email
 * POST /bootup                Basic  refresh token -> access token, profile, app state
 * GET  /settings/global       Basic
 * GET  /settings/generic      token  ?uxFilter=
 * POST /geo                   token  location -> geo access token
 * GET  /user/profile          token  (account)
 * PUT  /user/profile          token  (account)
 * DELETE /user/profile        token  deletes the account (account)
 * PUT  /user/profile/image    token  the picture itself as the body, an image/* type (account)
 * POST /user/password         token  (account)
 * PUT  /user/data             token
 * PUT  /user/device           token  push token
 * POST /bi/events             -      recorded
 * POST /nfl/devices           token  {"id", "platform"} -> a device token
 * GET  /nfl/geo               token
 * GET  /nfl/games/{id}        token
 * GET  /nfl/streams/{id}.wav  -      the stream of a game, the URL its game answer hands out
 * GET  /ads/params            token  ?profileId=
 * GET  /profiles/{pid}                      token  a profile (series, title, video, clip,
 *                                                  celebrity, user, live program)
 * POST /profiles                            token  {"pids"} -> {"profiles"}
 * GET  /profiles/{pid}/default-video        token  the video a series or title starts with
 * GET  /profiles/{pid}/assets               token  a title's or celebrity's videos
 * GET  /profiles/{pid}/cast                 token  cast and crew with their profiles
 * GET  /profiles/{pid}/more-like-this       token  shows sharing a genre
 * GET  /profiles/{pid}/comments             token  ?offset=&limit=, newest first
 * POST /profiles/{pid}/comments             token  {"commentString"} (accounts)
 * DELETE /comments/{commentPid}             token  the author's own
 * POST /flags                               token  {"pid"} of a comment (accounts)
 * GET  /series/{id}/overview                token  ?season=&context=&seriesLevelContent=
 * GET  /series/{id}/seasons/{n}             token  ?paginationToken=
 * GET  /railLists/{id}                      token  the rails of a screen
 * POST /collections                         token  {"ids"} -> rails with their items
 * GET  /search                              token  ?q=&type=&offset=&limit=
 * GET  /search/trending                     token
 * GET  /schedule/linear/{seriesId}          token  ?type=&paginationToken=
 * GET  /schedule/live                       token  ?time=&paginationToken=
 * GET  /live/{videoId}.json                 -      live status of a program
 * GET  /menu, DELETE /menu/badges           token  the menu with the favorites badge
 * GET  /watch-next/{videoId}                token
 * GET  /locations                           token  location override presets
 * GET, POST, DELETE /user/follows           token  favorites; {"pids"} (accounts)
 * PUT  /user/resume-points                  token  {"pid", "time", "durationMillis"} in ms
 * GET  /json/themes/v1/index.json, /json/themes/v1/{themeId}.json        -
 * GET  /json/menus/v1/index.json, /json/menus/v1/{menuId}.json          -  (menu overrides)
 * GET  /cdn/...{.png,.jpg}                  -      a tiny PNG for any image path; an account's
 *                                                  uploaded picture under images/{pid}/avatar
 * /playback/...                            the playback paths of PlaybackRoutes, tracking beacons
 *                                          of ads and rail items too
 * </pre>
 */
public class StubServer {

    private static final Gson GSON = new Gson();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern VERSION = Pattern.compile("[0-9]+(\\.[0-9]+)*");
    private static final int MIN_PASSWORD_LENGTH = 8;
    /** The largest profile picture taken. */
    private static final int MAX_IMAGE_BYTES = 5 * 1024 * 1024;
    /** A 1x1 PNG, served for every image path. */
    private static final String TINY_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    private final JsonObject catalog;
    private final JsonObject settings;
    private final Accounts accounts = new Accounts();
    private final Content content;
    private final List<String> biEvents = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JsonObject> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Per platform (first part of the client name): minimum and deprecated-below versions. */
    private final Map<String, String[]> versionLimits = Collections.synchronizedMap(new HashMap<>());
    private volatile long accessTokenTtlSeconds;

    private HttpServer server;
    private PlaybackRoutes playback;
    private ExecutorService executor;
    private String baseUrl;

    public StubServer() {
        this(loadCatalog());
    }

    public StubServer(JsonObject catalog) {
        this.catalog = catalog;
        this.settings = catalog.getAsJsonObject("settings");
        accessTokenTtlSeconds = settings.get("accessTokenTtlSeconds").getAsLong();
        for (Map.Entry<String, JsonElement> entry : settings.getAsJsonObject("versions").entrySet()) {
            JsonObject limits = entry.getValue().getAsJsonObject();
            versionLimits.put(entry.getKey(), new String[] {
                    limits.get("minimum").getAsString(), limits.get("deprecated").getAsString()});
        }
        for (JsonElement element : catalog.getAsJsonArray("accounts")) {
            JsonObject seed = element.getAsJsonObject();
            Accounts.Account account = accounts.add(string(seed, "email"), string(seed, "password"),
                    string(seed, "userName"), string(seed, "profileId"));
            account.firstName = string(seed, "firstName");
            account.lastName = string(seed, "lastName");
            account.gender = string(seed, "gender");
            account.dob = string(seed, "dob");
            account.optInPromotions = bool(seed, "optInPromotions");
            account.verified = bool(seed, "verified");
            if (seed.has("data")) {
                account.profile.userData = seed.getAsJsonObject("data");
            }
        }
        content = new Content(catalog.getAsJsonObject("content"), accounts);
    }

    /**
     * The system property stubserver.catalog names the file when set; otherwise
     * stubs/server/catalog.json under the working directory, then server/catalog.json on the class
     * path.
     */
    static JsonObject loadCatalog() {
        String property = System.getProperty("stubserver.catalog");
        Path path = Paths.get(property != null ? property : "stubs/server/catalog.json");
        try {
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    return new JsonParser().parse(reader).getAsJsonObject();
                }
            }
            InputStream resource = StubServer.class.getResourceAsStream("/server/catalog.json");
            if (resource != null) {
                try (Reader reader = new InputStreamReader(resource, StandardCharsets.UTF_8)) {
                    return new JsonParser().parse(reader).getAsJsonObject();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the catalog " + path, e);
        }
        throw new IllegalStateException("No catalog at " + path.toAbsolutePath()
                + "; run from the project root or set -Dstubserver.catalog");
    }

    /** Listens on 127.0.0.1; port 0 picks a free port. */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("Already started at " + baseUrl);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        route("/auth", this::handleAuth);
        route("/bootup", this::handleBootup);
        route("/settings", this::handleSettings);
        route("/geo", this::handleGeo);
        route("/user", this::handleUser);
        route("/bi", this::handleBi);
        route("/nfl", this::handleNfl);
        route("/ads", this::handleAds);
        playback = new PlaybackRoutes(this);
        route("/playback", playback::handle);
        route("/profiles", this::handleProfiles);
        route("/comments", this::handleComments);
        route("/flags", this::handleFlags);
        route("/series", this::handleSeries);
        route("/railLists", this::handleRailLists);
        route("/collections", this::handleCollections);
        route("/search", this::handleSearch);
        route("/schedule", this::handleSchedule);
        route("/live", this::handleLiveStatus);
        route("/menu", this::handleMenu);
        route("/watch-next", this::handleWatchNext);
        route("/locations", this::handleLocations);
        route("/json", this::handleJson);
        route("/cdn", this::handleCdn);
        server.start();
    }

    /** Ends with "/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The BI events received so far, each as its JSON text. */
    public List<String> biEvents() {
        synchronized (biEvents) {
            return new ArrayList<>(biEvents);
        }
    }

    /**
     * The last device info (deviceId, profileId, pushNotificationId, phoneNumber) stored for a
     * device id or a profile id, or null.
     */
    public JsonObject deviceInfo(String deviceOrProfileId) {
        synchronized (devices) {
            JsonObject found = devices.get(deviceOrProfileId);
            for (JsonObject info : devices.values()) {
                if (deviceOrProfileId.equals(string(info, "profileId"))) {
                    found = info;
                }
            }
            return found;
        }
    }

    /** Clients below this version (every platform) are refused as obsolete. */
    public void setMinimumVersion(String version) {
        synchronized (versionLimits) {
            versionLimits.replaceAll((platform, limits) -> new String[] {version, limits[1]});
        }
    }

    /** Forgets the access tokens issued so far: their next call is refused with 401. */
    public void revokeAccessTokens() {
        accounts.revokeAccessTokens();
    }

    public static void main(String[] args) throws IOException {
        StubServer stubServer = new StubServer();
        stubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(stubServer.getBaseUrl());
    }

    // ---------------------------------------------------------------- /auth and /bootup

    private void handleAuth(HttpExchange exchange, String path) throws IOException {
        requireClient(exchange);
        JsonObject body = readBody(exchange);
        switch (requireMethod(exchange, "POST") + path) {
            case "POST/auth":
                authenticate(exchange, body);
                break;
            case "POST/auth/signup":
                signUp(exchange, body);
                break;
            case "POST/auth/resend-email":
                resendEmail(exchange, body);
                break;
            case "POST/auth/password-reset":
                resetPassword(exchange, body);
                break;
            default:
                throw notFound(path);
        }
    }

    /**
     * Email and password log in an account; fbUserToken, which the app also uses for a refresh
     * token, renews a known refresh token (an unknown one is a Facebook user without an account);
     * neither makes a guest session for the device.
     */
    private void authenticate(HttpExchange exchange, JsonObject body) throws IOException {
        String email = string(body, "email");
        String password = string(body, "password");
        String otherToken = string(body, "fbUserToken");
        Accounts.Profile profile;
        if (email != null || password != null) {
            Accounts.Account account = accounts.byEmail(email);
            if (account == null || !account.checkPassword(password)) {
                throw new HttpError(401, error("invalid_credentials",
                        "Invalid email address or password"));
            }
            if (!account.verified) {
                throw new HttpError(417, error("email_not_confirmed",
                        "Confirm your email address before signing in"));
            }
            profile = account.profile;
        } else if (otherToken != null) {
            profile = accounts.profileOfRefreshToken(otherToken);
            if (profile == null) {
                throw new HttpError(403, error("not_signed_up", "No account for this sign-in"));
            }
        } else {
            profile = accounts.guest(string(body, "deviceId"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("refresh_token", accounts.issueRefreshToken(profile));
        send(exchange, 200, result);
    }

    private void signUp(HttpExchange exchange, JsonObject body) throws IOException {
        JsonObject credentials = object(body, "credentials");
        JsonObject emailPassword = object(credentials, "emailPassword");
        if (emailPassword == null) {
            throw new HttpError(400, error("bad_request", "Sign-up needs an email address and a password"));
        }
        String email = string(emailPassword, "email");
        String password = string(emailPassword, "password");
        String userName = string(body, "userName");
        requireValidEmail(email);
        requireStrongPassword(password);
        if (userName == null || userName.trim().isEmpty()) {
            throw new HttpError(400, error("bad_request", "Choose a user name"));
        }
        Accounts.Account account;
        synchronized (accounts) {
            if (accounts.isUserNameTaken(userName, null)) {
                throw userNameTaken(userName);
            }
            if (accounts.isEmailTaken(email, null)) {
                throw emailTaken();
            }
            account = accounts.add(email, password, userName.trim(), null);
        }
        account.gender = string(body, "gender");
        account.dob = string(body, "dob");
        account.optInPromotions = bool(body, "optInPromotions");
        JsonObject result = new JsonObject();
        result.addProperty("refresh_token", accounts.issueRefreshToken(account.profile));
        send(exchange, 200, result);
    }

    /** The app sends the address (or user name) under "userName". */
    private void resendEmail(HttpExchange exchange, JsonObject body) throws IOException {
        String name = string(body, "userName");
        Accounts.Account account = accounts.byEmail(name);
        if (account == null) {
            account = accounts.byUserName(name);
        }
        if (account == null) {
            throw new HttpError(404, error("unknown_account", "No account for " + name));
        }
        if (account.verified) {
            throw new HttpError(409, error("already_confirmed", "The email address is confirmed"));
        }
        // No email is sent here: an unconfirmed account gets an empty 200 body and nothing else,
        // although the route listed in the class comment stands for sending the confirmation email
        // again.
        send(exchange, 200, new JsonObject());
    }

    private void resetPassword(HttpExchange exchange, JsonObject body) throws IOException {
        Accounts.Account account = accounts.byEmail(string(body, "email"));
        if (account == null) {
            throw new HttpError(404, error("unknown_account", "No account uses this email address"));
        }
        // No reset email goes out either: a known address gets an empty 200 body. The account and
        // its password stay as they were, and an unknown address is the only refusal.
        send(exchange, 200, new JsonObject());
    }

    private void handleBootup(HttpExchange exchange, String path) throws IOException {
        Client client = requireClient(exchange);
        requireMethod(exchange, "POST");
        requirePath(path, "/bootup");
        JsonObject body = readBody(exchange);
        Accounts.Profile profile = accounts.profileOfRefreshToken(string(body, "refresh_token"));
        if (profile == null) {
            throw new HttpError(401, error("invalid_grant", "Unknown refresh token"));
        }
        JsonObject location = object(body, "location");
        Float latitude = location != null && location.has("lat") ? location.get("lat").getAsFloat() : null;
        Float longitude = location != null && location.has("long") ? location.get("long").getAsFloat() : null;
        String deviceId = string(body, "deviceId");
        long now = nowSeconds();
        Accounts.Token token = accounts.issueAccessToken(profile, deviceId,
                now + accessTokenTtlSeconds, latitude, longitude, false);

        String[] limits = versionLimits.get(client.platform);
        JsonObject result = new JsonObject();
        result.addProperty("access_token", token.value);
        result.addProperty("refresh_token", string(body, "refresh_token"));
        result.addProperty("token_type", "Bearer");
        result.addProperty("expires_in", token.expiresAt);
        result.addProperty("serverEpoch", now);
        result.addProperty("profileId", profile.id);
        result.addProperty("isAnonymous", profile.account == null);
        result.addProperty("deviceId", deviceId);
        result.addProperty("uxFilter", uxFilter(client));
        result.add("uiActions", settings.get("uiActions"));
        result.addProperty("appState",
                compareVersions(client.version, limits[1]) < 0 ? "deprecated" : "active");
        result.addProperty("biURL", baseUrl + "bi/events");
        result.addProperty("under18", profile.account != null && isUnder18(profile.account.dob));
        result.addProperty("serviceStatus", "active");
        result.addProperty("vzwEligibility", 0);
        result.add("experimentation", settings.get("experiment"));
        JsonObject data = new JsonObject();
        data.add("data", profile.userData);
        result.add("data", data);
        send(exchange, 200, result);
    }

    private String uxFilter(Client client) {
        JsonObject filters = settings.getAsJsonObject("uxFilters");
        String filter = string(filters, client.deviceClass);
        return filter != null ? filter : string(filters, "default");
    }

    // ---------------------------------------------------------------- /settings and /geo

    private void handleSettings(HttpExchange exchange, String path) throws IOException {
        requireMethod(exchange, "GET");
        switch (path) {
            case "/settings/global":
                requireClient(exchange);
                send(exchange, 200, expand(settings.get("global")));
                break;
            case "/settings/generic":
                requireToken(exchange);
                send(exchange, 200, expand(settings.get("generic")));
                break;
            default:
                throw notFound(path);
        }
    }

    /**
     * A location inside the service area (the contiguous US, Alaska, Hawaii) earns a geo access
     * token for the same profile.
     */
    private void handleGeo(HttpExchange exchange, String path) throws IOException {
        requirePath(path, "/geo");
        Accounts.Token token = requireToken(exchange);
        if (exchange.getRequestMethod().equals("GET")) {
            // The in-US check: the token's location decides; a caller without one is on this
            // machine's own network, which counts as inside.
            if (token.latitude != null && token.longitude != null
                    && !isInServiceArea(token.latitude, token.longitude)) {
                throw new HttpError(403, error("outside_service_area",
                        "This location is outside the service area"));
            }
            send(exchange, 200, new JsonObject());
            return;
        }
        requireMethod(exchange, "POST");
        JsonObject body = readBody(exchange);
        if (!body.has("lat") || !body.has("long")) {
            throw new HttpError(400, error("bad_request", "lat and long are required"));
        }
        float latitude = body.get("lat").getAsFloat();
        float longitude = body.get("long").getAsFloat();
        if (!isInServiceArea(latitude, longitude)) {
            throw new HttpError(403, error("outside_service_area",
                    "This location is outside the service area"));
        }
        Accounts.Token geoToken = accounts.issueAccessToken(token.profile, token.deviceId,
                nowSeconds() + accessTokenTtlSeconds, latitude, longitude, true);
        JsonObject result = new JsonObject();
        result.addProperty("accessToken", geoToken.value);
        result.addProperty("expires_in", geoToken.expiresAt);
        send(exchange, 200, result);
    }

    private static boolean isInServiceArea(float latitude, float longitude) {
        boolean contiguous = latitude >= 24.5f && latitude <= 49.5f
                && longitude >= -125f && longitude <= -66.9f;
        boolean alaska = latitude >= 51f && latitude <= 71.5f
                && longitude >= -180f && longitude <= -129.9f;
        boolean hawaii = latitude >= 18.8f && latitude <= 22.3f
                && longitude >= -160.3f && longitude <= -154.8f;
        return contiguous || alaska || hawaii;
    }

    // ---------------------------------------------------------------- /user

    private void handleUser(HttpExchange exchange, String path) throws IOException {
        Accounts.Token token = requireToken(exchange);
        String method = exchange.getRequestMethod();
        switch (method + path) {
            case "GET/user/profile": {
                JsonObject result = new JsonObject();
                result.add("profile", profileJson(requireAccount(token)));
                send(exchange, 200, result);
                break;
            }
            case "PUT/user/profile":
                updateProfile(exchange, requireAccount(token), readBody(exchange));
                break;
            case "DELETE/user/profile": {
                accounts.remove(requireAccount(token));
                synchronized (devices) {
                    devices.values().removeIf(info -> token.profile.id.equals(string(info, "profileId")));
                }
                send(exchange, 200, new JsonObject());
                break;
            }
            case "PUT/user/profile/image":
                storeProfileImage(exchange, requireAccount(token));
                break;
            case "POST/user/password":
                changePassword(exchange, requireAccount(token), readBody(exchange));
                break;
            case "PUT/user/data": {
                JsonObject body = readBody(exchange);
                // The app's UserData serializes as {"data": {...}}.
                JsonObject data = body.has("data") && body.get("data").isJsonObject()
                        ? body.getAsJsonObject("data") : body;
                synchronized (accounts) {
                    token.profile.userData = data;
                }
                send(exchange, 200, new JsonObject());
                break;
            }
            case "GET/user/follows":
                send(exchange, 200, content.follows(token.profile));
                break;
            case "POST/user/follows":
            case "DELETE/user/follows":
                content.follow(readBody(exchange), token.profile, method.equals("POST"));
                send(exchange, 200, new JsonObject());
                break;
            case "PUT/user/resume-points":
                content.setResumePoint(readBody(exchange), token.profile);
                send(exchange, 200, new JsonObject());
                break;
            case "PUT/user/device": {
                JsonObject body = readBody(exchange);
                String pushId = string(body, "pushNotificationId");
                if (pushId == null) {
                    throw new HttpError(400, error("bad_request", "pushNotificationId is required"));
                }
                JsonObject info = new JsonObject();
                info.addProperty("deviceId", token.deviceId);
                info.addProperty("profileId", token.profile.id);
                info.addProperty("pushNotificationId", pushId);
                info.addProperty("phoneNumber", string(body, "phoneNumber"));
                devices.put(token.deviceId != null ? token.deviceId : token.profile.id, info);
                send(exchange, 200, new JsonObject());
                break;
            }
            default:
                throw notFound(path);
        }
    }

    private static JsonObject profileJson(Accounts.Account account) {
        JsonObject profile = new JsonObject();
        profile.addProperty("email", account.email);
        profile.addProperty("userName", account.userName);
        profile.addProperty("firstName", account.firstName);
        profile.addProperty("lastName", account.lastName);
        profile.addProperty("gender", account.gender);
        profile.addProperty("optInPromotions", account.optInPromotions);
        synchronized (account) {
            if (account.image != null) {
                profile.add("profilePoster", avatarImage(account));
            }
        }
        return profile;
    }

    /**
     * The uploaded picture under the CDN image tag, where handleCdn serves it; the upload count in
     * the path gives each picture its own URL, so no cache shows the one before.
     */
    private static JsonObject avatarImage(Accounts.Account account) {
        String extension = "image/png".equalsIgnoreCase(account.imageType) ? ".png" : ".jpg";
        return Content.image("/" + account.profile.id + "/avatar-" + account.imageVersion, extension);
    }

    /** The body is the picture itself, sent with an image/* Content-Type. */
    private void storeProfileImage(HttpExchange exchange, Accounts.Account account) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.indexOf(';') >= 0) {
            type = type.substring(0, type.indexOf(';'));
        }
        type = type == null ? "" : type.trim().toLowerCase(Locale.US);
        if (!type.startsWith("image/")) {
            throw new HttpError(415, error("unsupported_media_type", "The picture must be an image"));
        }
        byte[] image;
        try (InputStream in = exchange.getRequestBody()) {
            image = in.readNBytes(MAX_IMAGE_BYTES + 1);
        }
        if (image.length == 0) {
            throw new HttpError(400, error("bad_request", "The picture is empty"));
        }
        if (image.length > MAX_IMAGE_BYTES) {
            throw new HttpError(413, error("too_large", "The picture is larger than 5 MB"));
        }
        synchronized (account) {
            account.image = image;
            account.imageType = type;
            account.imageVersion++;
        }
        send(exchange, 200, new JsonObject());
    }

    /**
     * Changes the fields present. A taken user name answers 409 with alternatives, a taken email
     * 409 without.
     */
    private void updateProfile(HttpExchange exchange, Accounts.Account account, JsonObject body)
            throws IOException {
        String userName = string(body, "userName");
        String email = string(body, "email");
        synchronized (accounts) {
            if (userName != null && userName.trim().isEmpty()) {
                throw new HttpError(400, error("bad_request", "The user name is empty"));
            }
            if (email != null) {
                requireValidEmail(email);
            }
            if (userName != null && accounts.isUserNameTaken(userName, account)) {
                throw userNameTaken(userName);
            }
            if (email != null && accounts.isEmailTaken(email, account)) {
                throw emailTaken();
            }
            if (userName != null) {
                accounts.changeUserName(account, userName.trim());
            }
            if (email != null) {
                accounts.changeEmail(account, email);
            }
            if (body.has("firstName")) {
                account.firstName = string(body, "firstName");
            }
            if (body.has("lastName")) {
                account.lastName = string(body, "lastName");
            }
            if (body.has("gender")) {
                account.gender = string(body, "gender");
            }
            if (body.has("optInPromotions")) {
                account.optInPromotions = bool(body, "optInPromotions");
            }
        }
        send(exchange, 200, new JsonObject());
    }

    private static void requireValidEmail(String email) {
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new HttpError(400, error("bad_request", "Enter a valid email address"));
        }
    }

    private static void requireStrongPassword(String password) {
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            throw new HttpError(400, error("weak_password", "Passwords have at least 8 characters"));
        }
    }

    /** 409 with up to three free user names like the one asked for. */
    private HttpError userNameTaken(String userName) {
        List<String> choices = accounts.suggestUserNames(userName, 3);
        JsonObject taken = error("user_name_taken", "That user name is taken");
        taken.addProperty("size", choices.size());
        taken.add("userNames", GSON.toJsonTree(choices));
        return new HttpError(409, taken);
    }

    private static HttpError emailTaken() {
        return new HttpError(409, error("email_taken", "An account already uses this email address"));
    }

    private void changePassword(HttpExchange exchange, Accounts.Account account, JsonObject body)
            throws IOException {
        String current = string(body, "currentPassword");
        String next = string(body, "newPassword");
        synchronized (accounts) {
            if (!account.checkPassword(current)) {
                throw new HttpError(403, error("wrong_password", "The current password is wrong"));
            }
            requireStrongPassword(next);
            accounts.changePassword(account, next);
        }
        send(exchange, 200, new JsonObject());
    }

    // ---------------------------------------------------------------- /bi

    /** An array (or {"events": [...]}) is recorded element by element, anything else whole. */
    private void handleBi(HttpExchange exchange, String path) throws IOException {
        requireMethod(exchange, "POST");
        requirePath(path, "/bi/events");
        String text = readText(exchange);
        int count = 0;
        try {
            JsonElement element = new JsonParser().parse(text);
            if (element.isJsonObject() && element.getAsJsonObject().has("events")
                    && element.getAsJsonObject().get("events").isJsonArray()) {
                element = element.getAsJsonObject().get("events");
            }
            if (element.isJsonArray()) {
                for (JsonElement event : element.getAsJsonArray()) {
                    biEvents.add(event.toString());
                    count++;
                }
            } else if (!element.isJsonNull()) {
                biEvents.add(element.toString());
                count++;
            }
        } catch (JsonParseException e) {
            biEvents.add(text);
            count++;
        }
        JsonObject result = new JsonObject();
        result.addProperty("received", count);
        send(exchange, 200, result);
    }

    // ---------------------------------------------------------------- /nfl and /ads

    private void handleNfl(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/nfl/streams/") && path.endsWith(".wav")) {
            // Played as the game answer hands it out, without the app's token.
            String gameId = path.substring("/nfl/streams/".length(), path.length() - ".wav".length());
            if (game(gameId) == null) {
                throw notFound(path);
            }
            playback.gameStream(exchange, gameId);
            return;
        }
        Accounts.Token token = requireToken(exchange);
        if (path.equals("/nfl/devices")) {
            requireMethod(exchange, "POST");
            registerNflDevice(exchange, readBody(exchange));
            return;
        }
        requireMethod(exchange, "GET");
        if (path.equals("/nfl/geo")) {
            String market = market(token);
            JsonArray games = new JsonArray();
            for (JsonElement element : catalog.getAsJsonObject("nfl").getAsJsonArray("games")) {
                JsonObject game = element.getAsJsonObject();
                JsonObject affiliates = game.getAsJsonObject("affiliates");
                JsonObject entry = new JsonObject();
                entry.addProperty("gameId", string(game, "id"));
                entry.addProperty("affiliate", affiliates.has(market)
                        ? string(affiliates, market) : string(affiliates, "default"));
                games.add(entry);
            }
            JsonObject result = new JsonObject();
            result.addProperty("market", market);
            result.add("games", games);
            send(exchange, 200, result);
        } else if (path.startsWith("/nfl/games/")) {
            sendGame(exchange, token, path.substring("/nfl/games/".length()));
        } else {
            throw notFound(path);
        }
    }

    /** A device token for the device id, as an OAuth token with its lifetime in seconds. */
    private void registerNflDevice(HttpExchange exchange, JsonObject body) throws IOException {
        String deviceId = string(body, "id");
        if (deviceId == null || deviceId.trim().isEmpty()) {
            throw new HttpError(400, error("bad_request", "The device id is required"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("access_token", "nfl-" + UUID.randomUUID());
        result.addProperty("token_type", "Bearer");
        result.addProperty("expires_in", accessTokenTtlSeconds);
        send(exchange, 200, result);
    }

    /** East or west of the 100th meridian by the token's location; "default" without one. */
    private static String market(Accounts.Token token) {
        if (token.longitude == null) {
            return "default";
        }
        return token.longitude < -100f ? "west" : "east";
    }

    /** Refusals carry a game body with errorCode and errors, which the app reports. */
    private void sendGame(HttpExchange exchange, Accounts.Token token, String gameId)
            throws IOException {
        JsonObject game = game(gameId);
        if (game == null) {
            throw new HttpError(404, gameError(404, "gameId", "Unknown game " + gameId));
        }
        if (bool(game, "requiresAccount") && token.profile.account == null) {
            throw new HttpError(403, gameError(403, "account", "Sign in to watch this game"));
        }
        JsonObject result = new JsonObject();
        result.add("url", expand(game.get("url")));
        JsonObject messages = new JsonObject();
        messages.add("grants", game.get("grants"));
        result.add("messages", messages);
        result.addProperty("errorCode", 0);
        send(exchange, 200, result);
    }

    private JsonObject game(String gameId) {
        for (JsonElement element : catalog.getAsJsonObject("nfl").getAsJsonArray("games")) {
            if (gameId.equals(string(element.getAsJsonObject(), "id"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject gameError(int code, String field, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("field", field);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", code);
        body.add("errors", errors);
        return body;
    }

    private void handleAds(HttpExchange exchange, String path) throws IOException {
        requireMethod(exchange, "GET");
        Accounts.Token token = requireToken(exchange);
        requirePath(path, "/ads/params");
        String profileId = query(exchange).get("profileId");
        if (profileId == null || profileId.isEmpty()) {
            throw new HttpError(400, error("bad_request", "profileId is required"));
        }
        JsonObject params = expand(catalog.getAsJsonObject("ads").get("params")).getAsJsonObject();
        params.addProperty("profileId", profileId);
        params.addProperty("viewer", token.profile.id);
        params.addProperty("market", market(token));
        JsonObject result = new JsonObject();
        result.add("params", params);
        send(exchange, 200, result);
    }

    // ---------------------------------------------------------------- content

    /** /profiles, /profiles/{pid} and /profiles/{pid}/{part}. */
    private void handleProfiles(HttpExchange exchange, String path) throws IOException {
        Accounts.Token token = requireToken(exchange);
        String[] parts = path.split("/");
        String method = exchange.getRequestMethod();
        if (parts.length == 2) {
            requireMethod(exchange, "POST");
            send(exchange, 200, expand(content.profiles(readBody(exchange), token.profile)));
            return;
        }
        if (parts.length == 3) {
            requireMethod(exchange, "GET");
            send(exchange, 200, expand(content.profile(parts[2], token.profile)));
            return;
        }
        if (parts.length != 4) {
            throw notFound(path);
        }
        String pid = parts[2];
        Map<String, String> query = query(exchange);
        JsonObject result;
        switch (method + parts[3]) {
            case "GETdefault-video":
                result = content.defaultVideo(pid, token.profile);
                break;
            case "GETassets":
                result = content.assets(pid);
                break;
            case "GETcast":
                result = content.cast(pid, token.profile);
                break;
            case "GETmore-like-this":
                result = content.moreLikeThis(pid);
                break;
            case "GETcomments":
                result = content.comments(pid, intParam(query, "offset", 0), intParam(query, "limit", 10),
                        token.profile);
                break;
            case "POSTcomments":
                result = content.postComment(pid, readBody(exchange), token.profile);
                break;
            default:
                throw notFound(path);
        }
        send(exchange, 200, expand(result));
    }

    private void handleComments(HttpExchange exchange, String path) throws IOException {
        Accounts.Token token = requireToken(exchange);
        requireMethod(exchange, "DELETE");
        send(exchange, 200, content.deleteComment(idOf(path), token.profile));
    }

    private void handleFlags(HttpExchange exchange, String path) throws IOException {
        Accounts.Token token = requireToken(exchange);
        requireMethod(exchange, "POST");
        requirePath(path, "/flags");
        content.flag(readBody(exchange), token.profile);
        send(exchange, 200, new JsonObject());
    }

    /** /series/{id}/overview and /series/{id}/seasons/{n}. */
    private void handleSeries(HttpExchange exchange, String path) throws IOException {
        requireToken(exchange);
        requireMethod(exchange, "GET");
        String[] parts = path.split("/");
        Map<String, String> query = query(exchange);
        if (parts.length == 4 && parts[3].equals("overview")) {
            String season = query.get("season");
            send(exchange, 200, content.seasonOverview(parts[2],
                    season == null || season.isEmpty() ? null : intParam(query, "season", 0),
                    query.get("context"), Boolean.parseBoolean(query.get("seriesLevelContent"))));
        } else if (parts.length == 5 && parts[3].equals("seasons")) {
            int season;
            try {
                season = Integer.parseInt(parts[4]);
            } catch (NumberFormatException e) {
                throw notFound(path);
            }
            send(exchange, 200, content.seasonPage(parts[2], season, query.get("paginationToken")));
        } else {
            throw notFound(path);
        }
    }

    private void handleRailLists(HttpExchange exchange, String path) throws IOException {
        Accounts.Token token = requireToken(exchange);
        requireMethod(exchange, "GET");
        send(exchange, 200, content.railList(idOf(path), token.profile));
    }

    private void handleCollections(HttpExchange exchange, String path) throws IOException {
        Accounts.Token token = requireToken(exchange);
        requireMethod(exchange, "POST");
        requirePath(path, "/collections");
        send(exchange, 200, expand(content.collections(readBody(exchange), token.profile)));
    }

    private void handleSearch(HttpExchange exchange, String path) throws IOException {
        requireToken(exchange);
        requireMethod(exchange, "GET");
        Map<String, String> query = query(exchange);
        switch (path) {
            case "/search":
                send(exchange, 200, content.search(query.get("q"), query.get("type"),
                        query.containsKey("offset") ? intParam(query, "offset", 0) : null,
                        query.containsKey("limit") ? intParam(query, "limit", 0) : null));
                break;
            case "/search/trending":
                send(exchange, 200, content.trending());
                break;
            default:
                throw notFound(path);
        }
    }

    private void handleSchedule(HttpExchange exchange, String path) throws IOException {
        requireToken(exchange);
        requireMethod(exchange, "GET");
        Map<String, String> query = query(exchange);
        String[] parts = path.split("/");
        if (parts.length == 4 && parts[2].equals("linear")) {
            send(exchange, 200, content.linearSchedule(parts[3], emptyToNull(query.get("type")),
                    emptyToNull(query.get("paginationToken"))));
        } else if (path.equals("/schedule/live")) {
            long time;
            try {
                time = query.containsKey("time") ? Long.parseLong(query.get("time")) : System.currentTimeMillis();
            } catch (NumberFormatException e) {
                throw new HttpError(400, error("bad_request", "time is a number of milliseconds"));
            }
            send(exchange, 200, content.liveSchedule(time, emptyToNull(query.get("paginationToken"))));
        } else {
            throw notFound(path);
        }
    }

    /** The status host of the global settings (liveStatusCdn): /live/{videoId}.json. */
    private void handleLiveStatus(HttpExchange exchange, String path) throws IOException {
        requireMethod(exchange, "GET");
        if (!path.startsWith("/live/") || !path.endsWith(".json")) {
            throw notFound(path);
        }
        send(exchange, 200, content.liveStatus(path.substring("/live/".length(), path.length() - ".json".length())));
    }

    private void handleMenu(HttpExchange exchange, String path) throws IOException {
        Accounts.Token token = requireToken(exchange);
        switch (exchange.getRequestMethod() + path) {
            case "GET/menu":
                send(exchange, 200, expand(content.menu(token.profile)));
                break;
            case "DELETE/menu/badges":
                content.clearBadges(token.profile);
                send(exchange, 200, new JsonObject());
                break;
            default:
                throw notFound(path);
        }
    }

    private void handleWatchNext(HttpExchange exchange, String path) throws IOException {
        requireToken(exchange);
        requireMethod(exchange, "GET");
        send(exchange, 200, content.watchNext(idOf(path)));
    }

    private void handleLocations(HttpExchange exchange, String path) throws IOException {
        requireToken(exchange);
        requireMethod(exchange, "GET");
        requirePath(path, "/locations");
        send(exchange, 200, content.locations());
    }

    /**
     * Theme and menu JSON, as the CDN hosts them: the path part of ThemePack.getUrl() and
     * MenuOverride.getUrl(), whose templates name other hosts.
     */
    private void handleJson(HttpExchange exchange, String path) throws IOException {
        requireMethod(exchange, "GET");
        String themes = "/json/themes/v1/";
        String menus = "/json/menus/v1/";
        if (path.equals(themes + "index.json")) {
            send(exchange, 200, expand(content.themePacks()));
        } else if (path.startsWith(themes) && path.endsWith(".json")) {
            send(exchange, 200, expand(content.theme(path.substring(themes.length(), path.length() - 5))));
        } else if (path.equals(menus + "index.json")) {
            send(exchange, 200, content.menuOverrides());
        } else if (path.startsWith(menus) && path.endsWith(".json")) {
            send(exchange, 200, expand(content.menuOverride(path.substring(menus.length(), path.length() - 5))));
        } else {
            throw notFound(path);
        }
    }

    /** Any image path of the CDN tags gets the same tiny PNG. */
    private void handleCdn(HttpExchange exchange, String path) throws IOException {
        requireMethod(exchange, "GET");
        String lower = path.toLowerCase(Locale.US);
        if (!lower.endsWith(".png") && !lower.endsWith(".jpg") && !lower.endsWith(".jpeg")) {
            throw notFound(path);
        }
        if (sendUploadedImage(exchange, path)) {
            return;
        }
        sendBytes(exchange, 200, "image/png", "max-age=86400", Base64.getDecoder().decode(TINY_PNG));
    }

    /**
     * Serves /cdn/images/{pid}/avatar... from the picture the account uploaded; false when the
     * path names none.
     */
    private boolean sendUploadedImage(HttpExchange exchange, String path) throws IOException {
        String prefix = "/cdn/images/";
        int slash = path.indexOf('/', prefix.length());
        if (!path.startsWith(prefix) || slash < 0 || !path.startsWith("/avatar", slash)) {
            return false;
        }
        Accounts.Profile profile = accounts.profile(path.substring(prefix.length(), slash));
        if (profile == null || profile.account == null) {
            return false;
        }
        byte[] image;
        String type;
        synchronized (profile.account) {
            image = profile.account.image;
            type = profile.account.imageType;
        }
        if (image == null) {
            return false;
        }
        sendBytes(exchange, 200, type, "no-cache", image);
        return true;
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new HttpError(400, error("bad_request", name + " is not a number"));
        }
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    // ---------------------------------------------------------------- credentials

    /** The client named by the Basic header: "android-phone-release-2.12:device-id". */
    private static final class Client {
        String platform;
        String deviceClass;
        String version;
    }

    /** A missing or malformed header is 401; a version below the platform's minimum too. */
    private Client requireClient(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Client client = parseClient(header);
        if (client == null) {
            throw new HttpError(401, error("invalid_client", "Missing or malformed client credentials"));
        }
        String[] limits = versionLimits.get(client.platform);
        if (limits == null) {
            throw new HttpError(401, error("invalid_client", "Unknown client " + client.platform));
        }
        if (compareVersions(client.version, limits[0]) < 0) {
            JsonObject body = new JsonObject();
            body.addProperty("appState", "obsolete");
            body.addProperty("message", "This version of the app is no longer supported");
            throw new HttpError(401, body);
        }
        return client;
    }

    private static Client parseClient(String header) {
        if (header == null || header.indexOf(' ') < 0) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(header.indexOf(' ') + 1).trim()),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        String[] parts = decoded.substring(0, colon).split("-");
        String version = parts[parts.length - 1];
        if (parts.length < 2 || !VERSION.matcher(version).matches()) {
            return null;
        }
        Client client = new Client();
        client.platform = parts[0];
        client.deviceClass = parts[0].equals("android") && parts.length > 2 ? parts[1] : parts[0];
        client.version = version;
        return client;
    }

    /** The app sends the access token bare in Authorization; "Bearer token" is taken too. */
    Accounts.Token requireToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || header.trim().isEmpty()) {
            throw new HttpError(401, error("unauthorized", "An access token is required"));
        }
        String value = header.trim();
        if (value.regionMatches(true, 0, "Bearer ", 0, 7)) {
            value = value.substring(7).trim();
        }
        Accounts.Token token = accounts.accessToken(value);
        if (token == null) {
            throw new HttpError(401, error("invalid_token", "Unknown access token"));
        }
        if (token.isExpired(nowSeconds())) {
            throw new HttpError(401, error("token_expired", "The access token has expired"));
        }
        return token;
    }

    private static Accounts.Account requireAccount(Accounts.Token token) {
        if (token.profile.account == null) {
            throw new HttpError(404, error("no_account", "Guests have no account"));
        }
        return token.profile.account;
    }

    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static boolean isUnder18(String dob) {
        if (dob == null) {
            return false;
        }
        try {
            return Period.between(LocalDate.parse(dob), LocalDate.now()).getYears() < 18;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private interface Route {
        void handle(HttpExchange exchange, String path) throws IOException;
    }

    /** An answer other than 2xx, thrown by the handlers and sent by route(). */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int status;
        final JsonObject body;

        HttpError(int status, JsonObject body) {
            super(body.toString(), null, false, false);
            this.status = status;
            this.body = body;
        }

        /** An error() body. */
        HttpError(int status, String code, String message) {
            this(status, error(code, message));
        }
    }

    private void route(String prefix, Route route) {
        server.createContext(prefix, exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.length() > 1 && path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }
                route.handle(exchange, path);
            } catch (HttpError e) {
                send(exchange, e.status, e.body);
            } catch (RuntimeException e) {
                send(exchange, 500, error("server_error", String.valueOf(e)));
            } finally {
                exchange.close();
            }
        });
    }

    private static String requireMethod(HttpExchange exchange, String method) {
        if (!exchange.getRequestMethod().equals(method)) {
            throw new HttpError(405, error("method_not_allowed", exchange.getRequestMethod()));
        }
        return method;
    }

    private static HttpError notFound(String path) {
        return new HttpError(404, error("not_found", "No such path " + path));
    }

    private static void requirePath(String path, String expected) {
        if (!path.equals(expected)) {
            throw notFound(path);
        }
    }

    /** The {id} of a path /section/{id}; any other path is 404. */
    private static String idOf(String path) {
        String[] parts = path.split("/");
        if (parts.length != 3) {
            throw notFound(path);
        }
        return parts[2];
    }

    /**
     * "error" holds the sentence for people, which the app shows from ResetPasswordResult and
     * ChangePasswordResult; "code" is for programs.
     */
    static JsonObject error(String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        body.addProperty("code", code);
        return body;
    }

    private static String readText(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** An empty body reads as {}; anything but a JSON object is 400. */
    static JsonObject readBody(HttpExchange exchange) throws IOException {
        String text = readText(exchange);
        if (text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = new JsonParser().parse(text);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new HttpError(400, error("bad_request", "The body is not a JSON object"));
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                values.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        // Answers depend on the caller's credentials, so no HTTP cache may keep them.
        sendBytes(exchange, status, "application/json; charset=utf-8", "no-store",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, String cacheControl,
            byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", cacheControl);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A copy of the catalog element with "{{base}}" replaced by this server's address. */
    private JsonElement expand(JsonElement element) {
        String base = baseUrl.substring(0, baseUrl.length() - 1);
        if (element == null || element.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), expand(entry.getValue()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(expand(item));
            }
            return copy;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        return primitive.isString()
                ? new JsonPrimitive(primitive.getAsString().replace("{{base}}", base)) : primitive;
    }

    static JsonObject object(JsonObject object, String name) {
        return object != null && object.has(name) && object.get(name).isJsonObject()
                ? object.getAsJsonObject(name) : null;
    }

    static String string(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull()
                ? object.get(name).getAsString() : null;
    }

    private static boolean bool(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull()
                && object.get(name).getAsBoolean();
    }
}
