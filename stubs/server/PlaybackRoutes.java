// Stand-in for the app's backend (the real one cannot be had): the playback part of the stand-in
// server (stubs/server/StubServer.java), mounted on the same HttpServer. Paths are the ones
// networking.PlaybackApi declares; streams are generated sound files, ads are stitched into them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.StubServer.HttpError;

import static server.StubServer.nowSeconds;
import static server.StubServer.object;
import static server.StubServer.query;
import static server.StubServer.readBody;
import static server.StubServer.send;
import static server.StubServer.string;

/**
 * "token" is an access token from a bootup, as for StubServer.
 * <pre>
 * GET  /playback/preplay/{asset}   token  ?maxBitrate= (kbit/s) -> prePlayUrl (expires), queryParams
 * POST /playback/play/{asset}      token  pre-play request body -> sid, prefix, playURL, ads.breaks
 * GET  /playback/media/{sid}.wav   -      the stream: content with its ads, Range requests too
 * GET  /playback/beacon            -      ?sid=&amp;ad=&amp;event= an ad's beacon, ?rail=&amp;pid=&amp;event= a rail
 *                                         item's (view, click); recorded
 * GET  /playback/beacons           -      ?sid= (or ?rail=) the beacons recorded for a stream (or rail)
 * GET  /playback/resume/{asset}    token  the viewer's resume point, 404 without one
 * PUT  /playback/resume/{asset}    token  {pid, time (s), durationMillis}
 * POST /playback/clips             token  {profileId, startTime, finishTime} (s) -> shortURL
 * POST /playback/share             token  {profileId} -> shortURL
 * GET  /playback/links/{code}      -      what a short link points at
 * </pre>
 * A stream is 8-bit mono PCM; its sample rate is the rendition, the highest of RENDITIONS within
 * the bitrate cap (the lowest one when nothing fits). The ad plan: a pre-roll of two ads, and a
 * pod of two ads after every eight minutes of content, each ad 15 seconds; ads sound a tone, the
 * content is silence. A linear request gets its window (ts to tsend, or DEFAULT_CONTENT_SECONDS
 * live) without breaks. Resume points are kept per profile and asset.
 */
public final class PlaybackRoutes {

    /** Sample rates of the renditions; 8-bit mono, so kbit/s = rate * 8 / 1000. */
    static final int[] RENDITIONS = {8000, 16000, 22050, 44100};
    /** The video bitrate (kbit/s) each rendition stands for against a cap, spanning the catalog's. */
    static final int[] RENDITION_KBPS = {500, 1500, 3000, 6000};
    static final int PRE_PLAY_TTL_SECONDS = 3600;
    static final int AD_SECONDS = 15;
    static final int ADS_PER_POD = 2;
    static final int MID_ROLL_EVERY_SECONDS = 8 * 60;
    /** A VOD request without a time window, and a live programme, get this much content. */
    static final int DEFAULT_CONTENT_SECONDS = 30 * 60;
    /** A resume point within this of the end marks the asset as watched. */
    static final long COMPLETION_MARGIN_MILLIS = 2000;
    static final int MAX_CLIP_SECONDS = 120;

    private static final int WAV_HEADER_BYTES = 44;
    private static final int TONE_HZ = 440;

    /** One generated stream. */
    static final class Stream {
        final String sid;
        final String assetId;
        final int sampleRate;
        /** Seconds of content and ads. */
        final double totalSeconds;
        /** Start and stop of every ad, in stream seconds. */
        final List<double[]> adSpans;

        Stream(String sid, String assetId, int sampleRate, double totalSeconds, List<double[]> adSpans) {
            this.sid = sid;
            this.assetId = assetId;
            this.sampleRate = sampleRate;
            this.totalSeconds = totalSeconds;
            this.adSpans = adSpans;
        }

        long dataBytes() {
            return (long) Math.ceil(totalSeconds * sampleRate);
        }

        boolean isAd(long sample) {
            double second = (double) sample / sampleRate;
            for (double[] span : adSpans) {
                if (second >= span[0] && second < span[1]) {
                    return true;
                }
            }
            return false;
        }
    }

    private final StubServer server;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Stream> streams = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> resumePoints = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> links = new ConcurrentHashMap<>();
    private final List<String> beacons = Collections.synchronizedList(new ArrayList<>());

    /**
     * Serves /playback for the server, which checks the tokens and answers the refusals.
     */
    PlaybackRoutes(StubServer server) {
        this.server = server;
        String baseUrl = server.getBaseUrl();
        this.base = baseUrl.substring(0, baseUrl.length() - 1);
    }

    /** Beacons received so far, each as "sid ad event" or "rail pid event". */
    List<String> beacons() {
        synchronized (beacons) {
            return new ArrayList<>(beacons);
        }
    }

    // ---------------------------------------------------------------- dispatch

    void handle(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        String[] parts = path.substring(1).split("/");
        String section = parts.length > 1 ? parts[1] : "";
        String item = parts.length > 2 ? decode(parts[2]) : null;
        switch (method + " " + section) {
            case "GET preplay":
                prePlay(exchange, server.requireToken(exchange), require(item));
                break;
            case "POST play":
                play(exchange, server.requireToken(exchange), require(item));
                break;
            case "GET media":
            case "HEAD media":
                media(exchange, require(item));
                break;
            case "GET beacon":
                beacon(exchange);
                break;
            case "GET beacons":
                listBeacons(exchange);
                break;
            case "GET resume":
                getResume(exchange, server.requireToken(exchange), require(item));
                break;
            case "PUT resume":
                putResume(exchange, server.requireToken(exchange), require(item));
                break;
            case "POST clips":
                clip(exchange, server.requireToken(exchange));
                break;
            case "POST share":
                share(exchange, server.requireToken(exchange));
                break;
            case "GET links":
                link(exchange, require(item));
                break;
            default:
                throw new HttpError(404, "not_found", "No such path " + path);
        }
    }

    // ---------------------------------------------------------------- pre-play and play

    private void prePlay(HttpExchange exchange, Accounts.Token token, String assetId) throws IOException {
        String cap = query(exchange).get("maxBitrate");
        int rendition = RENDITIONS[0];
        if (cap == null || cap.isEmpty()) {
            rendition = RENDITIONS[RENDITIONS.length - 1];
        } else {
            int maxKbps;
            try {
                maxKbps = Integer.parseInt(cap);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "bad_request", "maxBitrate is a whole number of kbit/s");
            }
            for (int i = 0; i < RENDITIONS.length; i++) {
                if (RENDITION_KBPS[i] <= maxKbps) {
                    rendition = RENDITIONS[i];
                }
            }
        }
        long expires = nowSeconds() + PRE_PLAY_TTL_SECONDS;
        JsonObject result = new JsonObject();
        result.addProperty("prePlayUrl", base + "/playback/play/" + encode(assetId)
                + "?exp=" + expires + "&rendition=" + rendition);
        result.addProperty("queryParams", "rendition=" + rendition + "&viewer=" + encode(token.profile.id));
        result.addProperty("uplynkUserId", token.profile.id);
        send(exchange, 200, result);
    }

    private void play(HttpExchange exchange, Accounts.Token token, String assetId) throws IOException {
        Map<String, String> query = query(exchange);
        long expires = parseLong(query.get("exp"), 0);
        if (expires <= nowSeconds()) {
            throw new HttpError(410, "expired", "The play address has expired");
        }
        int rendition = (int) parseLong(query.get("rendition"), RENDITIONS[0]);
        JsonObject body = readBody(exchange);
        if (!assetId.equals(string(body, "profileId"))) {
            throw new HttpError(400, "bad_request", "The request is for another asset");
        }
        double contentSeconds = DEFAULT_CONTENT_SECONDS;
        JsonObject vodWindow = object(body, "timeWindow");
        JsonObject linearWindow = object(body, "times");
        if (vodWindow != null && vodWindow.has("finishTime")) {
            double finish = vodWindow.get("finishTime").getAsDouble();
            double start = vodWindow.has("startTime") ? vodWindow.get("startTime").getAsDouble() : 0;
            if (finish > start) {
                contentSeconds = finish - start;
            }
        } else if (linearWindow != null && linearWindow.has("ts") && linearWindow.has("tsend")) {
            long length = linearWindow.get("tsend").getAsLong() - linearWindow.get("ts").getAsLong();
            if (length > 0) {
                contentSeconds = length;
            }
        }
        JsonObject adInfo = object(body, "adInfo");
        // A linear request (it carries extraParams) streams the channel with its own ads in it,
        // so no breaks are stitched in.
        boolean linear = body.has("extraParams");
        boolean preRoll = !linear && (adInfo == null || !adInfo.has("preroll") || adInfo.get("preroll").getAsBoolean());

        String sid = newSecret();
        List<double[]> spans = new ArrayList<>();
        JsonArray breaks = new JsonArray();
        int breakIndex = 0;
        if (preRoll) {
            breaks.add(adBreak(sid, breakIndex++, "preroll", 0, spans));
        }
        for (double content = MID_ROLL_EVERY_SECONDS; !linear && content < contentSeconds - AD_SECONDS;
                content += MID_ROLL_EVERY_SECONDS) {
            // Content second to stream second: the ads so far come before it.
            double at = content + adSecondsBefore(spans);
            breaks.add(adBreak(sid, breakIndex++, "midroll", at, spans));
        }
        double totalSeconds = contentSeconds + adSecondsBefore(spans);
        streams.put(sid, new Stream(sid, assetId, rendition, totalSeconds, spans));

        JsonObject ads = new JsonObject();
        ads.add("breaks", breaks);
        ads.add("breakOffsets", new JsonArray());
        JsonObject result = new JsonObject();
        result.addProperty("sid", sid);
        result.addProperty("prefix", base + "/playback/session/" + sid);
        result.addProperty("playURL", base + "/playback/media/" + sid + ".wav");
        result.add("ads", ads);
        send(exchange, 200, result);
    }

    private static double adSecondsBefore(List<double[]> spans) {
        double seconds = 0;
        for (double[] span : spans) {
            seconds += span[1] - span[0];
        }
        return seconds;
    }

    /** A pod of ADS_PER_POD ads starting at the stream second; its ads are added to spans. */
    private JsonObject adBreak(String sid, int index, String position, double startSeconds, List<double[]> spans) {
        JsonArray ads = new JsonArray();
        for (int i = 0; i < ADS_PER_POD; i++) {
            double adStart = startSeconds + i * AD_SECONDS;
            spans.add(new double[] {adStart, adStart + AD_SECONDS});
            String adId = index + "." + i;
            JsonObject events = new JsonObject();
            events.add("impressions", single(beaconUrl(sid, adId, "impression")));
            events.add("completes", single(beaconUrl(sid, adId, "complete")));
            events.add("clickthroughs", single(base + "/playback/links/ad-" + encode(adId)));
            events.add("clicktrackings", single(beaconUrl(sid, adId, "click")));
            JsonObject ad = new JsonObject();
            ad.addProperty("duration", AD_SECONDS);
            ad.addProperty("creative", "tone-" + TONE_HZ);
            ad.addProperty("mimeType", "audio/wav");
            ad.addProperty("width", 0);
            ad.addProperty("height", 0);
            ad.add("events", events);
            ads.add(ad);
        }
        JsonObject breakEvents = new JsonObject();
        breakEvents.add("impressions", single(beaconUrl(sid, String.valueOf(index), "break-start")));
        breakEvents.add("complete", single(beaconUrl(sid, String.valueOf(index), "break-end")));
        JsonObject adBreak = new JsonObject();
        adBreak.addProperty("breakId", sid + "-" + index);
        adBreak.addProperty("position", position);
        adBreak.addProperty("timeOffset", startSeconds);
        adBreak.addProperty("duration", AD_SECONDS * ADS_PER_POD);
        adBreak.addProperty("breakEnd", startSeconds + AD_SECONDS * ADS_PER_POD);
        adBreak.addProperty("type", "linear");
        adBreak.add("ads", ads);
        adBreak.add("events", breakEvents);
        return adBreak;
    }

    private String beaconUrl(String sid, String adId, String event) {
        return base + "/playback/beacon?sid=" + encode(sid) + "&ad=" + encode(adId) + "&event=" + encode(event);
    }

    private static JsonArray single(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    // ---------------------------------------------------------------- the stream

    /** A game's live stream for StubServer's /nfl/streams: a live window at the lowest rendition, nothing stitched in. */
    void gameStream(HttpExchange exchange, String gameId) throws IOException {
        streams.computeIfAbsent(gameId, id -> new Stream(id, id, RENDITIONS[0], DEFAULT_CONTENT_SECONDS, new ArrayList<>()));
        media(exchange, gameId + ".wav");
    }

    /** The WAV file of a stream; "bytes=a-b" ranges are answered with 206. */
    private void media(HttpExchange exchange, String file) throws IOException {
        String sid = file.endsWith(".wav") ? file.substring(0, file.length() - 4) : file;
        Stream stream = streams.get(sid);
        if (stream == null) {
            throw new HttpError(404, "not_found", "No stream " + sid);
        }
        long length = WAV_HEADER_BYTES + stream.dataBytes();
        long first = 0;
        long last = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] bounds = range.substring(6).split("-", -1);
            try {
                if (bounds[0].isEmpty()) {
                    first = Math.max(0, length - Long.parseLong(bounds[1]));
                } else {
                    first = Long.parseLong(bounds[0]);
                    if (!bounds[1].isEmpty()) {
                        last = Math.min(last, Long.parseLong(bounds[1]));
                    }
                }
            } catch (NumberFormatException e) {
                first = 0;
                last = length - 1;
            }
            if (first >= length || first > last) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(last - first + 1));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, last - first + 1);
        byte[] header = wavHeader(stream);
        byte[] chunk = new byte[64 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            long position = first;
            while (position <= last) {
                int count = (int) Math.min(chunk.length, last - position + 1);
                for (int i = 0; i < count; i++) {
                    long offset = position + i;
                    chunk[i] = offset < WAV_HEADER_BYTES ? header[(int) offset] : sample(stream, offset - WAV_HEADER_BYTES);
                }
                out.write(chunk, 0, count);
                position += count;
            }
        } catch (IOException e) {
            // The player closed the connection, e.g. to seek elsewhere.
        }
    }

    /** Unsigned 8-bit: 128 is silence; ads are a quiet square tone. */
    private static byte sample(Stream stream, long index) {
        if (!stream.isAd(index)) {
            return (byte) 128;
        }
        long period = Math.max(2, stream.sampleRate / TONE_HZ);
        return (byte) ((index % period) < period / 2 ? 160 : 96);
    }

    private static byte[] wavHeader(Stream stream) {
        long data = stream.dataBytes();
        byte[] h = new byte[WAV_HEADER_BYTES];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + data));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, stream.sampleRate);
        putInt(h, 28, stream.sampleRate);
        putShort(h, 32, 1);
        putShort(h, 34, 8);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) data);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    // ---------------------------------------------------------------- beacons

    /** An ad's beacon names a stream of this server; a rail item's, its rail. */
    private void beacon(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String sid = query.get("sid");
        String rail = query.get("rail");
        if (sid != null && streams.containsKey(sid)) {
            beacons.add(sid + " " + query.get("ad") + " " + query.get("event"));
        } else if (sid == null && rail != null) {
            beacons.add(rail + " " + query.get("pid") + " " + query.get("event"));
        } else {
            throw new HttpError(404, "not_found", "No stream " + sid);
        }
        exchange.sendResponseHeaders(204, -1);
    }

    private void listBeacons(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String owner = query.containsKey("sid") ? query.get("sid") : query.get("rail");
        JsonArray list = new JsonArray();
        for (String beacon : beacons()) {
            if (owner == null || beacon.startsWith(owner + " ")) {
                list.add(beacon);
            }
        }
        JsonObject result = new JsonObject();
        result.add("beacons", list);
        send(exchange, 200, result);
    }

    // ---------------------------------------------------------------- resume points

    private void getResume(HttpExchange exchange, Accounts.Token token, String assetId) throws IOException {
        JsonObject point = resumePoints.get(key(token.profile.id, assetId));
        if (point == null) {
            throw new HttpError(404, "not_found", "No resume point for " + assetId);
        }
        send(exchange, 200, point);
    }

    private void putResume(HttpExchange exchange, Accounts.Token token, String assetId) throws IOException {
        JsonObject body = readBody(exchange);
        if (!body.has("time") || body.get("time").getAsLong() < 0) {
            throw new HttpError(400, "bad_request", "time is the position in seconds");
        }
        long time = body.get("time").getAsLong();
        long durationMillis = body.has("durationMillis") ? body.get("durationMillis").getAsLong() : 0;
        boolean completed = durationMillis > 0 && time * 1000 >= durationMillis - COMPLETION_MARGIN_MILLIS;
        JsonObject point = new JsonObject();
        point.addProperty("pid", assetId);
        point.addProperty("time", completed ? 0 : time);
        point.addProperty("durationMillis", durationMillis);
        point.addProperty("completed", completed);
        point.addProperty("updated", nowSeconds());
        resumePoints.put(key(token.profile.id, assetId), point);
        exchange.sendResponseHeaders(204, -1);
    }

    private static String key(String profileId, String assetId) {
        return profileId + "\n" + assetId;
    }

    // ---------------------------------------------------------------- links

    private void clip(HttpExchange exchange, Accounts.Token token) throws IOException {
        JsonObject body = readBody(exchange);
        String assetId = string(body, "profileId");
        if (assetId == null || !body.has("startTime") || !body.has("finishTime")) {
            throw new HttpError(400, "bad_request", "A clip needs profileId, startTime and finishTime");
        }
        long start = body.get("startTime").getAsLong();
        long finish = body.get("finishTime").getAsLong();
        if (start < 0 || finish <= start || finish - start > MAX_CLIP_SECONDS) {
            throw new HttpError(400, "bad_clip", "A clip runs forward and lasts at most " + MAX_CLIP_SECONDS + " s");
        }
        JsonObject link = new JsonObject();
        link.addProperty("profileId", assetId);
        link.addProperty("startTime", start);
        link.addProperty("finishTime", finish);
        link.addProperty("sharedBy", token.profile.id);
        send(exchange, 200, shortLink(link));
    }

    private void share(HttpExchange exchange, Accounts.Token token) throws IOException {
        JsonObject body = readBody(exchange);
        String assetId = string(body, "profileId");
        if (assetId == null) {
            throw new HttpError(400, "bad_request", "profileId is required");
        }
        JsonObject link = new JsonObject();
        link.addProperty("profileId", assetId);
        link.addProperty("sharedBy", token.profile.id);
        send(exchange, 200, shortLink(link));
    }

    private JsonObject shortLink(JsonObject link) {
        String code = newSecret().substring(0, 10);
        links.put(code, link);
        JsonObject result = new JsonObject();
        result.addProperty("shortURL", base + "/playback/links/" + code);
        return result;
    }

    private void link(HttpExchange exchange, String code) throws IOException {
        JsonObject link = links.get(code);
        if (link == null) {
            throw new HttpError(404, "not_found", "No link " + code);
        }
        send(exchange, 200, link);
    }

    // ---------------------------------------------------------------- plumbing

    private static String require(String item) {
        if (item == null || item.isEmpty()) {
            throw new HttpError(404, "not_found", "An id is missing from the path");
        }
        return item;
    }

    private String newSecret() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
