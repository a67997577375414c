/*
 * Part of the stand-in for the app's REST backend (see LocalServer): the state it serves, held in
 * memory and started from the seed file. Plain JDK and Gson, no Android class.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Members, posts, topics, hashtags, places, comments, pins and medals, and who did what to them. */
class Store {

    /** Tag markup the editor writes into a post's text: #\u200b|id|type|name\u200b. */
    static final Pattern TAG = Pattern.compile("#\u200b\\|([^|]*)\\|(\\d+)\\|([^\u200b]*)\u200b");

    static class Ent {
        String id;
        long seq;
        long created_at;
    }

    static class Member extends Ent {
        String name, avatar, background, headline, constellation, area_code, phone_number, token;
        String verification_info, widget;
        int gender, role;
        long birthday;
        boolean is_verified, is_admin, is_init = true;
        List<String> medals = new ArrayList<>();
        Map<String, String> bound = new LinkedHashMap<>();
    }

    static class Media extends Ent {
        String post_id, url, cover_url, average_hue;
        int type, width, height;
        long size;
        JsonArray tags;
    }

    static class Post extends Ent {
        String author_id, topic_id, location_id, text, checksum, cover_layout_id;
        int type = 1, status = 2, source;
        long updated_at;
        boolean editor_recommend;
        List<Media> medias = new ArrayList<>();
        Media cover;
        List<Map<String, Object>> tags = new ArrayList<>();
        Set<String> tagged = new LinkedHashSet<>();
        JsonArray commodities;
    }

    static class Comment extends Ent {
        String post_id, author_id, content, root_id, reply_to;
    }

    static class Pin extends Ent {
        String media_id, post_id, author_id, content;
        int style = 1;
        float start_time;
        List<Float> anchor;
    }

    /** A topic (kind "topic") or a hashtag (kind "hash_tag"): both are sent as TopicBean. */
    static class Topic extends Ent {
        String kind = "topic", name, description, category_id, author_id, background;
        boolean is_event;
    }

    static class Place extends Ent {
        String name, address;
        List<Double> location;
    }

    static class Medal extends Ent {
        String title, desc, icon, rule_url;
        int tire, medal_type;
        boolean rookie;
        JsonArray stickers;
    }

    /** A many-to-many relation kept in insertion order both ways. */
    static class Rel {
        final Map<String, LinkedHashSet<String>> fwd = new HashMap<>(), rev = new HashMap<>();

        boolean add(String a, String b) {
            rev.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
            return fwd.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
        }

        void remove(String a, String b) {
            if (fwd.containsKey(a)) fwd.get(a).remove(b);
            if (rev.containsKey(b)) rev.get(b).remove(a);
        }

        boolean has(String a, String b) {
            return a != null && fwd.containsKey(a) && fwd.get(a).contains(b);
        }

        Set<String> of(String a) {
            return fwd.getOrDefault(a, new LinkedHashSet<>());
        }

        Set<String> who(String b) {
            return rev.getOrDefault(b, new LinkedHashSet<>());
        }

        /** Drops every pair that names this id on either side. */
        void forget(String id) {
            for (String b : new ArrayList<>(of(id))) remove(id, b);
            for (String a : new ArrayList<>(who(id))) remove(a, id);
        }
    }

    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Media> medias = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Pin> pins = new LinkedHashMap<>();
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final Map<String, Place> places = new LinkedHashMap<>();
    final Map<String, Medal> medals = new LinkedHashMap<>();
    final List<Map<String, String>> categories = new ArrayList<>();
    final Rel follows = new Rel(), blocks = new Rel(), dislikes = new Rel(), likes = new Rel(), marks = new Rel();
    final Rel topicFollows = new Rel(), commentLikes = new Rel(), mediaLikes = new Rel(), pinLikes = new Rel();
    final Map<String, Long> medalTimes = new HashMap<>();
    final Map<String, Integer> clicks = new HashMap<>(), shares = new HashMap<>(), searches = new LinkedHashMap<>();
    /** New likes, follows and comments each member received (GET /red_dot); nothing marks them read. */
    final Map<String, int[]> noti = new HashMap<>();

    void addNoti(String to, String from, int kind) {
        if (to != null && !to.equals(from)) noti.computeIfAbsent(to, k -> new int[3])[kind]++;
    }
    final List<JsonObject> reports = new ArrayList<>(), feedbacks = new ArrayList<>(), tracks = new java.util.concurrent.CopyOnWriteArrayList<>();
    final Map<String, Set<String>> servedRecommend = new HashMap<>();
    final Set<String> reserved = new LinkedHashSet<>();
    JsonObject seed;
    private long nextId = 1000, nextSeq;

    Store(JsonObject seed) {
        this.seed = seed;
        Gson gson = new Gson();
        long now = now();
        for (JsonElement e : arr(seed, "members")) {
            Member m = gson.fromJson(e, Member.class);
            m.created_at = now - age(e);
            if (m.avatar == null) m.avatar = "seed/avatar/" + m.id + ".png";
            put(members, m);
        }
        for (JsonElement e : arr(seed, "categories")) {
            Map<String, String> c = new LinkedHashMap<>();
            c.put("id", e.getAsJsonObject().get("id").getAsString());
            c.put("name", e.getAsJsonObject().get("name").getAsString());
            categories.add(c);
        }
        for (String kind : new String[]{"topics", "hashtags"}) {
            for (JsonElement e : arr(seed, kind)) {
                Topic t = gson.fromJson(e, Topic.class);
                t.kind = kind.equals("topics") ? "topic" : "hash_tag";
                t.created_at = now - age(e);
                put(topics, t);
            }
        }
        for (JsonElement e : arr(seed, "locations")) {
            Place p = gson.fromJson(e, Place.class);
            p.created_at = now - age(e);
            put(places, p);
        }
        for (JsonElement e : arr(seed, "medals")) {
            Medal md = gson.fromJson(e, Medal.class);
            if (md.icon == null) md.icon = "seed/medal/" + md.id + ".png";
            put(medals, md);
        }
        for (Member m : members.values()) {
            for (String md : m.medals) medalTimes.put(m.id + "/" + md, m.created_at);
        }
        List<JsonObject> seedPosts = new ArrayList<>();
        for (JsonElement e : arr(seed, "posts")) seedPosts.add(e.getAsJsonObject());
        seedPosts.sort(Comparator.comparingLong((JsonObject o) -> -age(o)));
        for (JsonObject o : seedPosts) {
            Post p = gson.fromJson(o, Post.class);
            p.medias = new ArrayList<>();
            p.tags = new ArrayList<>();
            p.tagged = new LinkedHashSet<>();
            p.created_at = p.updated_at = now - age(o);
            for (JsonElement me : arr(o, "medias")) {
                Media md = gson.fromJson(me, Media.class);
                if (md.id == null) md.id = newId("md");
                String ext = md.type == 1 ? ".mp4" : ".png";
                if (md.url == null) md.url = "seed/media/" + md.id + ext;
                if (md.type == 1 && md.cover_url == null) md.cover_url = "seed/media/" + md.id + "-cover.png";
                p.medias.add(md);
            }
            publish(p);
        }
        for (JsonElement e : arr(seed, "comments")) {
            Comment c = gson.fromJson(e, Comment.class);
            c.created_at = now - age(e);
            Comment to = c.reply_to == null ? null : comments.get(c.reply_to);
            c.root_id = to == null ? null : (to.root_id != null ? to.root_id : to.id);
            put(comments, c);
        }
        pairs("follows", follows);
        pairs("likes", likes);
        pairs("marks", marks);
        pairs("topic_follows", topicFollows);
        pairs("comment_likes", commentLikes);
        pairs("blocks", blocks);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long age(JsonElement e) {
        JsonElement a = e.getAsJsonObject().get("age_min");
        return a == null ? 0 : a.getAsLong() * 60;
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private void pairs(String key, Rel rel) {
        for (JsonElement e : arr(seed, key)) rel.add(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
    }

    <T extends Ent> T put(Map<String, T> map, T e) {
        if (e.id == null) e.id = newId(e instanceof Member ? "m" : e instanceof Post ? "p" : e instanceof Media ? "md"
                : e instanceof Comment ? "c" : e instanceof Pin ? "pin" : e instanceof Topic ? "t" : e instanceof Place ? "l" : "x");
        if (e.created_at == 0) e.created_at = now();
        e.seq = nextSeq++;
        map.put(e.id, e);
        return e;
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    /** Stores a post with its media and links it to the members, hashtags, topics and places its text names. */
    void publish(Post p) {
        if (p.created_at == 0) p.created_at = p.updated_at = now();
        for (Media md : p.medias) {
            md.post_id = p.id;
            put(medias, md);
        }
        if (p.cover != null) {
            p.cover.post_id = p.id;
            put(medias, p.cover);
        }
        retag(p);
        put(posts, p);
    }

    /** Reads the tag markup of the text and the tags on the media into the post's tags. */
    void retag(Post p) {
        p.tags.clear();
        p.tagged.clear();
        Matcher m = TAG.matcher(p.text == null ? "" : p.text);
        while (m.find()) {
            String id = m.group(1), name = m.group(3);
            int type = Integer.parseInt(m.group(2));
            if (id.isEmpty() || lookup(id) == null) {
                if (type == 1 || type == 3) continue;
                id = hashtag(name).id;
            }
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("id", id);
            tag.put("name", name);
            tag.put("type", type);
            tag.put("style", 0);
            tag.put("object_id", id);
            tag.put("object_type", objectType(lookup(id)));
            p.tags.add(tag);
            p.tagged.add(id);
        }
        for (Media md : p.medias) {
            for (JsonElement t : md.tags == null ? new JsonArray() : md.tags) {
                JsonObject o = t.getAsJsonObject();
                for (String k : new String[]{"object_id", "tag_id", "id"}) {
                    if (o.has(k) && !o.get(k).isJsonNull() && lookup(o.get(k).getAsString()) != null) {
                        p.tagged.add(o.get(k).getAsString());
                        break;
                    }
                }
            }
        }
        if (p.topic_id != null) p.tagged.add(p.topic_id);
        if (p.location_id != null) p.tagged.add(p.location_id);
    }

    Ent lookup(String id) {
        if (id == null) return null;
        if (members.containsKey(id)) return members.get(id);
        if (topics.containsKey(id)) return topics.get(id);
        if (places.containsKey(id)) return places.get(id);
        if (posts.containsKey(id)) return posts.get(id);
        if (comments.containsKey(id)) return comments.get(id);
        if (medias.containsKey(id)) return medias.get(id);
        return pins.get(id);
    }

    static String objectType(Ent e) {
        if (e instanceof Member) return "member";
        if (e instanceof Topic) return ((Topic) e).kind;
        if (e instanceof Place) return "location";
        if (e instanceof Comment) return "comment";
        if (e instanceof Media) return "media";
        if (e instanceof Pin) return "pin";
        return "post";
    }

    Topic hashtag(String name) {
        for (Topic t : topics.values()) {
            if (t.kind.equals("hash_tag") && t.name.equalsIgnoreCase(name)) return t;
        }
        Topic t = new Topic();
        t.kind = "hash_tag";
        t.name = name;
        t.id = newId("h");
        return put(topics, t);
    }

    void deletePost(Post p) {
        posts.remove(p.id);
        for (Media md : p.medias) {
            medias.remove(md.id);
            mediaLikes.forget(md.id);
        }
        if (p.cover != null) medias.remove(p.cover.id);
        comments.values().removeIf(c -> c.post_id.equals(p.id));
        pins.values().removeIf(x -> p.id.equals(x.post_id));
        likes.forget(p.id);
        marks.forget(p.id);
    }

    void deleteComment(Comment c) {
        comments.values().removeIf(x -> x.id.equals(c.id) || c.id.equals(x.root_id));
        commentLikes.forget(c.id);
    }

    // ---- reads computed from the state

    /** Posts the viewer may see: published, not frozen, and no block between viewer and author. */
    List<Post> visible(String me, Predicate<Post> filter) {
        return posts.values().stream()
                .filter(p -> p.status == 2 || p.author_id.equals(me))
                .filter(p -> !hidden(me, p.author_id))
                .filter(filter)
                .sorted(Comparator.comparingLong((Post p) -> -p.seq))
                .collect(Collectors.toList());
    }

    boolean hidden(String me, String author) {
        return me != null && (blocks.has(me, author) || blocks.has(author, me));
    }

    int score(Post p) {
        return 3 * likes.who(p.id).size() + 2 * commentCount(p.id) + 2 * marks.who(p.id).size()
                + clicks.getOrDefault(p.id, 0) + shares.getOrDefault(p.id, 0) + (p.editor_recommend ? 5 : 0);
    }

    List<Post> trending(List<Post> list) {
        List<Post> out = new ArrayList<>(list);
        out.sort(Comparator.comparingInt((Post p) -> -score(p)).thenComparingLong(p -> -p.seq));
        return out;
    }

    List<Post> ranked(List<Post> list) {
        List<Post> out = new ArrayList<>(list);
        out.sort(Comparator.comparingInt((Post p) -> -likes.who(p.id).size()).thenComparingLong(p -> -p.seq));
        return out;
    }

    int commentCount(String postId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.post_id.equals(postId)) n++;
        return n;
    }

    List<Comment> roots(String postId) {
        return comments.values().stream().filter(c -> c.post_id.equals(postId) && c.root_id == null)
                .sorted(Comparator.comparingLong((Comment c) -> -c.seq)).collect(Collectors.toList());
    }

    List<Comment> replies(String rootId) {
        return comments.values().stream().filter(c -> rootId.equals(c.root_id))
                .sorted(Comparator.comparingLong(c -> c.seq)).collect(Collectors.toList());
    }

    int postCount(String tagged) {
        int n = 0;
        for (Post p : posts.values()) if (p.status == 2 && p.tagged.contains(tagged)) n++;
        return n;
    }

    int authored(String memberId) {
        int n = 0;
        for (Post p : posts.values()) if (p.status == 2 && p.author_id.equals(memberId)) n++;
        return n;
    }

    /** Members of the topic or place ordered by the likes their posts there got. */
    List<Member> topMembers(String tagged) {
        Map<String, Integer> sum = new HashMap<>();
        for (Post p : posts.values()) {
            if (p.status == 2 && p.tagged.contains(tagged)) sum.merge(p.author_id, likes.who(p.id).size() + 1, Integer::sum);
        }
        return sum.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(e -> members.get(e.getKey())).filter(m -> m != null).collect(Collectors.toList());
    }

    /** Members the viewer does not follow yet, best first: followed by those the viewer follows, then by followers. */
    List<Member> recommendMembers(String me) {
        List<Member> out = members.values().stream()
                .filter(m -> !m.id.equals(me) && !follows.has(me, m.id) && !dislikes.has(me, m.id) && !hidden(me, m.id))
                .collect(Collectors.toList());
        out.sort(Comparator.comparingInt((Member m) -> -commonFollowers(me, m.id).size())
                .thenComparingInt(m -> -follows.who(m.id).size()).thenComparingLong(m -> m.seq));
        return out;
    }

    List<String> commonFollowers(String me, String other) {
        List<String> out = new ArrayList<>();
        if (me == null) return out;
        for (String f : follows.of(me)) if (follows.has(f, other)) out.add(f);
        return out;
    }

    List<Topic> topicsByPopularity(String kind, String me) {
        List<Topic> out = topics.values().stream().filter(t -> kind == null || t.kind.equals(kind)).collect(Collectors.toList());
        out.sort(Comparator.comparingInt((Topic t) -> -(postCount(t.id) + 2 * topicFollows.who(t.id).size())).thenComparingLong(t -> t.seq));
        return out;
    }

    static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.trim().isEmpty()) return false;
        String k = keyword.trim().toLowerCase();
        for (String t : texts) if (t != null && plain(t).toLowerCase().contains(k)) return true;
        return false;
    }

    /** The text with its tag markup shown the way the app shows it (#name, @name, [name]). */
    static String plain(String text) {
        if (text == null) return "";
        Matcher m = TAG.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int type = Integer.parseInt(m.group(2));
            String sym = type == 1 ? "@" : type == 3 ? "" : "#";
            m.appendReplacement(sb, Matcher.quoteReplacement(sym + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    List<Post> searchPosts(String me, String k) {
        return visible(me, p -> {
            Member a = members.get(p.author_id);
            Ent t = lookup(p.topic_id), l = lookup(p.location_id);
            return matches(k, p.text, a == null ? null : a.name, t instanceof Topic ? ((Topic) t).name : null,
                    l instanceof Place ? ((Place) l).name : null)
                    || p.tags.stream().anyMatch(tag -> matches(k, String.valueOf(tag.get("name"))));
        });
    }

    List<Member> searchMembers(String me, String k) {
        return members.values().stream().filter(m -> !hidden(me, m.id) && matches(k, m.name, m.headline, m.token))
                .sorted(Comparator.comparingInt((Member m) -> -follows.who(m.id).size())).collect(Collectors.toList());
    }

    List<Topic> searchTopics(String k) {
        return topicsByPopularity(null, null).stream().filter(t -> matches(k, t.name, t.description)).collect(Collectors.toList());
    }

    List<Place> searchPlaces(String k) {
        return places.values().stream().filter(p -> matches(k, p.name, p.address))
                .sorted(Comparator.comparingInt((Place p) -> -postCount(p.id))).collect(Collectors.toList());
    }

    /** The words searched most, then the names of the busiest hashtags and topics. */
    List<String> trendWords() {
        List<String> out = searches.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(Map.Entry::getKey).limit(5).collect(Collectors.toList());
        for (Topic t : topicsByPopularity(null, null)) {
            if (out.size() >= 10) break;
            if (!out.contains(t.name)) out.add(t.name);
        }
        return out;
    }

    Member byPhone(String area, String phone) {
        for (Member m : members.values()) {
            if (phone.equals(m.phone_number) && (area == null || m.area_code == null
                    || area.replaceAll("[^0-9]", "").equals(m.area_code.replaceAll("[^0-9]", "")))) return m;
        }
        return null;
    }

    List<Medal> medalsOf(String memberId) {
        Member m = members.get(memberId);
        List<Medal> out = new ArrayList<>();
        if (m == null) return out;
        for (String id : m.medals) if (medals.containsKey(id)) out.add(medals.get(id));
        Collections.reverse(out);
        return out;
    }
}
