// Stand-in for the app's backend (the real one cannot be had): the content that StubServer serves
// from the "content" section of catalog.json, and what each viewer does with it (follows, progress,
// comments, flags, the favorites badge, searches), kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static server.StubServer.string;

/**
 * Profiles are the catalog's entries as the app reads them (model/Profile.java and its
 * subclasses), with what the server adds per answer: images (relative paths under the CDN image
 * tag), air dates counted back from the hour the server started, and the viewer's follow state,
 * progress and comment counts. The keys genres, seasons, extras, cast, assets and airDaysAgo stay
 * on the server. A channel's programs repeat every slotMinutes from the epoch; the program in slot
 * k is the video "live-{channel}-{k}". Every method is synchronized: the server answers on several
 * threads. Errors are thrown as StubServer.HttpError.
 */
final class Content {

    static final String EC_COLLECTION_TYPE = "oncue.collections.shared.v2_0.models.EntityCollection";
    static final String EC_ENTITY_TYPE = "oncue.collections.shared.v2_0.models.ColEntity";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final long HOUR_MILLIS = 60L * 60 * 1000;
    /** Every ImageLookup size: a treatment with this mask serves them all. */
    private static final int ALL_IMAGE_SIZES = 0x1ffffff;
    private static final int SEARCH_WINDOW = 10;
    private static final int SCHEDULE_PAGE = 4;
    private static final int LIVE_PAGE = 5;
    private static final int MAX_COMMENT_LENGTH = 500;
    /** A video counts as finished from this share of its duration. */
    private static final double COMPLETED_SHARE = 0.95;
    private static final String LIVE_PREFIX = "live-";
    private static final List<String> SERVER_ONLY = Arrays.asList(
            "genres", "seasons", "extras", "cast", "assets", "airDaysAgo", "airMillis");
    private static final List<String> SCHEDULE_TYPES = Arrays.asList("onToday", "upcoming", "catchup");

    /** A viewer's position in a video. */
    private static final class Resume {
        long timeMillis;
        long durationMillis;
        long updated;
        boolean completed;
    }

    private static final class Comment {
        String pid;
        String on;
        String author;
        String text;
        long timestamp;
    }

    private final JsonObject content;
    private final Accounts accounts;
    private final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private final Map<String, JsonObject> rails = new LinkedHashMap<>();
    private final Map<String, JsonObject> railLists = new LinkedHashMap<>();
    private final Map<String, JsonObject> menuOverrides = new LinkedHashMap<>();
    /** Air dates count back from the hour the server started, so they stay put while it runs. */
    private final long epoch = System.currentTimeMillis() / HOUR_MILLIS * HOUR_MILLIS;
    private final int seasonPageSize;
    private final int newDays;

    /** By viewer (profile id): followed pid to the time of the follow. */
    private final Map<String, LinkedHashMap<String, Long>> follows = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Resume>> resumePoints = new HashMap<>();
    private final Map<String, Long> badgesClearedAt = new HashMap<>();
    /** By viewer: the comments and profiles they flagged. */
    private final Map<String, Set<String>> flags = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Integer> searches = new HashMap<>();
    private int nextComment = 1;

    Content(JsonObject content, Accounts accounts) {
        this.content = content;
        this.accounts = accounts;
        seasonPageSize = content.get("seasonPageSize").getAsInt();
        newDays = content.get("newDays").getAsInt();
        index(content.getAsJsonArray("profiles"), "pid", profiles);
        index(content.getAsJsonArray("channels"), "id", channels);
        index(content.getAsJsonArray("rails"), "id", rails);
        index(content.getAsJsonArray("railLists"), "id", railLists);
        index(content.getAsJsonArray("menuOverrides"), "menuId", menuOverrides);
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> seed : content.getAsJsonObject("follows").entrySet()) {
            for (JsonElement pid : seed.getValue().getAsJsonArray()) {
                followsOf(seed.getKey()).put(pid.getAsString(), now);
            }
        }
        for (Map.Entry<String, JsonElement> seed : content.getAsJsonObject("resumePoints").entrySet()) {
            for (JsonElement point : seed.getValue().getAsJsonArray()) {
                JsonObject request = point.getAsJsonObject();
                storeResume(seed.getKey(), string(request, "pid"), request.get("time").getAsLong(),
                        request.get("durationMillis").getAsLong(), now);
            }
        }
        for (JsonElement element : content.getAsJsonArray("comments")) {
            JsonObject seed = element.getAsJsonObject();
            addComment(string(seed, "on"), string(seed, "author"), string(seed, "text"),
                    now - seed.get("daysAgo").getAsLong() * DAY_MILLIS);
        }
        for (Map.Entry<String, JsonElement> seed
                : content.getAsJsonObject("trending").getAsJsonObject("queries").entrySet()) {
            searches.put(seed.getKey(), seed.getValue().getAsInt());
        }
    }

    private static void index(JsonArray array, String key, Map<String, JsonObject> into) {
        for (JsonElement element : array) {
            into.put(element.getAsJsonObject().get(key).getAsString(), element.getAsJsonObject());
        }
    }

    // ---------------------------------------------------------------- profiles

    synchronized JsonObject profile(String pid, Accounts.Profile viewer) {
        JsonObject entry = entry(pid);
        if (entry != null) {
            return render(entry, viewer);
        }
        Accounts.Profile user = accounts.profile(pid);
        if (user == null || user.account == null) {
            throw notFound("profile", pid);
        }
        return renderUser(user, viewer);
    }

    /** {"pids": [...]} in, the known ones out as {"profiles": [...]}, in the same order. */
    synchronized JsonObject profiles(JsonObject request, Accounts.Profile viewer) {
        JsonArray found = new JsonArray();
        for (String pid : strings(request, "pids")) {
            try {
                found.add(profile(pid, viewer));
            } catch (StubServer.HttpError unknown) {
                // left out
            }
        }
        JsonObject result = new JsonObject();
        result.add("profiles", found);
        return result;
    }

    /**
     * A linear series starts with the program on air; a series with the episode in progress (the
     * latest one touched), else the one after the last finished, else the first; a title with its
     * first asset.
     */
    synchronized JsonObject defaultVideo(String pid, Accounts.Profile viewer) {
        JsonObject entry = require(pid);
        String type = string(entry, "ptype");
        if ("series".equals(type)) {
            JsonObject channel = channelOfSeries(pid);
            if (channel != null) {
                return render(liveEntry(channel, slotAt(channel, System.currentTimeMillis())), viewer);
            }
            List<String> episodes = episodesOf(entry);
            if (episodes.isEmpty()) {
                throw new StubServer.HttpError(404, StubServer.error("not_found", pid + " has no episodes"));
            }
            Map<String, Resume> points = resumePointsOf(viewer.id);
            String latest = null;
            long latestTime = -1;
            int lastCompleted = -1;
            for (int i = 0; i < episodes.size(); i++) {
                Resume resume = points.get(episodes.get(i));
                if (resume == null) {
                    continue;
                }
                if (resume.completed) {
                    lastCompleted = i;
                } else if (resume.updated > latestTime) {
                    latest = episodes.get(i);
                    latestTime = resume.updated;
                }
            }
            if (latest == null) {
                latest = episodes.get(lastCompleted >= 0 && lastCompleted + 1 < episodes.size()
                        ? lastCompleted + 1 : 0);
            }
            return render(require(latest), viewer);
        }
        if ("title".equals(type) && !strings(entry, "assets").isEmpty()) {
            return render(require(strings(entry, "assets").get(0)), viewer);
        }
        throw new StubServer.HttpError(404, StubServer.error("not_found", pid + " has no default video"));
    }

    synchronized JsonObject assets(String pid) {
        return pidList("assets", strings(require(pid), "assets"));
    }

    /** The cast of a series or title; for a video or clip, the cast of its series or title. */
    synchronized JsonObject cast(String pid, Accounts.Profile viewer) {
        JsonObject owner = ownerOf(require(pid));
        JsonArray talents = new JsonArray();
        if (owner.has("cast")) {
            for (JsonElement element : owner.getAsJsonArray("cast")) {
                JsonObject member = element.getAsJsonObject();
                JsonObject talent = new JsonObject();
                talent.addProperty("pid", string(member, "pid"));
                talent.addProperty("contribution", string(member, "contribution"));
                talent.add("profile", render(require(string(member, "pid")), viewer));
                talents.add(talent);
            }
        }
        JsonObject result = new JsonObject();
        result.add("castCrew", talents);
        return result;
    }

    /** Shows and titles sharing a genre with the profile (or its owner), most shared first. */
    synchronized JsonObject moreLikeThis(String pid) {
        JsonObject result = pidList("assets", related(ownerOf(require(pid))));
        result.addProperty("attrId", "mlt-" + pid);
        return result;
    }

    private List<String> related(final JsonObject owner) {
        final List<String> genres = strings(owner, "genres");
        List<String> related = new ArrayList<>();
        final Map<String, Integer> shared = new HashMap<>();
        for (JsonObject candidate : profiles.values()) {
            String type = string(candidate, "ptype");
            String id = string(candidate, "pid");
            if (id.equals(string(owner, "pid")) || !("series".equals(type) || "title".equals(type))) {
                continue;
            }
            List<String> common = new ArrayList<>(strings(candidate, "genres"));
            common.retainAll(genres);
            if (!common.isEmpty()) {
                related.add(id);
                shared.put(id, common.size());
            }
        }
        // A stable sort keeps the catalog order among equals.
        Collections.sort(related, new Comparator<String>() {
            @Override public int compare(String a, String b) {
                return Integer.compare(shared.get(b), shared.get(a));
            }
        });
        return related;
    }

    // ---------------------------------------------------------------- seasons

    /**
     * The season numbers and one season's first page: the one asked for, or the first (the latest
     * for the "favorites" context); with seriesLevelContent, the extras as season 0.
     */
    synchronized JsonObject seasonOverview(String seriesId, Integer seasonNumber, String context,
            boolean seriesLevelContent) {
        JsonObject series = requireType(seriesId, "series");
        List<Integer> numbers = seasonNumbers(series);
        int season;
        if (seriesLevelContent) {
            season = 0;
        } else if (seasonNumber != null) {
            season = seasonNumber;
        } else if (numbers.isEmpty()) {
            throw new StubServer.HttpError(404, StubServer.error("not_found", seriesId + " has no seasons"));
        } else {
            season = "favorites".equals(context) ? numbers.get(numbers.size() - 1) : numbers.get(0);
        }
        JsonArray seasons = new JsonArray();
        for (int number : numbers) {
            JsonObject entry = new JsonObject();
            entry.addProperty("seasonNumber", number);
            seasons.add(entry);
        }
        JsonObject result = new JsonObject();
        result.add("seasons", seasons);
        result.addProperty("seriesLevelContent", seriesLevelContent);
        result.add("content", seasonPage(series, season, 0));
        return result;
    }

    /** A page of a season; the token ("season:offset") names the season by itself. */
    synchronized JsonObject seasonPage(String seriesId, int seasonNumber, String token) {
        JsonObject series = requireType(seriesId, "series");
        int offset = 0;
        if (token != null && !token.isEmpty()) {
            String[] parts = token.split(":");
            try {
                seasonNumber = Integer.parseInt(parts[0]);
                offset = Integer.parseInt(parts[1]);
            } catch (RuntimeException e) {
                throw new StubServer.HttpError(400, StubServer.error("bad_request", "Bad token " + token));
            }
        }
        return seasonPage(series, seasonNumber, offset);
    }

    private JsonObject seasonPage(JsonObject series, int seasonNumber, int offset) {
        List<String> episodes = seasonNumber == 0 ? strings(series, "extras") : null;
        if (episodes == null && series.has("seasons")) {
            for (JsonElement element : series.getAsJsonArray("seasons")) {
                if (element.getAsJsonObject().get("seasonNumber").getAsInt() == seasonNumber) {
                    episodes = strings(element.getAsJsonObject(), "episodes");
                }
            }
        }
        if (episodes == null) {
            throw new StubServer.HttpError(404, StubServer.error("not_found", "No season " + seasonNumber));
        }
        JsonObject page = new JsonObject();
        page.addProperty("seasonNumber", seasonNumber);
        JsonArray items = new JsonArray();
        int end = Math.min(episodes.size(), offset + seasonPageSize);
        for (int i = offset; i < end; i++) {
            JsonObject episode = new JsonObject();
            episode.addProperty("pid", episodes.get(i));
            items.add(episode);
        }
        page.add("episodes", items);
        if (end < episodes.size()) {
            page.addProperty("paginationToken", seasonNumber + ":" + end);
        }
        return page;
    }

    private static List<Integer> seasonNumbers(JsonObject series) {
        List<Integer> numbers = new ArrayList<>();
        if (series.has("seasons")) {
            for (JsonElement element : series.getAsJsonArray("seasons")) {
                numbers.add(element.getAsJsonObject().get("seasonNumber").getAsInt());
            }
        }
        return numbers;
    }

    /** Every episode of a series, season by season. */
    private static List<String> episodesOf(JsonObject series) {
        List<String> episodes = new ArrayList<>();
        if (series.has("seasons")) {
            for (JsonElement element : series.getAsJsonArray("seasons")) {
                episodes.addAll(strings(element.getAsJsonObject(), "episodes"));
            }
        }
        return episodes;
    }

    // ---------------------------------------------------------------- watch next

    /**
     * The next episodes (or programs) after the video, labelled "Up Next", then the first video of
     * related shows, labelled "More Like This"; the first item plays automatically.
     */
    synchronized JsonObject watchNext(String videoId) {
        JsonObject video = require(videoId);
        List<String> next = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        JsonObject channel = channelOfVideo(videoId);
        if (channel != null) {
            long slot = Long.parseLong(videoId.substring(videoId.lastIndexOf('-') + 1));
            for (long k = slot + 1; k <= slot + 2; k++) {
                next.add(liveId(channel, k));
                labels.add("Up Next");
            }
        }
        JsonObject owner = ownerOf(video);
        if ("series".equals(string(owner, "ptype")) && channel == null) {
            List<String> episodes = episodesOf(owner);
            int index = episodes.indexOf(videoId);
            for (int i = index + 1; index >= 0 && i < episodes.size() && next.size() < 2; i++) {
                next.add(episodes.get(i));
                labels.add("Up Next");
            }
        }
        for (String pid : related(owner)) {
            String first = firstVideo(profiles.get(pid));
            if (first != null && next.size() < 4 && !next.contains(first)) {
                next.add(first);
                labels.add("More Like This");
            }
        }
        JsonArray items = new JsonArray();
        for (int i = 0; i < next.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("pid", next.get(i));
            JsonObject props = new JsonObject();
            props.addProperty("isAutoPlay", i == 0);
            item.add("props", props);
            item.addProperty("watchNextLabel", labels.get(i));
            items.add(item);
        }
        JsonObject props = new JsonObject();
        props.addProperty("watchNextLabel1", "Up Next");
        props.addProperty("watchNextLabel2", "More Like This");
        JsonObject collection = new JsonObject();
        collection.addProperty("numProfiles", next.size());
        collection.add("profilesList", items);
        collection.add("props", props);
        JsonObject result = new JsonObject();
        result.addProperty("attrId", "wn-" + videoId);
        result.add("collection", collection);
        return result;
    }

    private String firstVideo(JsonObject profile) {
        if (channelOfSeries(string(profile, "pid")) != null) {
            JsonObject channel = channelOfSeries(string(profile, "pid"));
            return liveId(channel, slotAt(channel, System.currentTimeMillis()));
        }
        List<String> videos = "series".equals(string(profile, "ptype"))
                ? episodesOf(profile) : strings(profile, "assets");
        return videos.isEmpty() ? null : videos.get(0);
    }

    // ---------------------------------------------------------------- rails

    /** The rails of a list; a computed rail without items is left out, except the favorites. */
    synchronized JsonObject railList(String id, Accounts.Profile viewer) {
        JsonObject list = railLists.get(id);
        if (list == null) {
            throw notFound("rail list", id);
        }
        JsonArray entities = new JsonArray();
        for (String railId : strings(list, "rails")) {
            JsonObject rail = rails.get(railId);
            List<String> items = railItems(rail, viewer);
            boolean favorites = rail.has("props")
                    && "favorites".equals(string(rail.getAsJsonObject("props"), "contentType"));
            if (items.isEmpty() && !favorites) {
                continue;
            }
            JsonObject entity = new JsonObject();
            entity.addProperty("_type", EC_ENTITY_TYPE);
            entity.addProperty("id", railId);
            entity.addProperty("name", string(rail, "name"));
            entity.addProperty("desc", string(rail, "desc"));
            entity.addProperty("tot", items.size());
            entities.add(entity);
        }
        JsonObject col = new JsonObject();
        col.addProperty("_type", EC_COLLECTION_TYPE);
        col.addProperty("id", id);
        col.addProperty("ver", "1");
        col.addProperty("name", string(list, "name"));
        col.addProperty("desc", string(list, "desc"));
        col.addProperty("tot", entities.size());
        col.add("entityList", entities);
        col.add("props", list.get("props"));
        JsonObject result = new JsonObject();
        result.addProperty("attrId", "rl-" + id);
        result.add("col", col);
        return result;
    }

    /** {"ids": [...]} in, {"collections": [{"attrId", "col"}]} out for the known ids, in order. */
    synchronized JsonObject collections(JsonObject request, Accounts.Profile viewer) {
        JsonArray collections = new JsonArray();
        for (String id : strings(request, "ids")) {
            JsonObject rail = rails.get(id);
            if (rail == null) {
                continue;
            }
            JsonArray items = new JsonArray();
            for (String pid : railItems(rail, viewer)) {
                JsonObject profile = render(require(pid), viewer);
                JsonObject item = new JsonObject();
                item.addProperty("pid", pid);
                String[] names = displayNames(profile);
                item.addProperty("displayName1", names[0]);
                item.addProperty("displayName2", names[1]);
                item.add("profile", profile);
                JsonObject props = new JsonObject();
                props.addProperty("viewUrl", "{{base}}/playback/beacon?rail=" + id + "&pid=" + pid + "&event=view");
                props.addProperty("clickUrl", "{{base}}/playback/beacon?rail=" + id + "&pid=" + pid + "&event=click");
                item.add("props", props);
                items.add(item);
            }
            JsonObject col = new JsonObject();
            col.addProperty("id", id);
            col.addProperty("name", string(rail, "name"));
            col.addProperty("desc", string(rail, "desc"));
            col.addProperty("numProfiles", items.size());
            col.addProperty("uaf", 0);
            col.add("props", rail.has("props") ? rail.get("props") : new JsonObject());
            col.add("profilesList", items);
            JsonObject response = new JsonObject();
            response.addProperty("attrId", "col-" + id);
            response.add("col", col);
            collections.add(response);
        }
        JsonObject result = new JsonObject();
        result.add("collections", collections);
        return result;
    }

    /** A rail's items: listed, or computed from the viewer's progress, follows or the channels. */
    private List<String> railItems(JsonObject rail, Accounts.Profile viewer) {
        String source = string(rail, "source");
        if (source == null) {
            return strings(rail, "items");
        }
        List<String> items = new ArrayList<>();
        switch (source) {
            case "resumePoints": {
                List<Map.Entry<String, Resume>> points = new ArrayList<>(resumePointsOf(viewer.id).entrySet());
                Collections.sort(points, new Comparator<Map.Entry<String, Resume>>() {
                    @Override public int compare(Map.Entry<String, Resume> a, Map.Entry<String, Resume> b) {
                        return Long.compare(b.getValue().updated, a.getValue().updated);
                    }
                });
                for (Map.Entry<String, Resume> point : points) {
                    if (!point.getValue().completed) {
                        items.add(point.getKey());
                    }
                }
                break;
            }
            case "follows":
                items.addAll(newestFirst(followsOf(viewer.id)));
                break;
            case "live":
                for (JsonObject channel : channels.values()) {
                    items.add(liveId(channel, slotAt(channel, System.currentTimeMillis())));
                }
                break;
            default:
                throw new IllegalStateException("Unknown rail source " + source);
        }
        return items;
    }

    private static String[] displayNames(JsonObject profile) {
        JsonObject metadata = profile.getAsJsonObject("metadata");
        String type = string(profile, "ptype");
        if ("video".equals(type)) {
            String episode = string(metadata, "episodeTitle");
            return new String[] {episode != null ? episode : string(metadata, "title"),
                    episode != null ? string(metadata, "title") : null};
        }
        if ("clip".equals(type)) {
            return new String[] {string(metadata, "clipTitle"), string(metadata, "title")};
        }
        return new String[] {string(metadata, "name"), string(metadata, "description")};
    }

    // ---------------------------------------------------------------- search

    /**
     * Profiles whose names, titles or descriptions hold every word of the query, grouped as shows
     * (series, titles), videos (videos, clips) and celebrities. Without a type every group gives
     * its first results and the query counts toward the trending searches; with one, that group
     * gives the window asked for.
     */
    synchronized JsonObject search(String query, String type, Integer offset, Integer limit) {
        if (query == null || query.trim().isEmpty()) {
            throw new StubServer.HttpError(400, StubServer.error("bad_request", "Search for something"));
        }
        Map<String, List<String>> groups = new LinkedHashMap<>();
        groups.put("shows", Arrays.asList("series", "title"));
        groups.put("videos", Arrays.asList("video", "clip"));
        groups.put("celebrities", Collections.singletonList("celebrity"));
        if (type != null && !groups.containsKey(type)) {
            throw new StubServer.HttpError(400, StubServer.error("bad_request", "Unknown group " + type));
        }
        String[] words = query.trim().toLowerCase(Locale.US).split("\\s+");
        int from = offset != null ? Math.max(0, offset) : 0;
        int size = limit != null && limit > 0 ? limit : SEARCH_WINDOW;
        JsonObject result = new JsonObject();
        for (Map.Entry<String, List<String>> group : groups.entrySet()) {
            if (type != null && !type.equals(group.getKey())) {
                continue;
            }
            List<String> matches = new ArrayList<>();
            for (JsonObject profile : profiles.values()) {
                if (group.getValue().contains(string(profile, "ptype")) && matches(profile, words)) {
                    matches.add(string(profile, "pid"));
                }
            }
            if (!matches.isEmpty()) {
                JsonObject found = pidList("items",
                        matches.subList(Math.min(from, matches.size()), Math.min(from + size, matches.size())));
                found.addProperty("count", matches.size());
                result.add(group.getKey(), found);
            }
        }
        if (type == null && from == 0) {
            String key = String.join(" ", words);
            searches.put(key, searches.containsKey(key) ? searches.get(key) + 1 : 1);
        }
        return result;
    }

    private static boolean matches(JsonObject profile, String[] words) {
        JsonObject metadata = profile.getAsJsonObject("metadata");
        StringBuilder text = new StringBuilder();
        for (String key : Arrays.asList("name", "title", "episodeTitle", "clipTitle", "description")) {
            if (metadata.has(key)) {
                text.append(' ').append(metadata.get(key).getAsString().toLowerCase(Locale.US));
            }
        }
        for (String word : words) {
            if (text.indexOf(word) < 0) {
                return false;
            }
        }
        return true;
    }

    /** The most searched queries (the catalog's counts plus the searches made). */
    synchronized JsonObject trending() {
        JsonObject trending = content.getAsJsonObject("trending");
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(searches.entrySet());
        Collections.sort(ranked, new Comparator<Map.Entry<String, Integer>>() {
            @Override public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                int byCount = Integer.compare(b.getValue(), a.getValue());
                return byCount != 0 ? byCount : a.getKey().compareTo(b.getKey());
            }
        });
        JsonArray items = new JsonArray();
        for (int i = 0; i < ranked.size() && i < trending.get("size").getAsInt(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("query", ranked.get(i).getKey());
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("header", string(trending, "header"));
        result.add("items", items);
        return result;
    }

    // ---------------------------------------------------------------- comments

    /** Newest first; a viewer does not see the comments they flagged. */
    synchronized JsonObject comments(String pid, int offset, int limit, Accounts.Profile viewer) {
        require(pid);
        List<Comment> thread = thread(pid, viewer);
        int from = Math.min(Math.max(0, offset), thread.size());
        int to = Math.min(thread.size(), from + Math.max(1, limit));
        JsonArray page = new JsonArray();
        for (Comment comment : thread.subList(from, to)) {
            page.add(commentJson(comment));
        }
        JsonObject result = new JsonObject();
        result.addProperty("commentCount", thread.size());
        result.add("comments", page);
        return result;
    }

    /** {"commentString"} in; the new comment's pid and the first page of the thread out. */
    synchronized JsonObject postComment(String pid, JsonObject request, Accounts.Profile viewer) {
        require(pid);
        requireAccount(viewer, "Sign in to comment");
        String text = string(request, "commentString");
        if (text == null || text.trim().isEmpty()) {
            throw new StubServer.HttpError(400, StubServer.error("bad_request", "The comment is empty"));
        }
        if (text.length() > MAX_COMMENT_LENGTH) {
            throw new StubServer.HttpError(400, StubServer.error("bad_request",
                    "Comments have at most " + MAX_COMMENT_LENGTH + " characters"));
        }
        Comment comment = addComment(pid, viewer.id, text.trim(), System.currentTimeMillis());
        JsonObject result = comments(pid, 0, SEARCH_WINDOW, viewer);
        result.addProperty("commentPid", comment.pid);
        return result;
    }

    /** Only the author deletes a comment; the first page of its thread comes back. */
    synchronized JsonObject deleteComment(String commentPid, Accounts.Profile viewer) {
        Comment comment = findComment(commentPid);
        if (comment == null) {
            throw notFound("comment", commentPid);
        }
        if (!comment.author.equals(viewer.id)) {
            throw new StubServer.HttpError(403, StubServer.error("forbidden",
                    "Only the author can delete a comment"));
        }
        comments.remove(comment);
        return comments(comment.on, 0, SEARCH_WINDOW, viewer);
    }

    /** {"pid"} of a comment or profile; flagged comments are no longer listed for the viewer. */
    synchronized void flag(JsonObject request, Accounts.Profile viewer) {
        requireAccount(viewer, "Sign in to report");
        String pid = string(request, "pid");
        if (pid == null || (findComment(pid) == null && entry(pid) == null)) {
            throw notFound("comment or profile", pid);
        }
        Set<String> flagged = flags.get(viewer.id);
        if (flagged == null) {
            flagged = new HashSet<>();
            flags.put(viewer.id, flagged);
        }
        flagged.add(pid);
    }

    private Comment addComment(String on, String author, String text, long timestamp) {
        Comment comment = new Comment();
        comment.pid = "comment-" + nextComment++;
        comment.on = on;
        comment.author = author;
        comment.text = text;
        comment.timestamp = timestamp;
        comments.add(comment);
        return comment;
    }

    private List<Comment> thread(String pid, Accounts.Profile viewer) {
        Set<String> flagged = viewer == null ? null : flags.get(viewer.id);
        List<Comment> thread = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.on.equals(pid) && (flagged == null || !flagged.contains(comment.pid))) {
                thread.add(comment);
            }
        }
        Collections.sort(thread, new Comparator<Comment>() {
            @Override public int compare(Comment a, Comment b) {
                return Long.compare(b.timestamp, a.timestamp);
            }
        });
        return thread;
    }

    private Comment findComment(String commentPid) {
        for (Comment comment : comments) {
            if (comment.pid.equals(commentPid)) {
                return comment;
            }
        }
        return null;
    }

    private static JsonObject commentJson(Comment comment) {
        JsonObject json = new JsonObject();
        json.addProperty("commentPid", comment.pid);
        json.addProperty("commentString", comment.text);
        json.addProperty("pid", comment.author);
        json.addProperty("timestamp", comment.timestamp);
        return json;
    }

    // ---------------------------------------------------------------- schedules

    /**
     * Programs of a linear series' channel: onToday from the one on air to the end of the day
     * (UTC), upcoming over the next day, catchup those of the last day that have ended, latest
     * first. A type, or a token ("type:offset"), pages one group.
     */
    synchronized JsonObject linearSchedule(String seriesId, String type, String token) {
        requireType(seriesId, "series");
        JsonObject channel = channelOfSeries(seriesId);
        if (channel == null) {
            throw new StubServer.HttpError(400, StubServer.error("bad_request", seriesId + " is not linear"));
        }
        int offset = 0;
        if (token != null && !token.isEmpty()) {
            String[] parts = token.split(":");
            if (parts.length != 2 || !SCHEDULE_TYPES.contains(parts[0]) || (type != null && !type.equals(parts[0]))) {
                throw new StubServer.HttpError(400, StubServer.error("bad_request", "Bad token " + token));
            }
            type = parts[0];
            offset = Integer.parseInt(parts[1]);
        }
        if (type != null && !SCHEDULE_TYPES.contains(type)) {
            throw new StubServer.HttpError(400, StubServer.error("bad_request", "Unknown type " + type));
        }
        long now = System.currentTimeMillis();
        long slotMillis = slotMillis(channel);
        long current = slotAt(channel, now);
        long dayEnd = (now / DAY_MILLIS + 1) * DAY_MILLIS;
        JsonObject result = new JsonObject();
        for (String group : SCHEDULE_TYPES) {
            if (type != null && !type.equals(group)) {
                continue;
            }
            List<String> slots = new ArrayList<>();
            if (group.equals("onToday")) {
                for (long k = current; k == current || k * slotMillis < dayEnd; k++) {
                    slots.add(liveId(channel, k));
                }
            } else if (group.equals("upcoming")) {
                for (long k = (dayEnd + slotMillis - 1) / slotMillis; k * slotMillis < dayEnd + DAY_MILLIS; k++) {
                    slots.add(liveId(channel, k));
                }
            } else {
                for (long k = current - 1; k * slotMillis >= now - DAY_MILLIS; k--) {
                    slots.add(liveId(channel, k));
                }
            }
            if (offset < slots.size()) {
                int end = Math.min(slots.size(), offset + SCHEDULE_PAGE);
                JsonObject page = pidList("assets", slots.subList(offset, end));
                if (end < slots.size()) {
                    page.addProperty("paginationToken", group + ":" + end);
                }
                result.add(group, page);
            }
        }
        return result;
    }

    /**
     * Programs of every channel from the one on air at the time, for a day, by start time; the
     * token ("time:offset") continues the listing that began at that time.
     */
    synchronized JsonObject liveSchedule(long time, String token) {
        int offset = 0;
        if (token != null && !token.isEmpty()) {
            String[] parts = token.split(":");
            try {
                time = Long.parseLong(parts[0]);
                offset = Integer.parseInt(parts[1]);
            } catch (RuntimeException e) {
                throw new StubServer.HttpError(400, StubServer.error("bad_request", "Bad token " + token));
            }
        }
        final Map<String, Long> starts = new HashMap<>();
        List<String> programs = new ArrayList<>();
        for (JsonObject channel : channels.values()) {
            long slotMillis = slotMillis(channel);
            for (long k = slotAt(channel, time); k * slotMillis < time + DAY_MILLIS; k++) {
                String id = liveId(channel, k);
                programs.add(id);
                starts.put(id, k * slotMillis);
            }
        }
        Collections.sort(programs, new Comparator<String>() {
            @Override public int compare(String a, String b) {
                int byStart = Long.compare(starts.get(a), starts.get(b));
                return byStart != 0 ? byStart : a.compareTo(b);
            }
        });
        int from = Math.min(offset, programs.size());
        int end = Math.min(programs.size(), from + LIVE_PAGE);
        JsonObject result = pidList("assets", programs.subList(from, end));
        if (end < programs.size()) {
            result.addProperty("paginationToken", time + ":" + end);
        }
        return result;
    }

    /** The actual start and end of a live program, or of a catalog video aired on a channel (a game). */
    synchronized JsonObject liveStatus(String videoId) {
        JsonObject channel = channelOfVideo(videoId);
        JsonObject entry = profiles.get(videoId);
        long started;
        long length;
        if (channel != null) {
            started = liveEntry(channel, Long.parseLong(videoId.substring(videoId.lastIndexOf('-') + 1))).get("airMillis").getAsLong();
            length = slotMillis(channel);
        } else if (entry != null && entry.getAsJsonObject("metadata").has("channel") && airMillis(entry) >= 0) {
            started = airMillis(entry);
            length = entry.getAsJsonObject("metadata").get("durationMillis").getAsLong();
        } else {
            throw notFound("live program", videoId);
        }
        JsonObject result = new JsonObject();
        result.addProperty("started", started);
        result.addProperty("ended", started + length);
        return result;
    }

    private JsonObject channelOfSeries(String seriesId) {
        for (JsonObject channel : channels.values()) {
            if (string(channel, "seriesId").equals(seriesId)) {
                return channel;
            }
        }
        return null;
    }

    /** The channel of a program id "live-{channel}-{slot}", or null for any other id. */
    private JsonObject channelOfVideo(String videoId) {
        if (videoId == null || !videoId.startsWith(LIVE_PREFIX) || videoId.lastIndexOf('-') <= LIVE_PREFIX.length()) {
            return null;
        }
        String slot = videoId.substring(videoId.lastIndexOf('-') + 1);
        if (!slot.matches("-?[0-9]{1,18}")) {
            return null;
        }
        return channels.get(videoId.substring(LIVE_PREFIX.length(), videoId.lastIndexOf('-')));
    }

    private static long slotMillis(JsonObject channel) {
        return channel.get("slotMinutes").getAsLong() * 60_000L;
    }

    private static long slotAt(JsonObject channel, long time) {
        return Math.floorDiv(time, slotMillis(channel));
    }

    private static String liveId(JsonObject channel, long slot) {
        return LIVE_PREFIX + string(channel, "id") + "-" + slot;
    }

    /** The program of a slot as a video entry of the channel's series. */
    private JsonObject liveEntry(JsonObject channel, long slot) {
        JsonArray programs = channel.getAsJsonArray("programs");
        JsonObject program = programs.get((int) Math.floorMod(slot, (long) programs.size())).getAsJsonObject();
        JsonObject series = profiles.get(string(channel, "seriesId"));
        JsonObject channelInfo = new JsonObject();
        channelInfo.addProperty("isLive", true);
        channelInfo.addProperty("ci", string(channel, "id"));
        channelInfo.add("c", new JsonArray());
        JsonObject metadata = new JsonObject();
        metadata.addProperty("title", string(series.getAsJsonObject("metadata"), "name"));
        metadata.addProperty("episodeTitle", string(program, "title"));
        metadata.addProperty("description", string(program, "description"));
        metadata.addProperty("durationMillis", slotMillis(channel));
        metadata.addProperty("tid", string(series, "pid"));
        metadata.add("channel", channelInfo);
        JsonObject entry = new JsonObject();
        entry.addProperty("pid", liveId(channel, slot));
        entry.addProperty("ptype", "video");
        entry.addProperty("followProfile", string(series, "pid"));
        entry.addProperty("airMillis", slot * slotMillis(channel));
        entry.add("metadata", metadata);
        return entry;
    }

    // ---------------------------------------------------------------- menu

    /**
     * The catalog's menu for a guest or an account; an account's favorites item carries the
     * number of episodes of followed shows that came out since the badges were last cleared (and
     * within the new days).
     */
    synchronized JsonObject menu(Accounts.Profile viewer) {
        JsonObject menu = content.getAsJsonObject("menu");
        JsonArray items = new JsonArray();
        for (JsonElement element : menu.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            String audience = string(item, "audience");
            item.remove("audience");
            if (audience != null && !audience.equals(viewer.account != null ? "account" : "guest")) {
                continue;
            }
            if ("favorites".equals(string(item, "pageType"))) {
                JsonObject badges = new JsonObject();
                badges.addProperty("counter", badgeCount(viewer));
                item.add("badges", badges);
            }
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("menuType", string(menu, "menuType"));
        result.add("menu", items);
        return result;
    }

    synchronized void clearBadges(Accounts.Profile viewer) {
        badgesClearedAt.put(viewer.id, System.currentTimeMillis());
    }

    private int badgeCount(Accounts.Profile viewer) {
        long now = System.currentTimeMillis();
        Long cleared = badgesClearedAt.get(viewer.id);
        long since = Math.max(cleared != null ? cleared : 0, now - newDays * DAY_MILLIS);
        Set<String> followed = followsOf(viewer.id).keySet();
        int count = 0;
        for (JsonObject profile : profiles.values()) {
            long air = airMillis(profile);
            if ("video".equals(string(profile, "ptype")) && followed.contains(string(profile, "followProfile"))
                    && air > since && air <= now) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- follows and progress

    /** The viewer's follows, newest first, as the groups shows (series, titles) and people. */
    synchronized JsonObject follows(Accounts.Profile viewer) {
        List<String> shows = new ArrayList<>();
        List<String> people = new ArrayList<>();
        for (String pid : newestFirst(followsOf(viewer.id))) {
            JsonObject profile = profiles.get(pid);
            if (profile != null) {
                ("celebrity".equals(string(profile, "ptype")) ? people : shows).add(pid);
            }
        }
        JsonObject result = new JsonObject();
        JsonObject showsGroup = pidList("items", shows);
        showsGroup.addProperty("count", shows.size());
        result.add("shows", showsGroup);
        JsonObject peopleGroup = pidList("items", people);
        peopleGroup.addProperty("count", people.size());
        result.add("people", peopleGroup);
        return result;
    }

    /** {"pids": [...]} of series, titles or celebrities; only accounts follow. */
    synchronized void follow(JsonObject request, Accounts.Profile viewer, boolean follow) {
        requireAccount(viewer, "Sign in to follow");
        List<String> pids = strings(request, "pids");
        if (pids.isEmpty()) {
            throw new StubServer.HttpError(400, StubServer.error("bad_request", "pids is required"));
        }
        for (String pid : pids) {
            String type = string(require(pid), "ptype");
            if (!Arrays.asList("series", "title", "celebrity").contains(type)) {
                throw new StubServer.HttpError(400, StubServer.error("bad_request", pid + " cannot be followed"));
            }
        }
        LinkedHashMap<String, Long> followed = followsOf(viewer.id);
        for (String pid : pids) {
            if (follow) {
                if (!followed.containsKey(pid)) {
                    followed.put(pid, System.currentTimeMillis());
                }
            } else {
                followed.remove(pid);
            }
        }
    }

    /** {"pid", "time", "durationMillis"}, times in milliseconds. */
    synchronized void setResumePoint(JsonObject request, Accounts.Profile viewer) {
        String pid = string(request, "pid");
        JsonObject video = require(pid);
        if (!Arrays.asList("video", "clip").contains(string(video, "ptype")) || !request.has("time")) {
            throw new StubServer.HttpError(400, StubServer.error("bad_request", "A video and a time are required"));
        }
        long duration = request.has("durationMillis") && request.get("durationMillis").getAsLong() > 0
                ? request.get("durationMillis").getAsLong()
                : video.getAsJsonObject("metadata").get("durationMillis").getAsLong();
        storeResume(viewer.id, pid, request.get("time").getAsLong(), duration, System.currentTimeMillis());
    }

    private void storeResume(String viewerId, String pid, long time, long duration, long now) {
        Resume resume = new Resume();
        resume.timeMillis = Math.max(0, time);
        resume.durationMillis = duration;
        resume.updated = now;
        resume.completed = duration > 0 && resume.timeMillis >= duration * COMPLETED_SHARE;
        LinkedHashMap<String, Resume> points = resumePointsOf(viewerId);
        points.remove(pid);
        points.put(pid, resume);
    }

    private LinkedHashMap<String, Long> followsOf(String viewerId) {
        LinkedHashMap<String, Long> followed = follows.get(viewerId);
        if (followed == null) {
            followed = new LinkedHashMap<>();
            follows.put(viewerId, followed);
        }
        return followed;
    }

    private LinkedHashMap<String, Resume> resumePointsOf(String viewerId) {
        LinkedHashMap<String, Resume> points = resumePoints.get(viewerId);
        if (points == null) {
            points = new LinkedHashMap<>();
            resumePoints.put(viewerId, points);
        }
        return points;
    }

    private static List<String> newestFirst(LinkedHashMap<String, Long> followed) {
        List<String> pids = new ArrayList<>(followed.keySet());
        Collections.reverse(pids);
        return pids;
    }

    // ---------------------------------------------------------------- themes, menus, locations

    synchronized JsonObject themePacks() {
        JsonObject result = new JsonObject();
        result.add("themePacks", content.get("themePacks").deepCopy());
        return result;
    }

    synchronized JsonObject theme(String themeId) {
        JsonObject themes = content.getAsJsonObject("themes");
        if (!themes.has(themeId)) {
            throw notFound("theme", themeId);
        }
        return themes.getAsJsonObject(themeId).deepCopy();
    }

    synchronized JsonObject menuOverrides() {
        JsonArray menus = new JsonArray();
        for (JsonObject override : menuOverrides.values()) {
            JsonObject menu = new JsonObject();
            menu.addProperty("name", string(override, "name"));
            menu.addProperty("menuId", string(override, "menuId"));
            menus.add(menu);
        }
        JsonObject result = new JsonObject();
        result.add("menus", menus);
        return result;
    }

    /** The menu JSON of an override, the shape of the server's menu. */
    synchronized JsonObject menuOverride(String menuId) {
        JsonObject override = menuOverrides.get(menuId);
        if (override == null) {
            throw notFound("menu", menuId);
        }
        return override.getAsJsonObject("menu").deepCopy();
    }

    synchronized JsonObject locations() {
        JsonObject result = new JsonObject();
        result.add("locations", content.get("locations").deepCopy());
        return result;
    }

    // ---------------------------------------------------------------- rendering

    /** The catalog entry, or the channel program, of the id; null when there is none. */
    private JsonObject entry(String pid) {
        if (pid == null) {
            return null;
        }
        JsonObject entry = profiles.get(pid);
        if (entry != null) {
            return entry;
        }
        JsonObject channel = channelOfVideo(pid);
        return channel == null ? null
                : liveEntry(channel, Long.parseLong(pid.substring(pid.lastIndexOf('-') + 1)));
    }

    private JsonObject require(String pid) {
        JsonObject entry = entry(pid);
        if (entry == null) {
            throw notFound("profile", pid);
        }
        return entry;
    }

    private JsonObject requireType(String pid, String type) {
        JsonObject entry = require(pid);
        if (!type.equals(string(entry, "ptype"))) {
            throw new StubServer.HttpError(400, StubServer.error("bad_request", pid + " is not a " + type));
        }
        return entry;
    }

    /** The series or title a video or clip belongs to; the profile itself otherwise. */
    private JsonObject ownerOf(JsonObject profile) {
        String owner = string(profile, "followProfile");
        return owner != null && profiles.containsKey(owner) ? profiles.get(owner) : profile;
    }

    private static void requireAccount(Accounts.Profile viewer, String message) {
        if (viewer.account == null) {
            throw new StubServer.HttpError(403, StubServer.error("account_required", message));
        }
    }

    /** The entry as the app reads it, with images, dates and the viewer's state. */
    private JsonObject render(JsonObject entry, Accounts.Profile viewer) {
        JsonObject profile = entry.deepCopy();
        for (String key : SERVER_ONLY) {
            profile.remove(key);
        }
        String pid = string(entry, "pid");
        String type = string(entry, "ptype");
        JsonObject metadata = profile.has("metadata") ? profile.getAsJsonObject("metadata") : new JsonObject();
        profile.add("metadata", metadata);
        metadata.add("backgroundPoster", image("/" + pid + "/background", ".png"));
        if ("celebrity".equals(type)) {
            metadata.add("profilePoster", image("/" + pid + "/portrait", ".png"));
        }
        if ("video".equals(type) || "clip".equals(type)) {
            long air = airMillis(entry);
            if (air >= 0) {
                metadata.addProperty("s", formatDate(air));
                metadata.addProperty("airDate", formatDate(air));
            }
            long now = System.currentTimeMillis();
            Resume resume = resumePointsOf(viewer.id).get(pid);
            JsonObject details = new JsonObject();
            details.addProperty("resumePoint", resume != null ? resume.timeMillis / 1000 : 0);
            details.addProperty("completed", resume != null && resume.completed);
            details.addProperty("isNew", air >= 0 && air <= now && air > now - newDays * DAY_MILLIS);
            metadata.add("details", details);
            JsonObject stats = new JsonObject();
            stats.addProperty("commentCount", thread(pid, null).size());
            stats.addProperty("likesCount", 0);
            stats.addProperty("reshareCount", 0);
            profile.add("stats", stats);
        } else {
            int followers = 0;
            for (LinkedHashMap<String, Long> followed : follows.values()) {
                followers += followed.containsKey(pid) ? 1 : 0;
            }
            JsonObject stats = new JsonObject();
            stats.addProperty("followersCount", followers);
            stats.addProperty("followingCount", 0);
            stats.addProperty("tribesCount", 0);
            profile.add("stats", stats);
            profile.addProperty("following", followsOf(viewer.id).containsKey(pid));
        }
        return profile;
    }

    /** An account's profile; the email only for its owner. */
    private JsonObject renderUser(Accounts.Profile user, Accounts.Profile viewer) {
        Accounts.Account account = user.account;
        JsonObject metadata = new JsonObject();
        metadata.addProperty("userName", account.userName);
        metadata.addProperty("firstName", account.firstName);
        metadata.addProperty("lastName", account.lastName);
        metadata.addProperty("gender", account.gender);
        if (user == viewer) {
            metadata.addProperty("email", account.email);
        }
        metadata.add("profilePoster", image("/" + user.id + "/avatar", ".png"));
        JsonObject profile = new JsonObject();
        profile.addProperty("pid", user.id);
        profile.addProperty("ptype", "user");
        profile.add("metadata", metadata);
        return profile;
    }

    /**
     * One variant serving every size, under the CDN image tag: "{path}_{treatment}_{size}{extension}".
     */
    static JsonObject image(String path, String extension) {
        JsonObject treatment = new JsonObject();
        treatment.addProperty("d", ALL_IMAGE_SIZES);
        treatment.addProperty("t", "default");
        JsonArray treatments = new JsonArray();
        treatments.add(treatment);
        JsonObject variant = new JsonObject();
        variant.addProperty("url", path + "_${t}_${d}" + extension);
        variant.add("treatments", treatments);
        JsonArray variants = new JsonArray();
        variants.add(variant);
        JsonObject image = new JsonObject();
        image.add("variants", variants);
        return image;
    }

    private long airMillis(JsonObject entry) {
        if (entry.has("airMillis")) {
            return entry.get("airMillis").getAsLong();
        }
        return entry.has("airDaysAgo") ? epoch - entry.get("airDaysAgo").getAsLong() * DAY_MILLIS : -1;
    }

    /** The app's date-time form, "2016-10-01T12:00:00.000+0000". */
    private static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** {name: [{"pid": ...}, ...]} */
    private static JsonObject pidList(String name, List<String> pids) {
        JsonArray items = new JsonArray();
        for (String pid : pids) {
            JsonObject item = new JsonObject();
            item.addProperty("pid", pid);
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add(name, items);
        return result;
    }

    private static List<String> strings(JsonObject object, String name) {
        List<String> values = new ArrayList<>();
        if (object != null && object.has(name) && object.get(name).isJsonArray()) {
            for (JsonElement element : object.getAsJsonArray(name)) {
                if (element instanceof JsonPrimitive) {
                    values.add(element.getAsString());
                }
            }
        }
        return values;
    }

    private static StubServer.HttpError notFound(String what, String id) {
        return new StubServer.HttpError(404, StubServer.error("not_found", "No " + what + " " + id));
    }
}
