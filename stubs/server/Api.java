/*
 * Part of the stand-in for the app's REST backend (see LocalServer): the endpoint table, one line
 * per endpoint of shared/notes/endpoints.txt, and the JSON the app's beans read (Gson field names).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import server.LocalServer.Call;
import server.LocalServer.Fail;
import server.Store.Comment;
import server.Store.Ent;
import server.Store.Media;
import server.Store.Medal;
import server.Store.Member;
import server.Store.Pin;
import server.Store.Place;
import server.Store.Post;
import server.Store.Topic;

class Api {

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean login;
        final Handler handler;

        Route(String method, String path, boolean login, Handler handler) {
            this.method = method;
            this.pattern = LocalServer.pathPattern(path, names);
            this.login = login;
            this.handler = handler;
        }
    }

    /** A recommend-members or recommend-topics card the follow feed carries among its posts. */
    static class Card extends Ent {
        List<Member> members;
        List<Topic> topics;
    }

    private static final boolean PUBLIC = false, LOGIN = true;
    private final List<Route> routes = new ArrayList<>();
    private final LocalServer server;
    private final Store st;
    private final String rsaKey;
    private final Random random = new Random();

    Api(LocalServer server) {
        this.server = server;
        this.st = server.store;
        this.rsaKey = rsaPublicKey();
        comments();
        config();
        editor();
        feeds();
        tags();
        medals();
        media();
        members();
        accounts();
        posts();
        others();
    }

    private void on(String method, String path, boolean login, Handler h) {
        routes.add(new Route(method, path, login, h));
    }

    /** The route for the request; a literal path wins over one with {parameters}. */
    Route match(String method, String path, Map<String, String> params) {
        Route best = null;
        Matcher bestM = null;
        for (Route r : routes) {
            if (!r.method.equals(method)) continue;
            Matcher m = r.pattern.matcher(path);
            if (m.matches() && (best == null || r.names.size() < best.names.size())) {
                best = r;
                bestM = m;
            }
        }
        if (best != null) {
            for (int i = 0; i < best.names.size(); i++) params.put(best.names.get(i), LocalServer.dec(bestM.group(i + 1)));
        }
        return best;
    }

    // ---- endpoints, by Retrofit service

    private void comments() {
        on("GET", "/comment/{id}", PUBLIC, c -> comment(c, comment(c.p("id")), true));
        on("POST", "/comment/{id}/like", LOGIN, c -> {
            Comment cm = comment(c.p("id"));
            st.commentLikes.add(c.id(), cm.id);
            return likeState(st.commentLikes, c, cm.id);
        });
        on("DELETE", "/comment/{id}/like", LOGIN, c -> {
            Comment cm = comment(c.p("id"));
            st.commentLikes.remove(c.id(), cm.id);
            return likeState(st.commentLikes, c, cm.id);
        });
        on("DELETE", "/comment/{id}", LOGIN, c -> {
            Comment cm = comment(c.p("id"));
            Post p = st.posts.get(cm.post_id);
            if (!cm.author_id.equals(c.id()) && (p == null || !p.author_id.equals(c.id())) && !c.me.is_admin) {
                throw new Fail(403, "只能删除自己的评论");
            }
            st.deleteComment(cm);
            return ok();
        });
        on("GET", "/comment/{id}/reply", PUBLIC, c -> {
            List<Comment> list = st.replies(comment(c.p("id")).id);
            list.removeIf(x -> st.hidden(c.id(), x.author_id));
            if ("desc".equals(c.q("order"))) java.util.Collections.reverse(list);
            return c.page(list, x -> comment(c, x, false));
        });
        on("POST", "/post/{id}/comment", LOGIN, c -> {
            Post p = post(c, c.p("id"));
            return comment(c, addComment(c, p.id, null), true);
        });
        on("POST", "/comment/{id}/reply", LOGIN, c -> {
            Comment to = comment(c.p("id"));
            return comment(c, addComment(c, to.post_id, to), false);
        });
    }

    private void config() {
        on("GET", "/config/app", PUBLIC, c -> {
            JsonObject conf = st.seed.has("config") ? st.seed.getAsJsonObject("config").deepCopy() : new JsonObject();
            conf.addProperty("rsa_pub_key", rsaKey);
            return conf;
        });
        on("GET", "/config/login_banner", PUBLIC, c -> {
            Post best = st.ranked(st.visible(null, p -> p.type == 1 && !p.medias.isEmpty())).stream().findFirst().orElse(null);
            Member a = best == null ? null : st.members.get(best.author_id);
            return m("pic_url", best == null ? null : url(c, best.medias.get(0).url), "author_name", a == null ? "" : a.name,
                    "post_id", best == null ? null : best.id);
        });
        on("GET", "/config/profile_background", PUBLIC, c -> c.page(seedList("profile_backgrounds"), e -> withUrls(c, e)));
        on("GET", "/config/layout", PUBLIC, c -> c.page(seedList("layouts"), e -> withUrls(c, e)));
        on("GET", "/config/upload_token", LOGIN, c -> {
            String type = c.q("file_type") == null ? "file" : c.q("file_type").replaceAll("[^A-Za-z0-9_]", "");
            long expire = Store.now() + 3600;
            // None of these credentials comes from a storage service: the key id, secret and token
            // are random hex strings. The endpoint handed back is this server's own base URL, so
            // uploads go to it under upload/<type>/<member id>/.
            return m("token", m("access_key_id", "LOCAL" + LocalServer.randomHex(8), "access_key_secret", LocalServer.randomHex(16),
                            "secret_token", LocalServer.randomHex(32), "expire_time", String.valueOf(expire)),
                    "endpoint", c.base, "bucket", LocalServer.BUCKET, "upload_path", "upload/" + type + "/" + c.id() + "/");
        });
        on("GET", "/misc/resource_id", LOGIN, c -> {
            int type = c.qi("type", 0);
            String id = st.newId(type == 0 ? "p" : "md");
            String checksum = LocalServer.md5((id + c.id()).getBytes()).toLowerCase();
            st.reserved.add(id);
            return m("type", String.valueOf(type), "id", id, "member_id", c.id(), "checksum", checksum);
        });
    }

    private void editor() {
        on("POST", "/tag", LOGIN, c -> {
            int type = c.body().has("type") ? c.body().get("type").getAsInt() : 0;
            Ent t = c.s("id") != null ? st.lookup(c.s("id")) : null;
            if (!(t instanceof Topic)) {
                if (c.s("name") == null || c.s("name").trim().isEmpty()) throw new Fail(400, "标签名不能为空");
                Topic h = st.hashtag(c.s("name").trim());
                if (h.author_id == null) h.author_id = c.id();
                t = h;
            }
            return tag(c, t, t instanceof Topic && ((Topic) t).kind.equals("topic") ? 4 : type == 4 ? 2 : type);
        });
        on("POST", "/tag/member", LOGIN, c -> {
            Ent m = st.members.get(c.s("id"));
            if (m == null) throw new Fail(404, "用户不存在");
            return tag(c, m, 1);
        });
        on("POST", "/tag/location", LOGIN, c -> tag(c, place(c), 3));
        on("POST", "/location/poi", LOGIN, c -> place(c, place(c)));
        on("GET", "/location/poi", PUBLIC, c -> {
            String k = c.q("keyword");
            List<Place> list = st.places.values().stream().filter(p -> k == null || Store.matches(k, p.name, p.address))
                    .collect(Collectors.toList());
            double[] here = latLng(c.q("location"));
            if (here != null) list.sort(Comparator.comparingDouble(p -> distance(here, p)));
            return c.page(list, p -> place(c, p));
        });
        on("GET", "/topic/recommend/creator", PUBLIC, c -> {
            List<Topic> list = st.topicsByPopularity("topic", c.id());
            list.sort(Comparator.comparingInt(t -> st.topicFollows.has(c.id(), t.id) ? 0 : 1));
            return c.page(list, t -> topic(c, t, 1));
        });
        on("GET", "/search/topic", PUBLIC, c -> c.page(st.searchTopics(c.q("keyword")), t -> topic(c, t, 1)));
        on("GET", "/search/member", PUBLIC, c -> c.page(st.searchMembers(c.id(), c.q("keyword")), m -> member(c, m)));
        on("GET", "/effect/sticker", PUBLIC, c -> {
            List<JsonEnt> list = seedList("stickers");
            list.removeIf(e -> !same(e.o, "file_type", c.q("file_type")) || !same(e.o, "type", c.q("type")) || !same(e.o, "level", c.q("level")));
            return c.page(list, e -> withUrls(c, e));
        });
        on("POST", "/post", LOGIN, c -> {
            Post p = newPost(c);
            return m("id", p.id, "status", p.status);
        });
        on("POST", "/post/{id}", LOGIN, c -> {
            Post p = own(c, post(c, c.p("id")));
            if (c.s("text") != null) p.text = c.s("text");
            p.updated_at = Store.now();
            st.retag(p);
            return post(c, p);
        });
    }

    private void feeds() {
        on("GET", "/discover", PUBLIC, c -> {
            Map<String, Object> page = c.page(promote(st.trending(st.visible(c.id(), p -> p.status == 2))), e -> item(c, e));
            if (st.seed.has("nav_items")) page.put("nav_items", withUrls(c, st.seed.get("nav_items")));
            return page;
        });
        on("GET", "/feed/follow", LOGIN, c -> {
            Set<String> followees = st.follows.of(c.id());
            List<Ent> list = new ArrayList<>(st.visible(c.id(), p -> p.author_id.equals(c.id()) || followees.contains(p.author_id)));
            List<Member> rec = st.recommendMembers(c.id());
            if (!rec.isEmpty()) {
                Card card = new Card();
                card.id = "recommend_members";
                card.members = rec.subList(0, Math.min(5, rec.size()));
                list.add(Math.min(2, list.size()), card);
            }
            List<Topic> recTopics = st.topicsByPopularity("topic", c.id());
            recTopics.removeIf(t -> st.topicFollows.has(c.id(), t.id));
            if (!recTopics.isEmpty()) {
                Card card = new Card();
                card.id = "recommend_topics";
                card.topics = recTopics.subList(0, Math.min(5, recTopics.size()));
                list.add(Math.min(5, list.size()), card);
            }
            Map<String, Object> page = c.page(promote(list), e -> item(c, e));
            int idx = c.q("last_item_id") == null ? -1 : Call.indexOf(list, c.q("last_item_id"));
            page.put("new_item_count", Math.max(0, idx));
            return page;
        });
        on("GET", "/feed/nav/categories", PUBLIC, c -> {
            List<JsonEnt> list = new ArrayList<>();
            for (Map<String, String> cat : st.categories) list.add(new JsonEnt(LocalServer.GSON.toJsonTree(cat).getAsJsonObject()));
            return c.page(list, e -> e.o);
        });
        on("GET", "/feed/new", PUBLIC, c -> {
            String cat = c.q("category_id");
            List<Post> list = st.visible(c.id(), p -> {
                if (!"category".equals(c.q("type")) || cat == null) return true;
                Ent t = st.lookup(p.topic_id);
                return t instanceof Topic && cat.equals(((Topic) t).category_id);
            });
            return c.page("category".equals(c.q("type")) ? list : st.trending(list), p -> feed(c, p));
        });
        on("GET", "/post/{id}/feed", PUBLIC, c -> {
            Post p = post(c, c.p("id"));
            List<Post> list = st.trending(st.visible(c.id(), x -> x != p && (x.author_id.equals(p.author_id)
                    || x.tagged.stream().anyMatch(p.tagged::contains))));
            list.add(0, p);
            return c.page(list, x -> feed(c, x));
        });
        on("GET", "/post/{id}/related", PUBLIC, c -> {
            Post p = post(c, c.p("id"));
            return c.page(st.trending(st.visible(c.id(), x -> x != p && (x.author_id.equals(p.author_id)
                    || x.tagged.stream().anyMatch(p.tagged::contains)))), x -> feed(c, x));
        });
    }

    /** The seed's promotions (the backend's ads) placed among a feed's items: one after the first item, each next three further on. */
    private List<Ent> promote(List<? extends Ent> items) {
        List<Ent> list = new ArrayList<>(items);
        List<JsonEnt> promotions = seedList("promotions");
        for (int i = 0; i < promotions.size(); i++) list.add(Math.min(1 + 3 * i, list.size()), promotions.get(i));
        return list;
    }

    /** A FeedBean: a post, a recommend card or a promotion (its seed object with its file keys as URLs). */
    private Object item(Call c, Ent e) {
        if (e instanceof JsonEnt) return m("id", e.id, "type", "promotion", "object_type", "promotion", "promotion", withUrls(c, (JsonEnt) e));
        return e instanceof Card ? card(c, (Card) e) : feed(c, (Post) e);
    }

    private void tags() {
        for (String kind : new String[]{"topic", "hashtag", "location"}) {
            String base = "/" + kind + "/{id}";
            on("GET", base, PUBLIC, c -> kind.equals("location") ? place(c, place(c.p("id"))) : topic(c, topic(c.p("id")), 2));
            on("GET", base + "/post", PUBLIC, c -> c.page(st.visible(c.id(), p -> p.tagged.contains(tagged(c.p("id")))), p -> feed(c, p)));
            on("GET", base + "/post/trending", PUBLIC, c -> c.page(st.trending(st.visible(c.id(), p -> p.tagged.contains(tagged(c.p("id"))))), p -> feed(c, p)));
            on("GET", base + "/post/rank", PUBLIC, c -> c.page(st.ranked(st.visible(c.id(), p -> p.tagged.contains(tagged(c.p("id"))))), p -> feed(c, p)));
            on("GET", base + "/share_info", PUBLIC, c -> {
                Ent e = kind.equals("location") ? place(c.p("id")) : topic(c.p("id"));
                String name = e instanceof Place ? ((Place) e).name : ((Topic) e).name;
                return share(c, kind + "/" + e.id, "#" + name, "来看看「" + name + "」里的帖子", cover(c, e.id));
            });
        }
        on("POST", "/hashtag/{id}/follow", LOGIN, c -> followTopic(c, true));
        on("DELETE", "/hashtag/{id}/follow", LOGIN, c -> followTopic(c, false));
        on("POST", "/topic/{id}/follow", LOGIN, c -> followTopic(c, true));
        on("POST", "/topic/{id}/unfollow", LOGIN, c -> followTopic(c, false));
        on("GET", "/hashtag/recommend", PUBLIC, c -> c.page(st.topicsByPopularity("hash_tag", c.id()), t -> topic(c, t, 1)));
        on("GET", "/topic/recommend", PUBLIC, c -> c.page(st.topicsByPopularity("topic", c.id()), t -> topic(c, t, 1)));
        on("GET", "/topic/following", LOGIN, c -> c.page(reversed(st.topicFollows.of(c.id()), st.topics), t -> topic(c, t, 1)));
        on("POST", "/topic", LOGIN, c -> {
            String name = c.s("name");
            if (name == null || name.trim().isEmpty()) throw new Fail(400, "话题名不能为空");
            for (Topic t : st.topics.values()) {
                if (t.kind.equals("topic") && t.name.equalsIgnoreCase(name.trim())) return topic(c, t, 2);
            }
            Topic t = new Topic();
            t.name = name.trim();
            t.author_id = c.id();
            t.description = c.s("description");
            st.put(st.topics, t);
            st.topicFollows.add(c.id(), t.id);
            return topic(c, t, 2);
        });
    }

    private void medals() {
        on("GET", "/medal/{id}", PUBLIC, c -> {
            Medal md = st.medals.get(c.p("id"));
            if (md == null) throw new Fail(404, "勋章不存在");
            List<Object> data = new ArrayList<>();
            data.add(medal(c, md, c.me));
            return medalInfo(c, c.me, data);
        });
        on("POST", "/medal/rookie", LOGIN, c -> {
            Medal rookie = st.medals.values().stream().filter(x -> x.rookie).findFirst().orElse(null);
            if (rookie == null) throw new Fail(404, "没有新人勋章");
            award(c.me, rookie);
            return m("medal_id", rookie.id);
        });
        on("POST", "/medal/{id}/widget", LOGIN, c -> {
            if (!c.me.medals.contains(c.p("id"))) throw new Fail(403, "尚未获得该勋章");
            c.me.widget = c.p("id");
            return m("widget", widget(c, c.me));
        });
        on("DELETE", "/medal/{id}/widget", LOGIN, c -> {
            if (c.p("id").equals(c.me.widget)) c.me.widget = null;
            return ok();
        });
        on("GET", "/member/self/medal", LOGIN, c -> medalInfo(c, c.me, null));
        on("GET", "/member/{id}/medal", PUBLIC, c -> medalInfo(c, member(c.p("id")), null));
    }

    private void media() {
        on("POST", "/media/{id}/like", LOGIN, c -> {
            st.mediaLikes.add(c.id(), media(c.p("id")).id);
            return likeState(st.mediaLikes, c, c.p("id"));
        });
        on("DELETE", "/media/{id}/like", LOGIN, c -> {
            st.mediaLikes.remove(c.id(), media(c.p("id")).id);
            return likeState(st.mediaLikes, c, c.p("id"));
        });
        on("POST", "/media/{id}/pin", LOGIN, c -> {
            Media md = media(c.p("id"));
            Pin pin = new Pin();
            pin.media_id = md.id;
            pin.post_id = md.post_id;
            pin.author_id = c.id();
            editPin(c, pin);
            return pin(c, st.put(st.pins, pin));
        });
        on("PUT", "/pin/{id}", LOGIN, c -> {
            Pin pin = st.pins.get(c.p("id"));
            if (pin == null) throw new Fail(404, "不存在");
            if (!pin.author_id.equals(c.id())) throw new Fail(403, "只能修改自己的");
            editPin(c, pin);
            return pin(c, pin);
        });
        on("GET", "/media/{id}/pin", PUBLIC, c -> c.page(pinsOf(c, c.p("id")), p -> pin(c, p)));
        on("GET", "/media/{id}/danmaku", PUBLIC, c -> c.page(pinsOf(c, c.p("id")), p -> {
            Member a = st.members.get(p.author_id);
            return m("id", p.id, "content", p.content, "start_time", p.start_time, "avatar_url", a == null ? null : url(c, a.avatar));
        }));
    }

    private void members() {
        on("GET", "/member/recommend", PUBLIC, c -> {
            Set<String> served = st.servedRecommend.computeIfAbsent(String.valueOf(c.id()), k -> new java.util.HashSet<>());
            if (c.q("offset") == null && c.q("before") == null) served.clear();
            return c.page(st.recommendMembers(c.id()), m -> {
                served.add(m.id);
                return recommend(c, m);
            });
        });
        on("DELETE", "/member/recommend/{id}", PUBLIC, c -> {
            if (c.me != null) st.dislikes.add(c.id(), c.p("id"));
            Set<String> served = st.servedRecommend.computeIfAbsent(String.valueOf(c.id()), k -> new java.util.HashSet<>());
            served.add(c.p("id"));
            List<Member> list = st.recommendMembers(c.id());
            list.removeIf(m -> served.contains(m.id));
            if (list.size() > 1) list = list.subList(0, 1);
            if (!list.isEmpty()) served.add(list.get(0).id);
            return c.page(list, m -> recommend(c, m));
        });
        on("GET", "/member/self/followee", LOGIN, c -> c.page(reversed(st.follows.of(c.id()), st.members), m -> member(c, m)));
        on("GET", "/member/self/trend", LOGIN, c -> c.page(st.visible(c.id(), p -> p.author_id.equals(c.id())), p -> feed(c, p)));
        on("GET", "/member/self/like_post", LOGIN, c -> c.page(visiblePosts(c, reversed(st.likes.of(c.id()), st.posts)), p -> feed(c, p)));
        on("GET", "/member/self/bookmark", LOGIN, c -> c.page(visiblePosts(c, reversed(st.marks.of(c.id()), st.posts)), p -> feed(c, p)));
        on("GET", "/member/self/blocking", LOGIN, c -> c.page(reversed(st.blocks.of(c.id()), st.members), m -> profile(c, m)));
        on("GET", "/member/self/profile", LOGIN, c -> profile(c, c.me));
        on("PUT", "/member/self/profile", LOGIN, c -> {
            Member me = c.me;
            if (c.s("username") != null) {
                if (c.s("username").trim().isEmpty()) throw new Fail(400, "昵称不能为空");
                me.name = c.s("username").trim();
            }
            if (c.s("headline") != null) me.headline = c.s("headline");
            if (c.s("gender") != null) me.gender = c.body().get("gender").getAsInt();
            if (c.s("birthday") != null) me.birthday = c.body().get("birthday").getAsLong();
            if (c.s("avatar") != null && !c.s("avatar").isEmpty()) me.avatar = key(c, c.s("avatar"));
            if (c.s("background") != null && !c.s("background").isEmpty()) me.background = key(c, c.s("background"));
            me.is_init = true;
            return profile(c, me);
        });
        on("GET", "/member/promotion", PUBLIC, c -> profile(c, st.members.values().stream()
                .filter(m -> !m.id.equals(c.id())).max(Comparator.comparingInt(m -> st.follows.who(m.id).size())).orElseThrow(() -> new Fail(404, "没有推广用户"))));
        on("GET", "/member/{id}/profile", PUBLIC, c -> profile(c, member(c.p("id"))));
        on("GET", "/member/{id}/trend", PUBLIC, c -> {
            Member m = member(c.p("id"));
            return c.page(st.visible(c.id(), p -> p.author_id.equals(m.id)), p -> feed(c, p));
        });
        on("POST", "/member/{id}/follow", LOGIN, c -> {
            Member m = member(c.p("id"));
            if (m == c.me) throw new Fail(400, "不能关注自己");
            if (st.hidden(c.id(), m.id)) throw new Fail(403, "已拉黑，无法关注");
            if (st.follows.add(c.id(), m.id)) st.addNoti(m.id, c.id(), 1);
            return m("relation", relation(c.id(), m.id));
        });
        on("DELETE", "/member/{id}/follow", LOGIN, c -> {
            st.follows.remove(c.id(), member(c.p("id")).id);
            return m("relation", relation(c.id(), c.p("id")));
        });
        on("POST", "/member/{id}/block", LOGIN, c -> {
            Member m = member(c.p("id"));
            if (m == c.me) throw new Fail(400, "不能拉黑自己");
            st.blocks.add(c.id(), m.id);
            st.follows.remove(c.id(), m.id);
            st.follows.remove(m.id, c.id());
            return m("relation", relation(c.id(), m.id));
        });
        on("DELETE", "/member/{id}/block", LOGIN, c -> {
            st.blocks.remove(c.id(), member(c.p("id")).id);
            return m("relation", relation(c.id(), c.p("id")));
        });
        on("POST", "/member/{id}/dislike", LOGIN, c -> {
            st.dislikes.add(c.id(), member(c.p("id")).id);
            return ok();
        });
        on("GET", "/member/{id}/share_info", PUBLIC, c -> {
            Member m = member(c.p("id"));
            return share(c, "member/" + m.id, m.name + " 的主页", m.headline == null ? "来潮看看 TA 的帖子" : m.headline,
                    m("url", url(c, m.avatar), "type", 0, "width", 256, "height", 256));
        });
    }

    private void accounts() {
        on("POST", "/member/verification_code", PUBLIC, c -> {
            String phone = c.s("phone_number") == null ? "" : c.s("phone_number").replaceAll("[^0-9]", "");
            if (!phone.matches("\\d{5,15}")) throw new Fail(400, "手机号格式不正确");
            String code = String.valueOf(100000 + random.nextInt(900000));
            server.smsCodes.put(phone, code);
            // The code only goes to the server's standard output and no text message is sent, as
            // it would be by a live SMS service; to sign in with /member/auth/phone, read the
            // six-digit code from the console. It stays in smsCodes until a matching sign-in
            // removes it.
            System.out.println("SMS code for " + phone + ": " + code);
            return ok();
        });
        on("POST", "/member/auth/phone", PUBLIC, c -> {
            Member m = phoneMember(c);
            server.signIn(c, m);
            return m("member_id", m.id, "need_bound", false);
        });
        for (String provider : new String[]{"wechat", "qq", "zhihu"}) {
            // A backend with WeChat, QQ or Zhihu accounts would sign the user in through the
            // provider. Here each of the three sign-in routes always answers 403, so phone number
            // plus SMS code is the only sign-in path.
            on("POST", "/member/auth/" + provider, PUBLIC, c -> {
                throw new Fail(403, providerName(provider) + "登录暂不可用，请使用手机号登录");
            });
            on("POST", "/member/bound/" + provider, PUBLIC, c -> {
                // The auth_code or encrypted_token is only checked for being non-empty; it is
                // never sent to the provider for verification. The bound entry stores a fixed
                // label (the provider's name plus 用户) instead of the provider's account name.
                String credential = c.s("auth_code") != null ? c.s("auth_code") : c.s("encrypted_token");
                if (credential == null || credential.isEmpty()) throw new Fail(400, providerName(provider) + "授权信息缺失");
                Member m = c.s("phone_number") != null ? phoneMember(c) : c.login();
                if (c.s("phone_number") != null) server.signIn(c, m);
                m.bound.put(provider, providerName(provider) + "用户");
                return m("member_id", m.id);
            });
            on("DELETE", "/member/bound/" + provider, LOGIN, c -> {
                c.me.bound.remove(provider);
                return ok();
            });
        }
        // The Zhihu open API (AuthRequest's host, chao.zhihu.host): no Zhihu account can be had here, so each step is refused.
        for (String path : new String[]{"/authorize/code", "/check/code", "/access_token"}) {
            on("POST", path, PUBLIC, c -> {
                throw new Fail(403, "知乎登录暂不可用，请使用手机号登录");
            });
        }
    }

    private void posts() {
        on("GET", "/post/{id}", PUBLIC, c -> post(c, post(c, c.p("id"))));
        on("GET", "/post/{id}/comment", PUBLIC, c -> {
            List<Comment> list = st.roots(post(c, c.p("id")).id);
            list.removeIf(x -> st.hidden(c.id(), x.author_id));
            return c.page(list, x -> comment(c, x, true));
        });
        on("GET", "/post/{id}/featured_comment", PUBLIC, c -> {
            List<Comment> list = st.roots(post(c, c.p("id")).id).stream()
                    .filter(x -> !st.hidden(c.id(), x.author_id) && !st.commentLikes.who(x.id).isEmpty())
                    .sorted(Comparator.comparingInt((Comment x) -> -st.commentLikes.who(x.id).size()))
                    .limit(3).collect(Collectors.toList());
            return c.page(list, x -> comment(c, x, true));
        });
        on("GET", "/post/{id}/pin", PUBLIC, c -> c.page(pinsOf(c, post(c, c.p("id")).id), p -> pin(c, p)));
        on("POST", "/post/{id}/like", LOGIN, c -> {
            Post p = post(c, c.p("id"));
            if (st.likes.add(c.id(), p.id)) st.addNoti(p.author_id, c.id(), 0);
            return likeState(st.likes, c, c.p("id"));
        });
        on("DELETE", "/post/{id}/like", LOGIN, c -> {
            st.likes.remove(c.id(), post(c, c.p("id")).id);
            return likeState(st.likes, c, c.p("id"));
        });
        on("POST", "/post/{id}/mark", LOGIN, c -> {
            st.marks.add(c.id(), post(c, c.p("id")).id);
            return m("is_bookmark", true);
        });
        on("DELETE", "/post/{id}/mark", LOGIN, c -> {
            st.marks.remove(c.id(), post(c, c.p("id")).id);
            return m("is_bookmark", false);
        });
        on("POST", "/post/{id}/recommend", LOGIN, c -> {
            admin(c).editor_recommend = true;
            return m("is_editor_recommend", true);
        });
        on("DELETE", "/post/{id}/recommend", LOGIN, c -> {
            admin(c).editor_recommend = false;
            return m("is_editor_recommend", false);
        });
        on("POST", "/post/{id}/freeze", LOGIN, c -> {
            admin(c).status = 3;
            return m("status", 3);
        });
        on("DELETE", "/post/{id}", LOGIN, c -> {
            Post p = post(c, c.p("id"));
            if (!p.author_id.equals(c.id()) && !c.me.is_admin) throw new Fail(403, "只能删除自己的帖子");
            st.deletePost(p);
            return ok();
        });
        on("GET", "/post/{id}/share_info", PUBLIC, c -> {
            Post p = post(c, c.p("id"));
            Member a = st.members.get(p.author_id);
            st.shares.merge(p.id, 1, Integer::sum);
            String text = Store.plain(p.text);
            return share(c, "post/" + p.id, (a == null ? "" : a.name + " ") + "在潮发布了帖子",
                    text.isEmpty() ? "来潮看看这篇帖子" : text, media(c, cover(p)));
        });
    }

    private void others() {
        on("GET", "/v2/campaign", PUBLIC, c -> seedObject("campaign"));
        on("GET", "/experiments", PUBLIC, c -> seedObject("experiments"));
        // Fixed answer: the campaign entry is always hidden and its notice is always off, whoever
        // asks.
        on("GET", "/campaign/entry", PUBLIC, c -> m("show_entry", false, "entry_noti_on", false));
        on("GET", "/red_dot", PUBLIC, c -> {
            int[] n = c.id() == null ? new int[3] : st.noti.getOrDefault(c.id(), new int[3]);
            // Broadcast notices and new stickers are never counted here, so their flags are always
            // false and their counts always 0. noti_total_count adds up only likes, follows and
            // comments.
            return m("noti_like", n[0] > 0, "noti_follow", n[1] > 0, "noti_comment", n[2] > 0, "noti_broadcast", false,
                    "new_sticker", false, "noti_like_count", n[0], "noti_follow_count", n[1], "noti_comment_count", n[2],
                    "noti_broadcast_count", 0, "new_sticker_count", 0, "noti_total_count", n[0] + n[1] + n[2]);
        });
        on("GET", "/app/share_info", PUBLIC, c -> {
            JsonObject s = seedObject("share").has("app") ? seedObject("share").getAsJsonObject("app") : new JsonObject();
            return share(c, "", str(s, "title", "潮"), str(s, "description", ""),
                    s.has("cover_url") ? m("url", url(c, str(s, "cover_url", null)), "type", 0, "width", 256, "height", 256) : null);
        });
        on("POST", "/feedback", PUBLIC, c -> {
            JsonObject f = c.body().deepCopy();
            f.addProperty("member_id", c.id());
            f.addProperty("created_at", Store.now());
            st.feedbacks.add(f);
            return m("id", "fb" + st.feedbacks.size());
        });
        on("POST", "/report", PUBLIC, c -> {
            if (c.s("object_id") == null) throw new Fail(400, "举报对象缺失");
            JsonObject r = c.body().deepCopy();
            r.addProperty("reporter_id", c.id());
            r.addProperty("created_at", Store.now());
            st.reports.add(r);
            return m("id", "r" + st.reports.size());
        });
        on("POST", "/track", PUBLIC, c -> {
            for (JsonElement e : Store.arr(c.body(), "events")) {
                JsonObject ev = e.getAsJsonObject();
                st.tracks.add(ev);
                if ("click".equals(str(ev, "action", "")) && ev.has("target_id")) st.clicks.merge(str(ev, "target_id", ""), 1, Integer::sum);
                if ("dislike".equals(str(ev, "action", "")) && c.me != null && st.members.containsKey(str(ev, "target_id", ""))) {
                    st.dislikes.add(c.id(), str(ev, "target_id", ""));
                }
            }
            return ok();
        });
        on("GET", "/search/post", PUBLIC, c -> {
            String k = c.q("keyword");
            if (k != null && c.q("offset") == null && c.q("before") == null) st.searches.merge(k.trim(), 1, Integer::sum);
            return c.page(st.searchPosts(c.id(), k), p -> feed(c, p));
        });
        on("GET", "/search/location", PUBLIC, c -> c.page(st.searchPlaces(c.q("keyword")), p -> place(c, p)));
        on("GET", "/search_suggest", PUBLIC, c -> {
            String k = c.q("keyword");
            List<JsonEnt> list = new ArrayList<>();
            if (k != null && !k.trim().isEmpty()) {
                int[] counts = {st.searchPosts(c.id(), k).size(), st.searchMembers(c.id(), k).size(),
                        st.searchTopics(k).size(), st.searchPlaces(k).size()};
                String[] types = {"post", "member", "hash_tag", "location"};
                for (int i = 0; i < types.length; i++) {
                    if (counts[i] > 0) list.add(suggest(k, counts[i], types[i]));
                }
                for (Topic t : st.searchTopics(k)) if (list.size() < 10 && !t.name.equals(k)) list.add(suggest(t.name, 0, ""));
                for (Member m : st.searchMembers(c.id(), k)) if (list.size() < 10 && !m.name.equals(k)) list.add(suggest(m.name, 0, ""));
            }
            return c.page(list, e -> e.o);
        });
        on("GET", "/search/trend", PUBLIC, c -> {
            List<JsonEnt> list = new ArrayList<>();
            for (String w : st.trendWords()) list.add(suggest(w, 0, null));
            return c.page(list, e -> e.o);
        });
        on("GET", "/share/password", LOGIN, c -> m("content", "复制这条口令打开「潮」，看看 " + c.me.name + " 的主页 ¥" + c.me.token + "¥"));
        on("POST", "/share/password", PUBLIC, c -> {
            Matcher mt = Pattern.compile("¥(\\w+)¥").matcher(String.valueOf(c.s("content")));
            Member m = null;
            if (mt.find()) {
                for (Member x : st.members.values()) if (mt.group(1).equals(x.token)) m = x;
            }
            if (m == null) return m("type", "none");
            return m("type", "member", "id", m.id, "member", member(c, m));
        });
    }

    // ---- writes

    private Comment addComment(Call c, String postId, Comment to) {
        String content = c.s("content");
        if (content == null || content.trim().isEmpty()) throw new Fail(400, "内容不能为空");
        Post p = st.posts.get(postId);
        if (p != null && st.hidden(c.id(), p.author_id)) throw new Fail(403, "无法评论");
        Comment cm = new Comment();
        cm.post_id = postId;
        cm.author_id = c.id();
        cm.content = content.trim();
        if (to != null) {
            cm.root_id = to.root_id != null ? to.root_id : to.id;
            cm.reply_to = to.id;
        }
        if (p != null) st.addNoti(p.author_id, c.id(), 2);
        return st.put(st.comments, cm);
    }

    private Post newPost(Call c) {
        JsonObject b = c.body();
        String id = c.s("id");
        if (id == null || st.posts.containsKey(id)) id = st.newId("p");
        st.reserved.remove(id);
        Post p = new Post();
        p.id = id;
        p.author_id = c.id();
        p.type = b.has("type") ? b.get("type").getAsInt() : 1;
        p.text = c.s("text") == null ? "" : c.s("text");
        p.checksum = c.s("checksum");
        p.topic_id = st.lookup(c.s("topic_id")) instanceof Topic ? c.s("topic_id") : null;
        p.location_id = st.places.containsKey(c.s("location_id")) ? c.s("location_id") : null;
        p.cover_layout_id = c.s("cover_layout_id");
        for (JsonElement e : Store.arr(b, "medias")) p.medias.add(newMedia(c, e.getAsJsonObject()));
        if (b.has("cover_media") && b.get("cover_media").isJsonObject()) p.cover = newMedia(c, b.getAsJsonObject("cover_media"));
        if (p.medias.isEmpty() && p.cover == null && p.text.trim().isEmpty()) throw new Fail(400, "帖子内容为空");
        for (Media md : p.medias) {
            if (md.type == 1 && md.cover_url == null && p.cover != null) md.cover_url = p.cover.url;
        }
        st.publish(p);
        return p;
    }

    private Media newMedia(Call c, JsonObject o) {
        Media md = new Media();
        String id = str(o, "media_id", str(o, "id", null));
        md.id = id == null || st.medias.containsKey(id) ? st.newId("md") : id;
        md.type = o.has("type") ? o.get("type").getAsInt() : 0;
        String path = str(o, "input_media_path", str(o, "url", null));
        if (path == null) throw new Fail(400, "媒体文件缺失");
        md.url = key(c, path);
        if (!md.url.startsWith("http") && !server.files.containsKey(LocalServer.fileKey(md.url))) {
            throw new Fail(400, "文件未上传: " + path);
        }
        String cover = str(o, "dynamic_cover_path", str(o, "auto_cover_url", null));
        if (cover != null && !cover.isEmpty()) md.cover_url = key(c, cover);
        md.width = o.has("width") ? o.get("width").getAsInt() : 0;
        md.height = o.has("height") ? o.get("height").getAsInt() : 0;
        md.size = o.has("size") ? o.get("size").getAsLong() : 0;
        md.tags = o.has("tags") && o.get("tags").isJsonArray() ? o.getAsJsonArray("tags") : null;
        Object[] info = server.imageInfo(md.type == 0 ? md.url : md.cover_url);
        if (info != null) {
            if (md.width == 0) md.width = (Integer) info[0];
            if (md.height == 0) md.height = (Integer) info[1];
            md.average_hue = (String) info[2];
        }
        return md;
    }

    private void editPin(Call c, Pin pin) {
        if (c.s("content") == null || c.s("content").trim().isEmpty()) throw new Fail(400, "内容不能为空");
        pin.content = c.s("content").trim();
        if (c.body().has("style")) pin.style = c.body().get("style").getAsInt();
        if (c.body().has("start_time")) pin.start_time = c.body().get("start_time").getAsFloat();
        if (c.body().has("anchor") && c.body().get("anchor").isJsonArray()) {
            pin.anchor = new ArrayList<>();
            for (JsonElement e : c.body().getAsJsonArray("anchor")) pin.anchor.add(e.getAsFloat());
        }
    }

    private Object followTopic(Call c, boolean follow) {
        Topic t = topic(c.p("id"));
        if (follow) st.topicFollows.add(c.id(), t.id);
        else st.topicFollows.remove(c.id(), t.id);
        return m("relation", follow ? 1 : 0, "follower_count", st.topicFollows.who(t.id).size());
    }

    private void award(Member m, Medal md) {
        if (!m.medals.contains(md.id)) {
            m.medals.add(md.id);
            st.medalTimes.put(m.id + "/" + md.id, Store.now());
        }
    }

    private Member phoneMember(Call c) {
        String phone = c.s("phone_number") == null ? null : c.s("phone_number").replaceAll("[^0-9]", ""), code = c.s("verification_code");
        String expected = phone == null ? null : server.smsCodes.get(phone);
        if (expected == null || code == null || !expected.equals(code.replaceAll("\\.0$", ""))) throw new Fail(400, "验证码错误");
        server.smsCodes.remove(phone);
        Member m = st.byPhone(c.s("area_code"), phone);
        if (m == null) {
            m = new Member();
            m.phone_number = phone;
            m.area_code = c.s("area_code");
            m.name = "潮人" + phone.substring(Math.max(0, phone.length() - 4));
            m.is_init = false;
            st.put(st.members, m);
            m.avatar = "seed/avatar/" + m.id + ".png";
            m.token = String.valueOf(100000 + st.members.size());
            server.placeholder(m.avatar, 128, 128, null);
        }
        return m;
    }

    // ---- lookups that answer 404 / 403

    private Post post(Call c, String id) {
        Post p = st.posts.get(id);
        if (p == null || (p.status != 2 && !p.author_id.equals(c.id()) && (c.me == null || !c.me.is_admin))) throw new Fail(404, "帖子不存在");
        if (st.hidden(c.id(), p.author_id)) throw new Fail(403, "无法查看");
        return p;
    }

    private Post own(Call c, Post p) {
        if (!p.author_id.equals(c.id())) throw new Fail(403, "只能编辑自己的帖子");
        return p;
    }

    private Post admin(Call c) {
        if (!c.me.is_admin) throw new Fail(403, "没有权限");
        return post(c, c.p("id"));
    }

    private Comment comment(String id) {
        Comment cm = st.comments.get(id);
        if (cm == null) throw new Fail(404, "评论不存在");
        return cm;
    }

    private Member member(String id) {
        Member m = st.members.get(id);
        if (m == null) throw new Fail(404, "用户不存在");
        return m;
    }

    private Topic topic(String id) {
        Topic t = st.topics.get(id);
        if (t == null) throw new Fail(404, "话题不存在");
        return t;
    }

    private Place place(String id) {
        Place p = st.places.get(id);
        if (p == null) throw new Fail(404, "地点不存在");
        return p;
    }

    private Media media(String id) {
        Media md = st.medias.get(id);
        if (md == null) throw new Fail(404, "不存在");
        return md;
    }

    private String tagged(String id) {
        if (st.lookup(id) == null) throw new Fail(404, "不存在");
        return id;
    }

    /** The place the body names by id, or a new one made from its name, address and location. */
    private Place place(Call c) {
        if (c.s("id") != null && st.places.containsKey(c.s("id"))) return st.places.get(c.s("id"));
        String name = c.s("name");
        if (name == null || name.trim().isEmpty()) throw new Fail(400, "地点名不能为空");
        for (Place p : st.places.values()) if (p.name.equals(name.trim()) && java.util.Objects.equals(p.address, c.s("address"))) return p;
        Place p = new Place();
        p.name = name.trim();
        p.address = c.s("address");
        if (c.body().has("location") && c.body().get("location").isJsonArray()) {
            p.location = new ArrayList<>();
            for (JsonElement e : c.body().getAsJsonArray("location")) p.location.add(e.getAsDouble());
        }
        return st.put(st.places, p);
    }

    private List<Pin> pinsOf(Call c, String mediaOrPost) {
        return st.pins.values().stream()
                .filter(p -> mediaOrPost.equals(p.media_id) || mediaOrPost.equals(p.post_id))
                .filter(p -> !st.hidden(c.id(), p.author_id))
                .sorted(Comparator.comparingDouble((Pin p) -> p.start_time).thenComparingLong(p -> p.seq))
                .collect(Collectors.toList());
    }

    private List<Post> visiblePosts(Call c, List<Post> list) {
        list.removeIf(p -> (p.status != 2 && !p.author_id.equals(c.id())) || st.hidden(c.id(), p.author_id));
        return list;
    }

    private static <T> List<T> reversed(Set<String> ids, Map<String, T> map) {
        List<T> out = new ArrayList<>();
        for (String id : ids) if (map.containsKey(id)) out.add(0, map.get(id));
        return out;
    }

    // ---- rendering: the JSON keys are the Gson field names of the app's beans

    /** A map of the pairs whose value is not null. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    private static Map<String, Object> ok() {
        return m("success", true);
    }

    /** A stored file key as a URL on this server; URLs stay as they are. */
    private static String url(Call c, String key) {
        if (key == null || key.isEmpty() || key.startsWith("http")) return key;
        return c.base + "/" + LocalServer.fileKey(key);
    }

    /** What a client sends for a file (a URL on this server, or an object key) as a key. */
    private static String key(Call c, String value) {
        if (value.startsWith(c.base + "/")) return LocalServer.fileKey(value.substring(c.base.length()));
        return value.startsWith("http") ? value : LocalServer.fileKey(value);
    }

    int relation(String me, String other) {
        if (me == null || me.equals(other)) return 0;
        // ProfileBean.Relation: 4 blocked both ways, 5 I blocked them, 6 they blocked me.
        if (st.blocks.has(me, other)) return st.blocks.has(other, me) ? 4 : 5;
        if (st.blocks.has(other, me)) return 6;
        boolean out = st.follows.has(me, other), in = st.follows.has(other, me);
        return out && in ? 2 : out ? 1 : in ? 3 : 0;
    }

    private Map<String, Object> widget(Call c, Member m) {
        Medal md = m.widget == null ? null : st.medals.get(m.widget);
        return md == null ? null : m("id", md.id, "medal_id", md.id, "title", md.title, "icon_img_path", url(c, md.icon));
    }

    private Map<String, Object> author(Call c, Member m) {
        if (m == null) return null;
        return m("id", m.id, "name", m.name, "avatar_url", url(c, m.avatar), "relation", relation(c.id(), m.id),
                "widget", widget(c, m), "is_self", m.id.equals(c.id()), "is_verified", m.is_verified, "object_type", "member");
    }

    private Map<String, Object> member(Call c, Member m) {
        Map<String, Object> out = author(c, m);
        out.putAll(m("background_url", url(c, m.background), "token", m.token, "headline", m.headline,
                "follower_count", st.follows.who(m.id).size(), "followee_count", st.follows.of(m.id).size(),
                "post_count", st.authored(m.id)));
        return out;
    }

    private Map<String, Object> profile(Call c, Member m) {
        boolean self = m.id.equals(c.id());
        Map<String, Object> out = member(c, m);
        List<Object> wall = new ArrayList<>();
        for (Medal md : st.medalsOf(m.id)) wall.add(medal(c, md, m));
        out.putAll(m("gender", m.gender, "birthday", m.birthday, "constellation", constellation(m.birthday),
                "phone_number", self ? m.phone_number : null, "is_init", m.is_init, "verification_info", m.verification_info,
                "role", m.role, "is_admin", m.is_admin, "status", 0,
                "common_friend_count", st.commonFollowers(c.id(), m.id).size(),
                "is_new", Store.now() - m.created_at < 86400, "created_at", m.created_at,
                "editor_recommend_post_count", String.valueOf(st.posts.values().stream().filter(p -> p.author_id.equals(m.id) && p.editor_recommend).count()),
                "medal_wall", m("link", medalRule(), "medals", wall)));
        if (self) {
            out.put("we_chat_info", third(m, "wechat"));
            out.put("qq_info", third(m, "qq"));
            out.put("zhihu_info", third(m, "zhihu"));
        }
        return out;
    }

    private static Map<String, Object> third(Member m, String provider) {
        return m("has_bound", m.bound.containsKey(provider), "username", m.bound.get(provider));
    }

    private Map<String, Object> recommend(Call c, Member m) {
        List<String> common = st.commonFollowers(c.id(), m.id);
        String reason = !common.isEmpty() ? common.size() + " 位你关注的人也关注了 TA"
                : st.authored(m.id) > 0 ? "发布了 " + st.authored(m.id) + " 篇帖子" : "新加入潮的用户";
        return m("object_type", "member", "member", member(c, m), "recommend_reason", reason);
    }

    private Map<String, Object> card(Call c, Card card) {
        List<Object> list = new ArrayList<>();
        if (card.topics != null) {
            for (Topic t : card.topics) list.add(topic(c, t, 1));
            return m("id", card.id, "type", "recommend_topics", "object_type", "recommend_topics", "topics", list);
        }
        for (Member m : card.members) {
            Map<String, Object> bean = member(c, m);
            List<Object> common = new ArrayList<>();
            for (String id : st.commonFollowers(c.id(), m.id)) common.add(member(c, st.members.get(id)));
            bean.put("recommend_reason", m("description", common.isEmpty() ? "你可能感兴趣的人" : common.size() + " 位共同关注",
                    "members", common));
            list.add(bean);
        }
        return m("id", card.id, "type", "recommend_members", "object_type", "recommend_members", "members", list);
    }

    private Map<String, Object> media(Call c, Media md) {
        if (md == null) return null;
        int pinCount = (int) st.pins.values().stream().filter(p -> md.id.equals(p.media_id)).count();
        return m("id", md.id, "object_type", "media", "type", md.type, "url", url(c, md.url), "width", md.width,
                "height", md.height, "size", md.size, "average_hue", md.average_hue, "auto_cover_url", url(c, md.cover_url),
                "dynamic_cover_url", url(c, md.cover_url), "is_like", st.mediaLikes.has(c.id(), md.id),
                "counter", m("like", st.mediaLikes.who(md.id).size(), "comment", pinCount, "pin", pinCount, "share", 0),
                "tags", md.tags);
    }

    /** The post's cover: its cover media, or the first image, or the first video's cover frame. */
    private Media cover(Post p) {
        if (p.cover != null) return p.cover;
        if (p.medias.isEmpty()) return null;
        Media first = p.medias.get(0);
        if (first.type == 0) return first;
        Media frame = new Media();
        frame.id = first.id + "-cover";
        frame.url = first.cover_url;
        frame.width = first.width;
        frame.height = first.height;
        frame.average_hue = first.average_hue;
        return frame;
    }

    /** The cover of the newest post in the topic or place, as {url}. */
    private Map<String, Object> cover(Call c, String tagged) {
        for (Post p : st.visible(c.id(), x -> x.tagged.contains(tagged))) if (cover(p) != null) return m("url", url(c, cover(p).url));
        return null;
    }

    private Map<String, Object> post(Call c, Post p) {
        Ent t = st.lookup(p.topic_id);
        Place l = st.places.get(p.location_id);
        List<Object> medias = new ArrayList<>();
        for (Media md : p.medias) medias.add(media(c, md));
        List<Object> featured = new ArrayList<>();
        st.roots(p.id).stream().filter(x -> !st.commentLikes.who(x.id).isEmpty() && !st.hidden(c.id(), x.author_id))
                .sorted(Comparator.comparingInt((Comment x) -> -st.commentLikes.who(x.id).size())).limit(2)
                .forEach(x -> featured.add(comment(c, x, false)));
        return m("id", p.id, "object_type", "post", "type", p.type, "status", p.status, "created_at", p.created_at,
                "updated_at", p.updated_at, "excerpt", Store.plain(p.text), "text", p.text,
                "is_editor_recommend", p.editor_recommend, "is_copyable", true, "source", p.source,
                "author", author(c, st.members.get(p.author_id)),
                "topic", t instanceof Topic ? topic(c, (Topic) t, 0) : null, "topic_id", p.topic_id,
                "location", l == null ? null : place(c, l), "location_id", p.location_id,
                "counter", m("like", st.likes.who(p.id).size(), "comment", st.commentCount(p.id),
                        "share", st.shares.getOrDefault(p.id, 0), "bookmark", st.marks.who(p.id).size()),
                "is_like", st.likes.has(c.id(), p.id), "is_bookmark", st.marks.has(c.id(), p.id),
                "tags", p.tags, "medias", medias, "cover_media", media(c, cover(p)), "featured_comments", featured,
                "recommend_commodities", p.commodities == null ? null : withUrls(c, p.commodities),
                "checksum", p.checksum, "cover_layout_id", p.cover_layout_id, "cover_layout", seedList("layouts").stream()
                        .filter(e -> e.id.equals(p.cover_layout_id)).findFirst().map(e -> withUrls(c, e)).orElse(null));
    }

    private Map<String, Object> feed(Call c, Post p) {
        return m("id", p.id, "type", "post", "object_type", "post", "post", post(c, p));
    }

    private Map<String, Object> comment(Call c, Comment cm, boolean withReplies) {
        Comment to = cm.reply_to == null ? null : st.comments.get(cm.reply_to);
        Map<String, Object> out = m("id", cm.id, "object_type", "comment", "post_id", cm.post_id,
                "author", author(c, st.members.get(cm.author_id)), "content", cm.content, "created_at", cm.created_at,
                "like_count", st.commentLikes.who(cm.id).size(), "is_like", st.commentLikes.has(c.id(), cm.id),
                "root_id", cm.root_id, "reply_to_id", cm.reply_to,
                "reply_to", to == null || to.id.equals(cm.root_id) ? null : author(c, st.members.get(to.author_id)));
        if (cm.root_id == null) {
            List<Comment> replies = st.replies(cm.id);
            replies.removeIf(x -> st.hidden(c.id(), x.author_id));
            out.put("reply_count", replies.size());
            if (withReplies) {
                List<Object> first = new ArrayList<>();
                for (Comment r : replies.subList(0, Math.min(3, replies.size()))) first.add(comment(c, r, false));
                out.put("reply_comments", first);
            }
        }
        return out;
    }

    private Map<String, Object> pin(Call c, Pin p) {
        return m("id", p.id, "object_type", "pin", "is_pin", true, "content", p.content, "style", p.style,
                "author", author(c, st.members.get(p.author_id)), "media_id", p.media_id, "post_id", p.post_id,
                "created_at", p.created_at, "anchor", p.anchor, "start_time", p.start_time, "status", 0,
                "like_count", st.pinLikes.who(p.id).size(), "is_like", st.pinLikes.has(c.id(), p.id));
    }

    /** A TopicBean; level 0 inside a post, 1 in lists (with its latest posts), 2 for its own page (with author and top members). */
    private Map<String, Object> topic(Call c, Topic t, int level) {
        boolean isTopic = t.kind.equals("topic");
        Map<String, Object> out = m("id", t.id, "object_type", t.kind, "type", isTopic ? 4 : 2, "name", t.name,
                "description", t.description, "category_id", t.category_id,
                "relation", st.topicFollows.has(c.id(), t.id) ? 1 : 0,
                "post_count", String.valueOf(st.postCount(t.id)),
                "follower_count", String.valueOf(st.topicFollows.who(t.id).size()),
                "cover_media", coverOr(c, t.id, background(t), 750, 400),
                "background_media", m("url", url(c, art(background(t), 750, 400))),
                "is_event", t.is_event);
        if (level == 0) return out;
        if (level == 2) {
            Member author = st.members.get(t.author_id);
            out.put("author", author == null ? null : member(c, author));
            List<Object> top = new ArrayList<>();
            for (Member m : st.topMembers(t.id)) if (top.size() < 5 && !st.hidden(c.id(), m.id)) top.add(member(c, m));
            out.put("top_members", top);
        }
        List<Object> latest = new ArrayList<>();
        for (Post p : st.visible(c.id(), p -> p.tagged.contains(t.id))) {
            if (latest.size() < 3) latest.add(m("id", p.id, "type", p.type, "cover_media", media(c, cover(p)),
                    "excerpt", Store.plain(p.text), "author", author(c, st.members.get(p.author_id))));
        }
        out.put("posts", latest);
        return out;
    }

    private Map<String, Object> place(Call c, Place p) {
        return m("id", p.id, "object_type", "location", "name", p.name, "address", p.address, "location", p.location,
                "post_count", String.valueOf(st.postCount(p.id)),
                "cover_media", coverOr(c, p.id, "seed/location/" + p.id + ".png", 200, 200));
    }

    /** The cover of the newest post in the topic or place; without one, a plain picture (pages show a cover for each). */
    private Map<String, Object> coverOr(Call c, String tagged, String key, int w, int h) {
        Map<String, Object> cover = cover(c, tagged);
        return cover != null ? cover : m("url", url(c, art(key, w, h)));
    }

    /** A topic's background: its own, or a plain one of its id (pages show one for every topic). */
    private static String background(Topic t) {
        return t.background != null ? t.background : "seed/bg/" + t.id + ".png";
    }

    /** The file key, with a placeholder picture stored under it the first time. */
    private String art(String key, int w, int h) {
        server.placeholder(key, w, h, null);
        return key;
    }

    private Map<String, Object> tag(Call c, Ent e, int type) {
        String name = e instanceof Topic ? ((Topic) e).name : e instanceof Member ? ((Member) e).name : ((Place) e).name;
        Map<String, Object> out = m("id", e.id, "name", name, "type", type, "style", 0, "object_id", e.id,
                "object_type", Store.objectType(e), "post_count", String.valueOf(st.postCount(e.id)));
        if (e instanceof Place) {
            out.put("address", ((Place) e).address);
            out.put("location", ((Place) e).location);
        }
        return out;
    }

    private Map<String, Object> medal(Call c, Medal md, Member owner) {
        boolean has = owner != null && owner.medals.contains(md.id);
        return m("id", md.id, "medal_id", md.id, "member_id", owner == null ? null : owner.id, "medal_type", md.medal_type,
                "title", md.title, "desc", md.desc, "tire", md.tire, "icon_img_path", url(c, md.icon), "rule_url", md.rule_url,
                "acquired_at", has ? st.medalTimes.getOrDefault(owner.id + "/" + md.id, 0L) : 0L, "is_active", has,
                "is_widget", has && md.id.equals(owner.widget), "stickers", md.stickers == null ? new JsonArray() : md.stickers);
    }

    private Map<String, Object> medalInfo(Call c, Member owner, List<Object> data) {
        if (data == null) {
            data = new ArrayList<>();
            for (Medal md : st.medals.values()) data.add(medal(c, md, owner));
        }
        return m("acquired_count", owner == null ? 0 : owner.medals.size(), "total_count", st.medals.size(),
                "rule_link", medalRule(), "data", data);
    }

    private String medalRule() {
        return str(seedObject("config"), "medal_rule_link", null);
    }

    private Map<String, Object> share(Call c, String path, String title, String description, Map<String, Object> coverMedia) {
        String linkBase = str(seedObject("share"), "link_base", c.base + "/share/");
        return m("title", title, "link", linkBase + path, "description", description,
                "cover_image_url", coverMedia == null ? null : url(c, (String) coverMedia.get("url")), "cover_media", coverMedia);
    }

    private static Map<String, Object> likeState(Store.Rel rel, Call c, String id) {
        return m("is_like", rel.has(c.id(), id), "like_count", rel.who(id).size());
    }

    private static JsonEnt suggest(String text, int count, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "s" + Math.abs((text + type).hashCode()));
        o.addProperty("text", text);
        o.addProperty("count", count);
        if (type != null) o.addProperty("source_type", type);
        return new JsonEnt(o);
    }

    private static String providerName(String provider) {
        return provider.equals("wechat") ? "微信" : provider.equals("qq") ? "QQ" : "知乎";
    }

    private static String constellation(long birthday) {
        if (birthday == 0) return null;
        java.time.LocalDate d = java.time.Instant.ofEpochSecond(birthday).atZone(java.time.ZoneOffset.ofHours(8)).toLocalDate();
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int month = d.getMonthValue() - 1;
        return d.getDayOfMonth() < starts[month] ? names[month] : names[month + 1];
    }

    private static double[] latLng(String s) {
        if (s == null) return null;
        // The app sends "[lat,lng]" (POIListFragment, EditorSearchLocFragment).
        String[] parts = s.replaceAll("[\\[\\]]", "").split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double distance(double[] here, Place p) {
        if (p.location == null || p.location.size() < 2) return Double.MAX_VALUE;
        double dx = p.location.get(0) - here[0], dy = p.location.get(1) - here[1];
        return dx * dx + dy * dy;
    }

    // ---- seed data served as it is (with its file keys as URLs)

    /** A seed object as a pageable item. */
    static class JsonEnt extends Ent {
        final JsonObject o;

        JsonEnt(JsonObject o) {
            this.o = o;
            this.id = o.has("id") ? o.get("id").getAsString() : String.valueOf(o.hashCode());
        }
    }

    private List<JsonEnt> seedList(String key) {
        List<JsonEnt> out = new ArrayList<>();
        for (JsonElement e : Store.arr(st.seed, key)) out.add(new JsonEnt(e.getAsJsonObject()));
        return out;
    }

    private JsonObject seedObject(String key) {
        return st.seed.has(key) && st.seed.get(key).isJsonObject() ? st.seed.getAsJsonObject(key) : new JsonObject();
    }

    /** A copy with every value under a key ending in "url" or "_path" turned into a URL on this server. */
    private static JsonElement withUrls(Call c, JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                boolean isUrl = (en.getKey().endsWith("url") || en.getKey().endsWith("_path")) && v.isJsonPrimitive();
                out.add(en.getKey(), isUrl ? new com.google.gson.JsonPrimitive(url(c, v.getAsString())) : withUrls(c, v));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(withUrls(c, x));
            return out;
        }
        return e;
    }

    private static JsonObject withUrls(Call c, JsonEnt e) {
        return withUrls(c, e.o).getAsJsonObject();
    }

    private static boolean same(JsonObject o, String key, String want) {
        return want == null || !o.has(key) || o.get(key).getAsString().equals(want);
    }

    static String str(JsonObject o, String key, String def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    /**
     * Each time Api is built, this makes a fresh 1024-bit RSA key pair and keeps only the public
     * half. A backend that holds a fixed key pair would give the same key on each start; here the
     * key changes on every start, and nothing the app encrypts with rsa_pub_key can be decrypted
     * on this side.
     */
    private static String rsaPublicKey() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            return Base64.getEncoder().encodeToString(gen.generateKeyPair().getPublic().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Placeholder files for every file key the seed names. */
    void makePlaceholders() {
        for (Member m : st.members.values()) {
            server.placeholder(m.avatar, 128, 128, null);
            server.placeholder(m.background, 750, 400, null);
        }
        for (Media md : st.medias.values()) {
            server.placeholder(md.url, md.width, md.height, md.average_hue);
            server.placeholder(md.cover_url, md.width, md.height, md.average_hue);
        }
        for (Medal md : st.medals.values()) {
            server.placeholder(md.icon, 96, 96, null);
            // The app loads a medal's icon as <name>_m.png (MyImageLoader.loadThumb) and
            // <name>_xl.png (loadLarge).
            String name = md.icon.replaceAll("\\.[^./]*$", "");
            server.placeholder(name + "_m.png", 96, 96, null);
            server.placeholder(name + "_xl.png", 96, 96, null);
        }
        for (Topic t : st.topics.values()) server.placeholder(t.background, 750, 400, null);
        placeholders(st.seed);
    }

    private void placeholders(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if ((en.getKey().endsWith("url") || en.getKey().endsWith("_path")) && v.isJsonPrimitive() && v.getAsString().startsWith("seed/")) {
                    JsonObject o = e.getAsJsonObject();
                    server.placeholder(v.getAsString(), o.has("width") ? o.get("width").getAsInt() : 200,
                            o.has("height") ? o.get("height").getAsInt() : 200, str(o, "average_hue", null));
                } else {
                    placeholders(v);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) placeholders(x);
        }
    }
}
