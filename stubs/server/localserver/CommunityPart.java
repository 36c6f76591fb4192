package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The community (circles): the paths of the community API enum (seeyou community.api.API, hosts
 * SERVER_COMMUNITY, SERVER_FRIEND, SERVER_DYNAMIC, SERVER_TRY). The user is the token of the
 * "Authorization: XDS token" header; what a user does is kept under that token ("user").
 * <p/>
 * Tables: "community_categories" ({id, name}), "community_forums" ({id, name, icon2, introduction,
 * category_id, rule (one rule a line), recommended, is_unable_quit, is_anonymous (open to anonymous
 * topics and replies), tags [{id,name}]}),
 * "community_topics" ({id, forum_id, title, content, images, tag_id, publisher_id, publisher_name,
 * published_date, reviewed_date (yyyy-MM-dd HH:mm:ss), is_elite, for_help, is_ontop, is_deleted,
 * vote {id, vote_type, item_type, most_choose, over_time, items [{id,name,image}]}, link {type, url,
 * title}}),
 * "community_replies" ({id, topic_id, forum_id, content, image, publisher_id, publisher_name,
 * floor_no, published_date, referenced_id, is_deleted}), "community_joins" ({user, forum_id,
 * ordinal}), "community_checkins" ({user, forum_id, date yyyy-MM-dd}), "community_bans" ({user,
 * forum_id, 0 for every forum}: such a user gets 430 on the circle and its topics),
 * "community_praises" ({user, user_id, topic_id, review_id 0 for the topic, created_at}),
 * "community_collections" ({user, topic_id, ftime}), "community_follows" ({user, topic_id}),
 * "community_push_blacklist" ({user, topic_id, forum_id}), "community_votes" ({user, topic_id,
 * vote_id, item_id}), "community_friends" ({user, user_id, fuid}), "community_hidden" ({user,
 * topic_id}: records the user took off "my topics"), "community_specials" ({id, name, view_style,
 * cate [{catid,name}], topics [{catid, topic_id}]}), "community_elite_audits" ({user, topic_id,
 * forum_id, result}), "community_posts" (what is only reported: complaints, clicks, statistics,
 * talks, tryout reports, each with its "path").
 * <p/>
 * A deleted topic answers 13000404: in the WRAP body of the topic detail, else as the code of a
 * 404 error.
 */
class CommunityPart implements LocalServer.Part {
    static final int PAGE_SIZE = 20;
    /** the answer code of a deleted topic (WRAP) */
    static final int TOPIC_DELETED = 13000404;
    /** the status of a banned user */
    static final int BANNED = 430;

    /** the topics and forums whose reply / publish paths are registered */
    private final Set<String> routed = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void register(final LocalServer server) {
        final Store store = server.store();
        seed(store);

        // GET_BLOCK_DETAIL: the circle's detail page (rules, owners)
        server.on("*", "/forum/info-get", call -> {
            Map<String, Object> forum = forum(store, call.param("forum_id", "0"));
            if (forum == null) {
                return Reply.error(404, 404, "没有这个圈子");
            }
            String user = user(call);
            JSONObject detail = new JSONObject(true);
            detail.put("name", forum.get("name"));
            detail.put("introduction", forum.get("introduction"));
            detail.put("icon2", forum.get("icon2"));
            detail.put("category_name", categoryName(store, forum));
            detail.put("rule", forum.get("rule"));
            detail.put("total_post", topicsOf(store, id(forum)).size());
            detail.put("total_user", count(store, "community_joins", "forum_id", id(forum)));
            detail.put("admin_avatar", new JSONArray());
            detail.put("master_avatar", new JSONArray());
            detail.put("is_joined", joined(store, user, id(forum)));
            detail.put("is_unable_quit", bool(forum.get("is_unable_quit")));
            detail.put("is_owner_request", false);
            detail.put("has_owner_request", false);
            return Reply.raw(detail);
        });

        // GET_BLOCK_INFO: the circle's head {data: forum and its rank rows, tags}; 430 for a banned user
        server.on("*", "/get_forum_detail", call -> {
            // the publish screen asks for the circle's head first: its publish path is made ready
            routes(server, store);
            Map<String, Object> forum = forum(store, call.param("forum_id", "0"));
            if (forum == null) {
                return Reply.error(404, 404, "没有这个圈子");
            }
            if (banned(store, user(call), id(forum))) {
                return Reply.error(BANNED, BANNED, "你已被禁言");
            }
            // the head's rank rows: the first experts and helpers
            JSONObject data = forumJson(store, forum, user(call));
            List<JSONObject> experts = experts(store, id(forum));
            List<JSONObject> helpers = helpers(store, id(forum));
            data.put("expert_show_type", 1);
            data.put("has_expert", !experts.isEmpty());
            data.put("expert", page(experts, 0, 5));
            data.put("is_help_expert", !helpers.isEmpty());
            data.put("help_ranking_list", page(helpers, 0, 5));
            JSONObject answer = new JSONObject(true);
            answer.put("data", data);
            Object tags = forum.get("tags");
            answer.put("tags", tags == null ? new JSONArray() : tags);
            return Reply.raw(answer);
        });

        // GET_COMMUNITY_HOME: the joined circles (in the user's order) and the recommended ones
        server.on("*", "/community", call -> {
            String user = user(call);
            JSONObject answer = new JSONObject(true);
            answer.put("community_forums", joinedForums(store, user));
            answer.put("recommend_forums", recommendedForums(store, user));
            answer.put("hospital", null);
            return Reply.raw(answer);
        });

        // GET_MODE_COMMUNITY_HOME: the circles and a page of the joined circles' topics (of every
        // circle while none is joined), newest reply first. load_direction "next" with last gives
        // the older page after last, "prev" with last the topics updated after last.
        server.on("*", "/mode_community", call -> {
            String user = user(call);
            JSONArray forums = joinedForums(store, user);
            Set<String> forumIds = new HashSet<String>();
            for (Object f : forums) {
                forumIds.add(((JSONObject) f).getString("id"));
            }
            String last = call.param("last", "");
            boolean next = "next".equals(call.param("load_direction", "prev"));
            List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> topic : rows(store, "community_topics")) {
                if (bool(topic.get("is_deleted")) || (!forumIds.isEmpty() && !forumIds.contains(str(topic.get("forum_id"))))) {
                    continue;
                }
                String updated = str(topic.get("reviewed_date"));
                if (!last.isEmpty() && (next ? updated.compareTo(last) >= 0 : updated.compareTo(last) <= 0)) {
                    continue;
                }
                topics.add(topic);
            }
            sortByReviewed(topics);
            JSONArray feeds = new JSONArray();
            for (Map<String, Object> topic : page(topics, 0, PAGE_SIZE)) {
                Map<String, Object> forum = forum(store, str(topic.get("forum_id")));
                JSONObject feed = new JSONObject(true);
                feed.put("id", toInt(topic.get("id")));
                feed.put("forum_id", toInt(topic.get("forum_id")));
                feed.put("title", topic.get("title"));
                feed.put("circle_name", forum == null ? "" : forum.get("name"));
                feed.put("circle_icon", forum == null ? "" : forum.get("icon2"));
                feed.put("publisher", publisher(topic.get("publisher_id"), topic.get("publisher_name")));
                feed.put("total_review", replyCount(store, str(topic.get("id"))));
                feed.put("updated_date", topic.get("reviewed_date"));
                feeds.add(feed);
            }
            JSONObject recConfig = new JSONObject(true);
            recConfig.put("show_rec_forums", true);
            recConfig.put("rec_forum_position", "3");
            recConfig.put("rec_forum_num", "3");
            recConfig.put("rec_forum_title", "推荐圈子");
            JSONObject forumConfig = new JSONObject(true);
            forumConfig.put("show_forum_num", 3);
            JSONObject answer = new JSONObject(true);
            answer.put("community_forums", forums);
            answer.put("recommend_forums", recommendedForums(store, user));
            answer.put("topics", feeds);
            answer.put("top_topic_cancle", new JSONArray());
            answer.put("hospital", null);
            answer.put("rec_forum_config", recConfig);
            answer.put("community_forum_config", forumConfig);
            return Reply.raw(answer);
        });

        // POST_COMMUNITY_SORT: forum_ids in the user's new order
        server.on("*", "/community_forum_sort", call -> {
            String user = user(call);
            JSONArray ids = array(call, "forum_ids");
            List<Map<String, Object>> joins = store.table("community_joins");
            synchronized (joins) {
                for (int i = 0; i < ids.size(); i++) {
                    for (Map<String, Object> join : joins) {
                        if (user.equals(join.get("user")) && ids.getString(i).equals(str(join.get("forum_id")))) {
                            join.put("ordinal", i);
                        }
                    }
                }
            }
            return Reply.raw(new JSONObject());
        });

        // GET_COMMUNITY_TOPIC_LIST_NEW: a page of a circle's topics. order_by reviewed_date_desc
        // (the default) pages by the last topic's reviewed_date, publish_date_desc by its id;
        // filter_by elite / help. The pinned topics come first on the unfiltered first page.
        server.on("*", "/forum/topic-list", call -> {
            routes(server, store);
            String forumId = call.param("forum_id", "0");
            int size = toInt(call.param("size", String.valueOf(PAGE_SIZE)));
            String last = call.param("last", "");
            boolean byPublish = "publish_date_desc".equals(call.param("order_by", ""));
            String filter = call.param("filter_by", "");
            List<Map<String, Object>> pinned = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> topic : topicsOf(store, forumId)) {
                if ("elite".equals(filter) && !bool(topic.get("is_elite"))
                        || "help".equals(filter) && !bool(topic.get("for_help"))) {
                    continue;
                }
                if (bool(topic.get("is_ontop")) && filter.isEmpty()) {
                    pinned.add(topic);
                    continue;
                }
                if (!last.isEmpty()) {
                    boolean after = byPublish ? toInt(topic.get("id")) >= toInt(last)
                            : str(topic.get("reviewed_date")).compareTo(last) >= 0;
                    if (after) {
                        continue;
                    }
                }
                topics.add(topic);
            }
            if (byPublish) {
                sortById(topics);
            } else {
                sortByReviewed(topics);
            }
            List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
            if (last.isEmpty()) {
                answer.addAll(pinned);
            }
            answer.addAll(page(topics, 0, size));
            return Reply.raw(topicsJson(store, answer, user(call)));
        });

        // GET_CIRCLE_DETAIL: the circles of a category
        server.on("*", "/get_forum", call -> {
            String category = call.param("category_id", "0");
            JSONArray answer = new JSONArray();
            for (Map<String, Object> forum : rows(store, "community_forums")) {
                if (category.equals(str(forum.get("category_id")))) {
                    answer.add(forumJson(store, forum, user(call)));
                }
            }
            return Reply.raw(answer);
        });

        // GET_CIRCLE_CATEGORY: [{id, name}]
        server.on("*", "/get_forum_category", call -> Reply.raw(rows(store, "community_categories")));

        // ALL_CATEGORY_FORUMS: WRAP {categories: [{id, name, forums}]}
        server.on("*", "/v2/all_category_forums", call -> {
            JSONArray categories = new JSONArray();
            for (Map<String, Object> category : rows(store, "community_categories")) {
                JSONObject json = new JSONObject(true);
                json.put("id", toInt(category.get("id")));
                json.put("name", category.get("name"));
                JSONArray forums = new JSONArray();
                for (Map<String, Object> forum : rows(store, "community_forums")) {
                    if (str(category.get("id")).equals(str(forum.get("category_id")))) {
                        forums.add(forumJson(store, forum, user(call)));
                    }
                }
                json.put("forums", forums);
                categories.add(json);
            }
            JSONObject data = new JSONObject(true);
            data.put("categories", categories);
            return Reply.wrap(data);
        });

        // COMMUNITY_ADD_CIRCLE_NEW: join the circles of ids "1,2"
        server.on("*", "/join_forum", call -> {
            String user = user(call);
            if (user.isEmpty()) {
                return Reply.error(401, 401, "请先登录");
            }
            List<Map<String, Object>> joins = store.table("community_joins");
            for (String id : call.param("ids", "").split(",")) {
                if (id.trim().isEmpty() || forum(store, id.trim()) == null) {
                    continue;
                }
                synchronized (joins) {
                    if (!joined(store, user, id.trim())) {
                        int ordinal = 0;
                        for (Map<String, Object> join : joins) {
                            if (user.equals(join.get("user"))) {
                                ordinal = Math.max(ordinal, toInt(join.get("ordinal")) + 1);
                            }
                        }
                        Map<String, Object> join = new LinkedHashMap<String, Object>();
                        join.put("user", user);
                        join.put("forum_id", id.trim());
                        join.put("ordinal", ordinal);
                        joins.add(join);
                    }
                }
            }
            return Reply.raw(new JSONObject());
        });

        // COMMUNITY_ADD_CIRCLE (DELETE): quit the circles of ids; a circle one cannot quit stays
        server.on("*", "/users/me/forums", call -> {
            String user = user(call);
            if (user.isEmpty()) {
                return Reply.error(401, 401, "请先登录");
            }
            List<Map<String, Object>> joins = store.table("community_joins");
            for (String id : call.param("ids", "").split(",")) {
                Map<String, Object> forum = forum(store, id.trim());
                if (forum != null && bool(forum.get("is_unable_quit"))) {
                    return Reply.error(403, 403, "不能退出这个圈子");
                }
                synchronized (joins) {
                    joins.removeIf(j -> user.equals(j.get("user")) && id.trim().equals(str(j.get("forum_id"))));
                }
            }
            return Reply.raw(new JSONObject());
        });

        // COMMUNITY_CHECKIN: once a day in a joined circle; the score (2 on the first day, one more
        // for each day in a row, 6 at most) is in the header X-MY-Checkin-Score
        server.on("*", "/checkin", call -> {
            String user = user(call);
            String forumId = call.param("forum_id", "0");
            if (user.isEmpty()) {
                return Reply.error(401, 401, "请先登录");
            }
            if (!joined(store, user, forumId)) {
                return Reply.error(403, 403, "加入圈子后才能签到");
            }
            List<Map<String, Object>> checkins = store.table("community_checkins");
            String today = day(0);
            int days = 1;
            synchronized (checkins) {
                Set<String> dates = new HashSet<String>();
                for (Map<String, Object> c : checkins) {
                    if (user.equals(c.get("user")) && forumId.equals(str(c.get("forum_id")))) {
                        dates.add(str(c.get("date")));
                    }
                }
                if (dates.contains(today)) {
                    return Reply.error(400, 400, "今天已经签到过了");
                }
                while (dates.contains(day(-days))) {
                    days++;
                }
                Map<String, Object> checkin = new LinkedHashMap<String, Object>();
                checkin.put("user", user);
                checkin.put("forum_id", forumId);
                checkin.put("date", today);
                checkins.add(checkin);
            }
            return Reply.raw(new JSONObject()).header("X-MY-Checkin-Score", String.valueOf(Math.min(6, days + 1)));
        });

        // only kept: banner and aitao clicks, complaints, statistics, talks, tryout reports
        for (String path : new String[]{"/community/banner-statistics", "/topic/aitao-click", "/users/me/post_complaint",
                "/buried_point", "/pub_dynamic", "/try_report"}) {
            server.on("*", path, call -> {
                Map<String, Object> post = new LinkedHashMap<String, Object>(call.params);
                post.put("path", call.path);
                post.put("user", user(call));
                store.table("community_posts").add(post);
                return Reply.raw(new JSONObject());
            });
        }

        // COMMUNITY_ELITE_TOPICS (GET: the circle's elite topics the user has not audited yet) /
        // _AUDIT (POST: the user's verdict, kept in "community_elite_audits" {user, topic_id,
        // forum_id, result}; result 3 (精华) keeps the topic elite, 2 (普通) and 1 (不是精华) take
        // it off)
        server.on("*", "/topic/elite-audit/", call -> {
            String user = user(call);
            if ("GET".equals(call.method)) {
                List<Map<String, Object>> elite = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> topic : topicsOf(store, call.param("forum_id", "0"))) {
                    if (bool(topic.get("is_elite")) && !audited(store, user, str(topic.get("id")))) {
                        elite.add(topic);
                    }
                }
                sortByReviewed(elite);
                return Reply.raw(topicsJson(store, elite, user));
            }
            Map<String, Object> topic = topic(store, call.param("topic_id", "0"));
            if (topic == null) {
                return Reply.error(404, 404, "没有这个话题");
            }
            Map<String, Object> audit = new LinkedHashMap<String, Object>();
            audit.put("user", user);
            audit.put("topic_id", str(topic.get("id")));
            audit.put("forum_id", call.param("forum_id", ""));
            audit.put("result", toInt(call.param("result", "0")));
            store.table("community_elite_audits").add(audit);
            topic.put("is_elite", "3".equals(call.param("result", "0")));
            return Reply.raw(new JSONObject());
        });

        // COMMUNITY_ELITE_REVIEW: a topic's replies after the reply id last
        server.on("*", "/topic/elite-review/", call -> {
            int last = toInt(call.param("last", "0"));
            List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> reply : repliesOf(store, call.param("topic_id", "0"))) {
                if (toInt(reply.get("id")) > last) {
                    replies.add(reply);
                }
            }
            return Reply.raw(repliesJson(store, page(replies, 0, toInt(call.param("size", "20"))), user(call)));
        });

        // COMMUNITY_TOPIC_PUSH_INFO: GET the user's muted topics [{topic_id}], POST
        // mutes one, DELETE unmutes it
        server.on("*", "/push/topic-blacklist", call -> {
            String user = user(call);
            List<Map<String, Object>> muted = store.table("community_push_blacklist");
            String topicId = call.param("topic_id", "");
            if ("POST".equals(call.method)) {
                Map<String, Object> record = new LinkedHashMap<String, Object>();
                record.put("user", user);
                record.put("topic_id", topicId);
                record.put("forum_id", call.param("forum_id", ""));
                synchronized (muted) {
                    muted.removeIf(m -> user.equals(m.get("user")) && topicId.equals(str(m.get("topic_id"))));
                    muted.add(record);
                }
                return Reply.raw(new JSONObject());
            }
            if ("DELETE".equals(call.method)) {
                synchronized (muted) {
                    muted.removeIf(m -> user.equals(m.get("user")) && topicId.equals(str(m.get("topic_id"))));
                }
                return Reply.raw(new JSONObject());
            }
            JSONArray answer = new JSONArray();
            for (Map<String, Object> m : rows(store, "community_push_blacklist")) {
                if (user.equals(m.get("user"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("topic_id", toInt(m.get("topic_id")));
                    answer.add(item);
                }
            }
            return Reply.raw(answer);
        });

        // COMMUNITY_TOPICS_DETAIL: WRAP {topic, reviews, hot_reviews, recommend_topic, total_review,
        // is_more}; code 13000404 for a deleted topic, 430 for a user banned in its circle.
        // filter_by owner / image, sort_by reviewed_date (newest first, else by floor), page from
        // 1 (size 20), floor: the replies from that floor on, review_id: from that reply's floor on.
        server.on("*", "/v2/topic_detail", call -> {
            routes(server, store);
            Map<String, Object> topic = topic(store, call.param("topic_id", "0"));
            if (topic == null || bool(topic.get("is_deleted"))) {
                return deletedWrap();
            }
            String user = user(call);
            if (banned(store, user, str(topic.get("forum_id")))) {
                return Reply.error(BANNED, BANNED, "你已被禁言");
            }
            String filter = call.param("filter_by", "");
            List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
            int floor = toInt(call.param("floor", "0"));
            Map<String, Object> from = find(store, "community_replies", "id", call.param("review_id", "0"));
            if (from != null) {
                floor = toInt(from.get("floor_no"));
            }
            for (Map<String, Object> reply : repliesOf(store, str(topic.get("id")))) {
                if ("owner".equals(filter) && !str(reply.get("publisher_id")).equals(str(topic.get("publisher_id")))
                        || "image".equals(filter) && str(reply.get("image")).isEmpty()
                        || toInt(reply.get("floor_no")) < floor) {
                    continue;
                }
                replies.add(reply);
            }
            if ("reviewed_date".equals(call.param("sort_by", ""))) {
                Collections.reverse(replies);
            }
            int size = toInt(call.param("size", String.valueOf(PAGE_SIZE)));
            int page = Math.max(1, toInt(call.param("page", "1")));
            List<Map<String, Object>> shown = page(replies, (page - 1) * size, size);
            List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> reply : repliesOf(store, str(topic.get("id")))) {
                if (praiseCount(store, str(topic.get("id")), str(reply.get("id"))) >= 3) {
                    hot.add(reply);
                }
            }
            JSONArray recommended = new JSONArray();
            for (Map<String, Object> other : page(topicsOf(store, str(topic.get("forum_id"))), 0, 4)) {
                if (!str(other.get("id")).equals(str(topic.get("id"))) && recommended.size() < 3) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", str(other.get("id")));
                    item.put("type", 0);
                    item.put("title", other.get("title"));
                    item.put("forum_id", str(other.get("forum_id")));
                    item.put("images", listOf(other.get("images")));
                    item.put("total_review", replyCount(store, str(other.get("id"))));
                    item.put("reviewed_date", other.get("reviewed_date"));
                    item.put("publisher", publisher(other.get("publisher_id"), other.get("publisher_name")));
                    // a topic (type 0) opens its detail (link type 3); type 1 is goods
                    JSONObject link = new JSONObject(true);
                    link.put("type", 3);
                    item.put("link", link);
                    recommended.add(item);
                }
            }
            JSONObject recommend = new JSONObject(true);
            recommend.put("num", recommended.size());
            recommend.put("list", recommended);
            JSONObject data = new JSONObject(true);
            data.put("topic", topicJson(store, topic, user));
            data.put("reviews", repliesJson(store, shown, user));
            data.put("hot_reviews", repliesJson(store, page(hot, 0, 3), user));
            data.put("recommend_topic", recommend);
            data.put("total_review", replyCount(store, str(topic.get("id"))));
            data.put("is_more", (page - 1) * size + shown.size() < replies.size());
            return Reply.wrap(data);
        });

        // COMMUNITY_TOPICS_FAV (PUT [ids]) / _DELETE (id=1,2)
        server.on("*", "/users/me/favorite-topics", call -> {
            String user = user(call);
            List<Map<String, Object>> collections = store.table("community_collections");
            if ("DELETE".equals(call.method)) {
                for (String id : call.param("id", "").split(",")) {
                    synchronized (collections) {
                        collections.removeIf(c -> user.equals(c.get("user")) && id.trim().equals(str(c.get("topic_id"))));
                    }
                }
                return Reply.raw(new JSONObject());
            }
            if (!(call.json instanceof JSONArray)) {
                return Reply.error(400, 400, "a JSON array of topic ids is expected");
            }
            for (Object id : (JSONArray) call.json) {
                if (topic(store, str(id)) == null) {
                    return deleted();
                }
                synchronized (collections) {
                    collections.removeIf(c -> user.equals(c.get("user")) && str(id).equals(str(c.get("topic_id"))));
                    Map<String, Object> record = new LinkedHashMap<String, Object>();
                    record.put("user", user);
                    record.put("topic_id", str(id));
                    record.put("ftime", now());
                    collections.add(record);
                }
            }
            return Reply.raw(new JSONObject());
        });

        // MY_COLLECT: the user's collected topics, newest first, after the ftime last;
        // MY_COLLECT_DELETE: ids "type:cid,..."
        server.on("*", "/userfavorite", call -> {
            String user = user(call);
            List<Map<String, Object>> collections = store.table("community_collections");
            if ("DELETE".equals(call.method)) {
                for (String id : call.param("ids", "").split(",")) {
                    String cid = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
                    synchronized (collections) {
                        collections.removeIf(c -> user.equals(c.get("user")) && cid.trim().equals(str(c.get("topic_id"))));
                    }
                }
                return Reply.raw(new JSONObject());
            }
            String last = call.param("last", call.param("ftime", ""));
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : rows(store, "community_collections")) {
                if (user.equals(c.get("user")) && (last.isEmpty() || str(c.get("ftime")).compareTo(last) < 0)) {
                    mine.add(c);
                }
            }
            Collections.reverse(mine);
            JSONArray answer = new JSONArray();
            for (Map<String, Object> c : page(mine, 0, PAGE_SIZE)) {
                Map<String, Object> topic = topic(store, str(c.get("topic_id")));
                if (topic == null) {
                    continue;
                }
                Map<String, Object> forum = forum(store, str(topic.get("forum_id")));
                JSONObject content = new JSONObject(true);
                content.put("cid", toInt(topic.get("id")));
                content.put("coid", toInt(topic.get("id")));
                content.put("forumid", toInt(topic.get("forum_id")));
                content.put("forumname", forum == null ? "" : forum.get("name"));
                content.put("title", topic.get("title"));
                content.put("content", topic.get("content"));
                content.put("images", listOf(topic.get("images")));
                content.put("total_review", replyCount(store, str(topic.get("id"))));
                content.put("for_help", bool(topic.get("for_help")));
                content.put("is_elite", bool(topic.get("is_elite")));
                JSONObject item = new JSONObject(true);
                item.put("type", 2);
                item.put("ftime", c.get("ftime"));
                item.put("userid", toInt(topic.get("publisher_id")));
                item.put("screen_name", topic.get("publisher_name"));
                item.put("content", content);
                answer.add(item);
            }
            return Reply.raw(answer);
        });

        // COMMUNITY_RANK / COMMUNITY_BANGBANG: the circle's experts and helpers
        server.on("*", "/get_expert_ranking_info", call -> ranking(server, store, call, experts(store, call.param("forum_id", "0"))));
        server.on("*", "/help/ranking-list", call -> ranking(server, store, call, helpers(store, call.param("forum_id", "0"))));

        // ADD_FRIEND / METHOD_ADD_FRIEND: follow fuid
        server.on("*", "/userfriends", call -> {
            Map<String, Object> record = new LinkedHashMap<String, Object>();
            record.put("user", user(call));
            record.put("user_id", call.param("user_id", ""));
            record.put("fuid", call.param("fuid", call.param("id", "")));
            store.table("community_friends").add(record);
            return Reply.raw(new JSONObject());
        });

        // METHOD_SEARCH_FRIEND: the publishers whose name holds q
        server.on("*", "/usersearch", call -> {
            String q = call.param("q", "");
            Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
            for (Map<String, Object> topic : rows(store, "community_topics")) {
                String name = str(topic.get("publisher_name"));
                if (name.contains(q) && !users.containsKey(str(topic.get("publisher_id")))) {
                    JSONObject u = new JSONObject(true);
                    u.put("id", toInt(topic.get("publisher_id")));
                    u.put("screen_name", name);
                    u.put("platform", 0);
                    u.put("fans", 0);
                    u.put("dynamicnum", 0);
                    u.put("avatars", "");
                    u.put("isfollow", 0);
                    u.put("reason", "");
                    users.put(str(topic.get("publisher_id")), u);
                }
            }
            int size = toInt(call.param("size", "20"));
            int page = Math.max(1, toInt(call.param("page", "1")));
            return Reply.raw(new JSONArray(new ArrayList<Object>(page(new ArrayList<JSONObject>(users.values()), (page - 1) * size, size))));
        });

        // COMMUNITY_TOPICS_PUBLISH: the user's topics, newest first, published before last (the
        // created_date of the last one the app holds); with topic_ids, takes them off the list instead
        server.on("*", "/get_my_topic", call -> {
            String user = user(call);
            if (call.params.containsKey("topic_ids")) {
                hide(store, user, call.param("topic_ids", ""));
                return Reply.raw(new JSONObject());
            }
            String me = String.valueOf(userId(store, user));
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> topic : rows(store, "community_topics")) {
                if (me.equals(str(topic.get("publisher_id"))) && !bool(topic.get("is_deleted"))
                        && !hidden(store, user, str(topic.get("id")))) {
                    mine.add(topic);
                }
            }
            sortById(mine);
            String last = call.param("last", "");
            mine.removeIf(t -> !last.isEmpty() && str(t.get("published_date")).compareTo(last) >= 0);
            JSONArray answer = new JSONArray();
            for (Map<String, Object> topic : page(mine, 0, PAGE_SIZE)) {
                answer.add(myTopic(store, topic, null));
            }
            return Reply.raw(answer);
        });

        // COMMUNITY_TOPICS_MY_REPLY: the user's replies, newest first, before the reply id last
        server.on("*", "/user/topic-review", call -> {
            String user = user(call);
            if (call.params.containsKey("topic_ids")) {
                hide(store, user, call.param("topic_ids", ""));
                return Reply.raw(new JSONObject());
            }
            String me = String.valueOf(userId(store, user));
            int last = toInt(call.param("last", "0"));
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> reply : rows(store, "community_replies")) {
                if (me.equals(str(reply.get("publisher_id"))) && !bool(reply.get("is_deleted"))
                        && (last <= 0 || toInt(reply.get("id")) < last) && !hidden(store, user, str(reply.get("topic_id")))) {
                    mine.add(reply);
                }
            }
            sortById(mine);
            JSONArray answer = new JSONArray();
            for (Map<String, Object> reply : page(mine, 0, toInt(call.param("size", String.valueOf(PAGE_SIZE))))) {
                Map<String, Object> topic = topic(store, str(reply.get("topic_id")));
                if (topic != null) {
                    answer.add(myTopic(store, topic, reply));
                }
            }
            return Reply.raw(answer);
        });

        // SPECIAL_LIST: a special {name, view_style, cate, list} with the topics of catid (0 or
        // below: all; the app sends -1 for its "全部" page), a page after the topic whose ordianl
        // (its place in that list, from 1) is given; Last_time is not needed for that
        server.on("*", "/forum_special", call -> {
            Map<String, Object> special = find(store, "community_specials", "id", call.param("specialid", "0"));
            if (special == null) {
                return Reply.error(404, 404, "没有这个专题");
            }
            String catId = call.param("catid", "0");
            List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
            for (Object item : listOf(special.get("topics"))) {
                Map<?, ?> entry = (Map<?, ?>) item;
                Map<String, Object> topic = topic(store, str(entry.get("topic_id")));
                if (topic != null && !bool(topic.get("is_deleted")) && (toInt(catId) <= 0 || catId.equals(str(entry.get("catid"))))) {
                    topics.add(topic);
                }
            }
            int from = Math.max(0, toInt(call.param("ordianl", "0")));
            JSONArray list = topicsJson(store, page(topics, from, PAGE_SIZE), user(call));
            for (int i = 0; i < list.size(); i++) {
                list.getJSONObject(i).put("ordianl", from + i + 1);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("name", special.get("name"));
            answer.put("view_style", toInt(special.get("view_style")));
            answer.put("cate", special.get("cate"));
            answer.put("list", list);
            return Reply.raw(answer);
        });

        // COMMUNITY_CIRCLE_SEARCH: circles whose name holds keyword (marked with <em>), from offset
        server.on("*", "/community/forum-find", call -> {
            String keyword = call.param("keyword", "");
            JSONArray answer = new JSONArray();
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> forum : rows(store, "community_forums")) {
                if (!keyword.isEmpty() && str(forum.get("name")).contains(keyword)) {
                    found.add(forum);
                }
            }
            for (Map<String, Object> forum : page(found, toInt(call.param("offset", "0")), PAGE_SIZE)) {
                JSONObject json = forumJson(store, forum, user(call));
                json.put("name", str(forum.get("name")).replace(keyword, "<em>" + keyword + "</em>"));
                answer.add(json);
            }
            return Reply.raw(answer);
        });

        // COMMUNITY_TOPICS_SEARCH: topics whose title or content holds keyword, page from 1
        server.on("*", "/topics/search-post", call -> {
            List<Map<String, Object>> found = search(store, call.param("keyword", ""), "0");
            int page = Math.max(1, toInt(call.param("page", "1")));
            return Reply.raw(topicsJson(store, page(found, (page - 1) * PAGE_SIZE, PAGE_SIZE), user(call)));
        });

        // COMMUNITY_SEARCH_STATIC: the hot circles as search words, the same for every mode
        server.on("*", "/search-static", call -> {
            JSONArray words = new JSONArray();
            for (Map<String, Object> forum : rows(store, "community_forums")) {
                if (bool(forum.get("recommended"))) {
                    JSONObject word = new JSONObject(true);
                    word.put("id", toInt(forum.get("id")));
                    word.put("name", forum.get("name"));
                    words.add(word);
                }
            }
            JSONObject body = new JSONObject(true);
            body.put("type", 1);
            body.put("title", "热门圈子");
            body.put("data", words);
            JSONObject mode = new JSONObject(true);
            JSONArray bodies = new JSONArray();
            bodies.add(body);
            mode.put("body", bodies);
            JSONObject answer = new JSONObject(true);
            answer.put("title", "大家都在搜");
            for (String key : new String[]{"mode_jq", "mode_by", "mode_ye", "mode_ym", "mode_yl", "mode_newborn", "mode_baby",
                    "mode_child", "mode_lm"}) {
                answer.put(key, mode);
            }
            return Reply.raw(answer);
        });

        // COMMUNITY_SEARCH_ASSOCIATE: circles and topic titles holding keyword
        server.on("*", "/search-associate", call -> {
            String keyword = call.param("keyword", "");
            JSONArray associate = new JSONArray();
            if (!keyword.isEmpty()) {
                for (Map<String, Object> forum : rows(store, "community_forums")) {
                    if (str(forum.get("name")).contains(keyword)) {
                        associate.add(word(forum.get("id"), forum.get("name")));
                    }
                }
                for (Map<String, Object> topic : search(store, keyword, "0")) {
                    if (associate.size() < 10) {
                        associate.add(word(topic.get("id"), topic.get("title")));
                    }
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("associate", associate);
            return Reply.raw(answer);
        });

        // COMMUNITY_SEARCH_CONTENT: {search_key, search_key_type, has_more_forums, results, forums,
        // topics}; id narrows to one circle, page (query) from 1, size
        server.on("*", "/v2/search-content", call -> {
            String keyword = call.param("keyword", "");
            int size = toInt(call.param("size", String.valueOf(PAGE_SIZE)));
            int page = Math.max(1, toInt(call.param("page", "1")));
            List<Map<String, Object>> found = search(store, keyword, call.param("id", "0"));
            JSONArray results = new JSONArray();
            JSONArray topics = new JSONArray();
            for (Map<String, Object> topic : page(found, (page - 1) * size, size)) {
                JSONObject t = new JSONObject(true);
                t.put("id", str(topic.get("id")));
                t.put("title", topic.get("title"));
                t.put("content", topic.get("content"));
                t.put("total_review", String.valueOf(replyCount(store, str(topic.get("id")))));
                t.put("user_screen_name", topic.get("publisher_name"));
                t.put("published_date", topic.get("published_date"));
                t.put("images", listOf(topic.get("images")));
                t.put("forum_id", str(topic.get("forum_id")));
                Map<String, Object> forum = forum(store, str(topic.get("forum_id")));
                t.put("forum_name", forum == null ? "" : forum.get("name"));
                t.put("is_elite", bool(topic.get("is_elite")));
                t.put("for_help", bool(topic.get("for_help")));
                topics.add(t);
                JSONObject result = new JSONObject(true);
                result.put("type", "topics");
                result.put("topic", t);
                results.add(result);
            }
            JSONArray forums = new JSONArray();
            int forumCount = 0;
            for (Map<String, Object> forum : rows(store, "community_forums")) {
                if (!keyword.isEmpty() && str(forum.get("name")).contains(keyword)) {
                    forumCount++;
                    if (page == 1 && forums.size() < 3) {
                        JSONObject f = new JSONObject(true);
                        f.put("id", str(forum.get("id")));
                        f.put("name", forum.get("name"));
                        f.put("icon2", forum.get("icon2"));
                        f.put("introduction", forum.get("introduction"));
                        f.put("is_joined", joined(store, user(call), str(forum.get("id"))));
                        f.put("is_unable_quit", bool(forum.get("is_unable_quit")));
                        forums.add(f);
                    }
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("search_key", keyword);
            answer.put("search_key_type", "keyword");
            answer.put("has_more_forums", forumCount > 3);
            answer.put("results", results);
            answer.put("forums", forums);
            answer.put("topics", topics);
            return Reply.raw(answer);
        });

        // SERVER_SEARCH_PHRASE: [{word, body}] from the recommended circles' names
        server.on("*", "/community/search-phrase", call -> {
            JSONArray answer = new JSONArray();
            for (Map<String, Object> forum : rows(store, "community_forums")) {
                if (bool(forum.get("recommended"))) {
                    JSONObject phrase = new JSONObject(true);
                    phrase.put("word", forum.get("name"));
                    phrase.put("body", new JSONArray());
                    answer.add(phrase);
                }
            }
            return Reply.raw(answer);
        });

        // COMMUNITY_USER_DELETE_TOPIC: the publisher deletes the topics; topic_id is one id, or
        // the ids each followed by "," as 我的话题 sends the ticked ones ("12,34,")
        server.on("*", "/user_del_topic", call -> {
            List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
            for (String id : call.param("topic_id", "0").split(",")) {
                Map<String, Object> topic = topic(store, id);
                if (topic == null || bool(topic.get("is_deleted"))) {
                    return deleted();
                }
                if (!String.valueOf(userId(store, user(call))).equals(str(topic.get("publisher_id")))) {
                    return Reply.error(403, 403, "只能删除自己的话题");
                }
                topics.add(topic);
            }
            for (Map<String, Object> topic : topics) {
                topic.put("is_deleted", true);
            }
            return Reply.raw(new JSONObject());
        });

        // COMMUNITY_USER_DELETE_REVIEW: the reply's or the topic's publisher deletes a reply
        server.on("*", "/user_del_review", call -> {
            Map<String, Object> reply = find(store, "community_replies", "id", call.param("review_id", "0"));
            Map<String, Object> topic = topic(store, call.param("topic_id", "0"));
            if (reply == null || bool(reply.get("is_deleted"))) {
                return Reply.error(404, 404, "回复已删除");
            }
            String me = String.valueOf(userId(store, user(call)));
            if (!me.equals(str(reply.get("publisher_id"))) && (topic == null || !me.equals(str(topic.get("publisher_id"))))) {
                return Reply.error(403, 403, "只能删除自己的回复");
            }
            reply.put("is_deleted", true);
            return Reply.raw(new JSONObject());
        });

        // TOPIC_FOLLOW: WRAP {}; topic_ids followed (is_follow 1) or not
        server.on("*", "/v2/user_topic_follow", call -> {
            String user = user(call);
            boolean follow = "1".equals(call.param("is_follow", "1"));
            List<Map<String, Object>> follows = store.table("community_follows");
            for (Object id : array(call, "topic_ids")) {
                synchronized (follows) {
                    follows.removeIf(f -> user.equals(f.get("user")) && str(id).equals(str(f.get("topic_id"))));
                    if (follow) {
                        Map<String, Object> record = new LinkedHashMap<String, Object>();
                        record.put("user", user);
                        record.put("topic_id", str(id));
                        follows.add(record);
                    }
                }
            }
            return Reply.wrap(new JSONObject());
        });

        // MY_FOLLOW_TOPIC_LIST: WRAP [topics the user follows], page from 1
        server.on("*", "/v2/user_topic_follow_list", call -> {
            String user = user(call);
            JSONArray list = new JSONArray();
            for (Map<String, Object> f : rows(store, "community_follows")) {
                Map<String, Object> topic = topic(store, str(f.get("topic_id")));
                if (user.equals(f.get("user")) && topic != null && !bool(topic.get("is_deleted"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("topic_id", toInt(topic.get("id")));
                    item.put("title", topic.get("title"));
                    item.put("images", listOf(topic.get("images")));
                    item.put("published_date", topic.get("published_date"));
                    item.put("total_review", replyCount(store, str(topic.get("id"))));
                    item.put("user_screen_name", topic.get("publisher_name"));
                    item.put("is_new", false);
                    list.add(item);
                }
            }
            int page = Math.max(1, toInt(call.param("page", "1")));
            return Reply.wrap(new JSONArray(new ArrayList<Object>(page(list, (page - 1) * PAGE_SIZE, PAGE_SIZE))));
        });

        // USER_PRAISE_TOPIC / USER_PRAISE_REVIEW / COMMUNITY_PRESS_AVIAL: is_praise 1 praises, 0 takes
        // the praise back
        LocalServer.Handler praise = call -> {
            String user = user(call);
            String topicId = call.param("topic_id", "0");
            String reviewId = call.param("review_id", "0");
            if (topic(store, topicId) == null) {
                return deleted();
            }
            boolean on = !"0".equals(call.param("is_praise", "1"));
            List<Map<String, Object>> praises = store.table("community_praises");
            synchronized (praises) {
                praises.removeIf(p -> user.equals(p.get("user")) && topicId.equals(str(p.get("topic_id")))
                        && reviewId.equals(str(p.get("review_id"))));
                if (on) {
                    Map<String, Object> record = new LinkedHashMap<String, Object>();
                    record.put("user", user);
                    record.put("user_id", userId(store, user));
                    record.put("topic_id", topicId);
                    record.put("review_id", reviewId);
                    record.put("created_at", now());
                    praises.add(record);
                }
            }
            return Reply.raw(new JSONObject());
        };
        server.on("*", "/v2/user_praise_topic", praise);
        server.on("*", "/v2/user_praise_review", praise);
        server.on("*", "/topic/review-useful", praise);

        // USER_PRAISE_LIST: WRAP {praise_list, topics, reviews}: the praises the user's topics and
        // replies got, newest first, before the created_at last
        server.on("*", "/v2/user_praise_list", call -> {
            String me = String.valueOf(userId(store, user(call)));
            String last = call.param("last", "");
            JSONArray praiseList = new JSONArray();
            JSONArray topics = new JSONArray();
            JSONArray reviews = new JSONArray();
            List<Map<String, Object>> praises = rows(store, "community_praises");
            Collections.reverse(praises);
            for (Map<String, Object> p : praises) {
                Map<String, Object> topic = topic(store, str(p.get("topic_id")));
                Map<String, Object> reply = "0".equals(str(p.get("review_id"))) ? null
                        : find(store, "community_replies", "id", str(p.get("review_id")));
                Object owner = reply != null ? reply.get("publisher_id") : topic == null ? null : topic.get("publisher_id");
                if (topic == null || !me.equals(str(owner)) || (!last.isEmpty() && str(p.get("created_at")).compareTo(last) >= 0)
                        || praiseList.size() >= PAGE_SIZE) {
                    continue;
                }
                JSONObject item = new JSONObject(true);
                item.put("_id", p.get("created_at") + "-" + p.get("user_id"));
                item.put("topic_id", toInt(topic.get("id")));
                item.put("review_id", toInt(p.get("review_id")));
                item.put("user_id", toInt(p.get("user_id")));
                item.put("user_screen_name", "用户" + p.get("user_id"));
                item.put("avatar", "");
                item.put("created_at", p.get("created_at"));
                praiseList.add(item);
                JSONObject t = new JSONObject(true);
                t.put("topic_id", toInt(topic.get("id")));
                t.put("title", topic.get("title"));
                List<Object> images = listOf(topic.get("images"));
                t.put("images", images.isEmpty() ? "" : str(images.get(0)));
                t.put("forum_id", toInt(topic.get("forum_id")));
                topics.add(t);
                if (reply != null) {
                    JSONObject r = new JSONObject(true);
                    r.put("id", toInt(reply.get("id")));
                    r.put("content", reply.get("content"));
                    reviews.add(r);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("praise_list", praiseList);
            data.put("topics", topics);
            data.put("reviews", reviews);
            return Reply.wrap(data);
        });

        // COMMUNITY_VOTE: WRAP {vote_result, tip, items with their rates}; item_id [ids]
        server.on("*", "/v2/community_vote", call -> {
            String user = user(call);
            Map<String, Object> topic = topic(store, call.param("topic_id", "0"));
            if (topic == null || !(topic.get("vote") instanceof Map)) {
                return Reply.error(404, 404, "没有这个投票");
            }
            List<Map<String, Object>> votes = store.table("community_votes");
            synchronized (votes) {
                for (Map<String, Object> v : votes) {
                    if (user.equals(v.get("user")) && str(topic.get("id")).equals(str(v.get("topic_id")))) {
                        return Reply.error(400, 400, "已经投过票了");
                    }
                }
                for (Object item : array(call, "item_id")) {
                    Map<String, Object> record = new LinkedHashMap<String, Object>();
                    record.put("user", user);
                    record.put("topic_id", str(topic.get("id")));
                    record.put("vote_id", call.param("vote_id", ""));
                    record.put("item_id", str(item));
                    votes.add(record);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("vote_result", 1);
            data.put("tip", "投票成功");
            data.put("items", voteJson(store, topic, user).getJSONArray("items"));
            return Reply.wrap(data);
        });

        // a topic's page, its share_url: its title and content; 404 for a topic that is not there
        server.on("GET", "/h5/topic/detail", call -> {
            Map<String, Object> topic = topic(store, call.param("topic_id", "0"));
            if (topic == null || bool(topic.get("is_deleted"))) {
                return Reply.error(404, 404, "no topic " + call.param("topic_id", ""));
            }
            return UserPart.page(str(topic.get("title")), str(topic.get("content")));
        });

        // METHOD_TATA_STIPULATE: the rules page; forum_id gives that circle's rules
        server.on("*", "/community_rules", call -> {
            Map<String, Object> forum = forum(store, call.param("forum_id", "0"));
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
            String title = forum == null ? "社区总规定" : forum.get("name") + "圈规";
            html.append(title).append("</title></head><body><h1>").append(title).append("</h1><ol>");
            String rules = forum == null ? "友善交流，互相尊重\n不发广告和无关内容\n不泄露他人隐私" : str(forum.get("rule"));
            for (String rule : rules.split("\n")) {
                if (!rule.trim().isEmpty()) {
                    html.append("<li>").append(rule).append("</li>");
                }
            }
            html.append("</ol></body></html>");
            return Reply.bytes(html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });

        routes(server, store);
    }

    /**
     * Registers the paths that hold an id: a topic's replies (COMMUNITY_TOPICS_REPLAY
     * /community/topics/{id}/reviews) and a circle's new topics (COMMUNITY_PUBLISH
     * /community/forums/{id}/topics), for the topics and circles not registered yet.
     */
    private void routes(final LocalServer server, final Store store) {
        for (Map<String, Object> forum : rows(store, "community_forums")) {
            final String forumId = str(forum.get("id"));
            if (routed.add("forum " + forumId)) {
                server.on("*", "/community/forums/" + forumId + "/topics", call -> publish(server, store, call, forumId));
            }
        }
        for (Map<String, Object> topic : rows(store, "community_topics")) {
            final String topicId = str(topic.get("id"));
            if (routed.add("topic " + topicId)) {
                server.on("*", "/community/topics/" + topicId + "/reviews", call -> reply(server, store, call, topicId));
            }
        }
    }

    /**
     * a new topic in the circle: {title, content, images, tag_id, for_help}: the topic, with its id
     * also as topic_id; 430 when banned
     */
    private Reply publish(LocalServer server, Store store, Call call, String forumId) {
        String user = user(call);
        if (user.isEmpty()) {
            return Reply.error(401, 401, "请先登录");
        }
        if (banned(store, user, forumId)) {
            return Reply.error(BANNED, BANNED, "你已被禁言");
        }
        String title = call.param("title", "");
        if (title.trim().isEmpty()) {
            return Reply.error(400, 400, "标题不能为空");
        }
        long userId = userId(store, user);
        Map<String, Object> topic = new LinkedHashMap<String, Object>();
        topic.put("id", store.nextId());
        topic.put("forum_id", forumId);
        topic.put("title", title);
        topic.put("content", call.param("content", ""));
        topic.put("images", array(call, "images"));
        topic.put("tag_id", call.param("tag_id", ""));
        topic.put("publisher_id", userId);
        topic.put("publisher_name", publisherName(store, call, user, forumId));
        topic.put("published_date", now());
        topic.put("reviewed_date", now());
        topic.put("for_help", "1".equals(call.param("for_help", "0")));
        topic.put("is_elite", false);
        topic.put("is_ontop", false);
        topic.put("is_deleted", false);
        store.table("community_topics").add(topic);
        routes(server, store);
        JSONObject answer = topicJson(store, topic, user);
        answer.put("topic_id", toInt(topic.get("id")));
        return Reply.raw(answer);
    }

    /**
     * A reply to the topic {content, referenced_id, image, is_anonymous}: [the new reply], with
     * the topic's reply count in Topic-Review-Count and the score in X-MY-SCORE. 430 when banned,
     * WRAP 13000404 when the topic is deleted.
     */
    private Reply reply(LocalServer server, Store store, Call call, String topicId) {
        String user = user(call);
        Map<String, Object> topic = topic(store, topicId);
        if (topic == null || bool(topic.get("is_deleted"))) {
            return deleted();
        }
        if (user.isEmpty()) {
            return Reply.error(401, 401, "请先登录");
        }
        if (banned(store, user, str(topic.get("forum_id")))) {
            return Reply.error(BANNED, BANNED, "你已被禁言");
        }
        String content = call.param("content", "");
        if (content.trim().isEmpty() && call.param("image", "").isEmpty()) {
            return Reply.error(400, 400, "回复不能为空");
        }
        long userId = userId(store, user);
        int floor = 1;
        for (Map<String, Object> r : rows(store, "community_replies")) {
            if (topicId.equals(str(r.get("topic_id")))) {
                floor = Math.max(floor, toInt(r.get("floor_no")) + 1);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("id", store.nextId());
        reply.put("topic_id", topicId);
        reply.put("forum_id", str(topic.get("forum_id")));
        reply.put("content", content);
        // the picture comes as "/" and the uploaded file's name: kept as its address here
        String image = call.param("image", "");
        reply.put("image", image.startsWith("/") ? server.url() + image : image);
        reply.put("publisher_id", userId);
        reply.put("publisher_name", publisherName(store, call, user, str(topic.get("forum_id"))));
        reply.put("floor_no", floor);
        reply.put("published_date", now());
        reply.put("referenced_id", call.param("referenced_id", ""));
        reply.put("is_deleted", false);
        store.table("community_replies").add(reply);
        topic.put("reviewed_date", now());
        List<Map<String, Object>> one = new ArrayList<Map<String, Object>>();
        one.add(reply);
        return Reply.raw(repliesJson(store, one, user))
                .header("Topic-Review-Count", String.valueOf(replyCount(store, topicId)))
                .header("X-MY-SCORE", "1");
    }

    // ---------------- what the answers are made of ----------------

    private static JSONObject forumJson(Store store, Map<String, Object> forum, String user) {
        String id = id(forum);
        List<Map<String, Object>> topics = topicsOf(store, id);
        sortByReviewed(topics);
        int today = 0;
        for (Map<String, Object> topic : topics) {
            if (str(topic.get("published_date")).startsWith(day(0))) {
                today++;
            }
        }
        JSONObject json = new JSONObject(true);
        json.put("id", toInt(id));
        json.put("name", forum.get("name"));
        json.put("icon2", forum.get("icon2"));
        json.put("introduction", forum.get("introduction"));
        json.put("categoryName", categoryName(store, forum));
        json.put("total_updates", today);
        json.put("newest_topic_id", topics.isEmpty() ? 0 : toInt(topics.get(0).get("id")));
        json.put("newest_topic_title", topics.isEmpty() ? "" : topics.get(0).get("title"));
        json.put("is_joined", joined(store, user, id));
        json.put("is_unable_quit", bool(forum.get("is_unable_quit")));
        json.put("is_anonymous", bool(forum.get("is_anonymous")));
        json.put("is_recommended", bool(forum.get("recommended")));
        json.put("is_checkin", checkedIn(store, user, id));
        json.put("has_checkin", true);
        json.put("is_upto_level", true);
        json.put("limit_image", 9);
        json.put("is_open_share", true);
        json.put("is_show_image", true);
        json.put("reply_image", true);
        return json;
    }

    private static JSONArray topicsJson(Store store, List<Map<String, Object>> topics, String user) {
        JSONArray array = new JSONArray();
        for (Map<String, Object> topic : topics) {
            array.add(topicJson(store, topic, user));
        }
        return array;
    }

    private static JSONObject topicJson(Store store, Map<String, Object> topic, String user) {
        String id = str(topic.get("id"));
        Map<String, Object> forum = forum(store, str(topic.get("forum_id")));
        int reviews = replyCount(store, id);
        boolean mine = String.valueOf(userId(store, user)).equals(str(topic.get("publisher_id")));
        JSONObject json = new JSONObject(true);
        json.put("id", id);
        json.put("title", topic.get("title"));
        json.put("content", topic.get("content"));
        json.put("forum_id", str(topic.get("forum_id")));
        json.put("forum_name", forum == null ? "" : forum.get("name"));
        json.put("publisher", publisher(topic.get("publisher_id"), topic.get("publisher_name")));
        json.put("images", listOf(topic.get("images")));
        json.put("published_date", topic.get("published_date"));
        json.put("reviewed_date", topic.get("reviewed_date"));
        json.put("total_review", String.valueOf(reviews));
        json.put("praise_num", praiseCount(store, id, "0"));
        json.put("has_praise", praised(store, user, id, "0"));
        json.put("is_elite", bool(topic.get("is_elite")));
        json.put("is_hot", reviews >= 10);
        json.put("is_new", str(topic.get("published_date")).startsWith(day(0)));
        json.put("is_ontop", bool(topic.get("is_ontop")));
        json.put("is_ask", bool(topic.get("for_help")));
        json.put("for_help", bool(topic.get("for_help")));
        json.put("is_favorite", has(store, "community_collections", user, id));
        json.put("is_followup", has(store, "community_follows", user, id) ? 1 : 0);
        json.put("deleted_status", mine ? 2 : 0);
        json.put("share_url", "http://view.babyalbum.example/h5/topic/detail?topic_id=" + id);
        // a topic that leads elsewhere has a link {type, url, title}; the others an empty one
        JSONObject link = new JSONObject(true);
        link.put("type", 0);
        link.put("url", "");
        link.put("title", "");
        if (topic.get("link") instanceof Map) {
            link.putAll((Map<String, Object>) topic.get("link"));
        }
        json.put("link", link);
        if (topic.get("vote") instanceof Map) {
            json.put("is_vote", true);
            json.put("vote", voteJson(store, topic, user));
        }
        return json;
    }

    private static JSONObject voteJson(Store store, Map<String, Object> topic, String user) {
        JSONObject vote = new JSONObject(true);
        vote.putAll((Map<String, Object>) topic.get("vote"));
        String topicId = str(topic.get("id"));
        int total = 0;
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        Set<String> mine = new HashSet<String>();
        for (Map<String, Object> v : rows(store, "community_votes")) {
            if (topicId.equals(str(v.get("topic_id")))) {
                total++;
                counts.merge(str(v.get("item_id")), 1, Integer::sum);
                if (user.equals(v.get("user"))) {
                    mine.add(str(v.get("item_id")));
                }
            }
        }
        JSONArray items = new JSONArray();
        for (Object o : listOf(vote.get("items"))) {
            JSONObject item = new JSONObject(true);
            item.putAll((Map<String, Object>) o);
            String itemId = item.getString("id");
            item.put("rate", total == 0 ? 0 : counts.getOrDefault(itemId, 0) * 100 / total);
            item.put("is_selected", mine.contains(itemId));
            items.add(item);
        }
        vote.put("items", items);
        vote.put("is_voted", !mine.isEmpty());
        return vote;
    }

    private static JSONArray repliesJson(Store store, List<Map<String, Object>> replies, String user) {
        JSONArray array = new JSONArray();
        for (Map<String, Object> reply : replies) {
            String topicId = str(reply.get("topic_id"));
            String id = str(reply.get("id"));
            JSONObject json = new JSONObject(true);
            json.put("id", id);
            json.put("topic_id", topicId);
            json.put("forum_id", str(reply.get("forum_id")));
            json.put("content", reply.get("content"));
            json.put("image", reply.get("image"));
            json.put("floor_no", str(reply.get("floor_no")));
            json.put("publisher", publisher(reply.get("publisher_id"), reply.get("publisher_name")));
            Map<String, Object> ref = str(reply.get("referenced_id")).isEmpty() ? null
                    : find(store, "community_replies", "id", str(reply.get("referenced_id")));
            if (ref != null) {
                JSONObject references = new JSONObject(true);
                references.put("id", str(ref.get("id")));
                references.put("content", ref.get("content"));
                references.put("floor_no", str(ref.get("floor_no")));
                references.put("publisher", publisher(ref.get("publisher_id"), ref.get("publisher_name")));
                references.put("updated_date", ref.get("published_date"));
                references.put("is_deleted", bool(ref.get("is_deleted")));
                json.put("references", references);
            }
            json.put("published_date", reply.get("published_date"));
            json.put("updated_date", reply.get("published_date"));
            json.put("praise_num", praiseCount(store, topicId, id));
            json.put("has_praise", praised(store, user, topicId, id));
            json.put("is_deleted", false);
            array.add(json);
        }
        return array;
    }

    private static JSONObject myTopic(Store store, Map<String, Object> topic, Map<String, Object> reply) {
        Map<String, Object> forum = forum(store, str(topic.get("forum_id")));
        JSONObject json = new JSONObject(true);
        json.put("topic_id", toInt(topic.get("id")));
        json.put("review_id", reply == null ? 0 : toInt(reply.get("id")));
        json.put("forum_id", toInt(topic.get("forum_id")));
        json.put("forum_name", forum == null ? "" : forum.get("name"));
        json.put("title", topic.get("title"));
        json.put("content", reply == null ? topic.get("content") : reply.get("content"));
        json.put("images", listOf(topic.get("images")));
        json.put("total_review", replyCount(store, str(topic.get("id"))));
        json.put("created_date", reply == null ? topic.get("published_date") : reply.get("published_date"));
        return json;
    }

    private static JSONObject publisher(Object id, Object name) {
        JSONObject avatar = new JSONObject(true);
        avatar.put("small", "");
        avatar.put("medium", "");
        avatar.put("large", "");
        JSONObject json = new JSONObject(true);
        json.put("id", str(id));
        json.put("screen_name", name);
        json.put("user_avatar", avatar);
        return json;
    }

    private static JSONObject word(Object id, Object title) {
        JSONObject json = new JSONObject(true);
        json.put("id", toInt(id));
        json.put("title", title);
        return json;
    }

    /** the circle's publishers by score (5 a topic, 1 a reply), ranked */
    private static List<JSONObject> experts(Store store, String forumId) {
        Map<String, JSONObject> people = new LinkedHashMap<String, JSONObject>();
        for (Map<String, Object> topic : topicsOf(store, forumId)) {
            rank(people, topic, 5, "total_topic");
            for (Map<String, Object> reply : repliesOf(store, str(topic.get("id")))) {
                rank(people, reply, 1, "total_review");
            }
        }
        return ranked(people);
    }

    /** the circle's helpers, who answered its help topics, by score (1 an answer, 1 a praise of it), ranked */
    private static List<JSONObject> helpers(Store store, String forumId) {
        Map<String, JSONObject> people = new LinkedHashMap<String, JSONObject>();
        for (Map<String, Object> topic : topicsOf(store, forumId)) {
            if (bool(topic.get("for_help"))) {
                for (Map<String, Object> reply : repliesOf(store, str(topic.get("id")))) {
                    rank(people, reply, 1, "total_review");
                    int praises = praiseCount(store, str(topic.get("id")), str(reply.get("id")));
                    JSONObject person = people.get(str(reply.get("publisher_id")));
                    person.put("score", person.getIntValue("score") + praises);
                    person.put("total_praise", person.getIntValue("total_praise") + praises);
                }
            }
        }
        return ranked(people);
    }

    private static List<JSONObject> ranked(Map<String, JSONObject> people) {
        List<JSONObject> ranked = new ArrayList<JSONObject>(people.values());
        ranked.sort((a, b) -> b.getIntValue("score") - a.getIntValue("score"));
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).put("ranking", i + 1);
        }
        return ranked;
    }

    /**
     * A ranking's answer {mine, experts, *_url}: "size" people after the "page" (the count the app
     * holds); mine is the user's row, ranking 0 when unranked, with the number of people ranked
     * (forum_total_user) and the score it lacks to the one above, off the top 100 to the 100th
     * (distance).
     */
    private static Reply ranking(LocalServer server, Store store, Call call, List<JSONObject> people) {
        String user = user(call);
        long me = userId(store, user);
        JSONObject mine = null;
        for (JSONObject person : people) {
            if (String.valueOf(me).equals(person.getString("user_id"))) {
                mine = person;
            }
        }
        if (mine == null) {
            mine = new JSONObject(true);
            mine.put("user_id", me);
            mine.put("screen_name", user.isEmpty() ? "" : nickname(store, user));
            mine.put("user_avatar", publisher(me, "").get("user_avatar"));
            mine.put("rank_icon", "");
            mine.put("ranking", 0);
        }
        mine.put("forum_total_user", people.size());
        int above = Math.min(mine.getIntValue("ranking"), 101) - 2;
        mine.put("distance", above < 0 ? 0 : people.get(above).getIntValue("score") - mine.getIntValue("score"));
        String forumId = call.param("forum_id", "0");
        JSONObject answer = new JSONObject(true);
        answer.put("mine", mine);
        answer.put("experts", new JSONArray(new ArrayList<Object>(page(people, toInt(call.param("page", "0")),
                toInt(call.param("size", "20"))))));
        answer.put("rule_url", server.url() + "/community_rules?forum_id=" + forumId);
        answer.put("score_url", server.url() + "/community_rules");
        answer.put("title_url", server.url() + "/community_rules");
        answer.put("level_url", server.url() + "/community_rules");
        return Reply.raw(answer);
    }

    private static void rank(Map<String, JSONObject> people, Map<String, Object> post, int score, String counter) {
        String userId = str(post.get("publisher_id"));
        JSONObject person = people.get(userId);
        if (person == null) {
            person = new JSONObject(true);
            person.put("user_id", toInt(userId));
            person.put("screen_name", post.get("publisher_name"));
            person.put("user_avatar", publisher(userId, "").get("user_avatar"));
            person.put("rank_icon", "");
            person.put("score", 0);
            person.put("total_topic", 0);
            person.put("total_review", 0);
            people.put(userId, person);
        }
        person.put("score", person.getIntValue("score") + score);
        person.put(counter, person.getIntValue(counter) + 1);
    }

    private static JSONArray joinedForums(Store store, String user) {
        List<Map<String, Object>> joins = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> join : rows(store, "community_joins")) {
            if (user.equals(join.get("user"))) {
                joins.add(join);
            }
        }
        joins.sort(Comparator.comparingInt(j -> toInt(j.get("ordinal"))));
        JSONArray forums = new JSONArray();
        for (Map<String, Object> join : joins) {
            Map<String, Object> forum = forum(store, str(join.get("forum_id")));
            if (forum != null) {
                forums.add(forumJson(store, forum, user));
            }
        }
        return forums;
    }

    private static JSONArray recommendedForums(Store store, String user) {
        JSONArray forums = new JSONArray();
        for (Map<String, Object> forum : rows(store, "community_forums")) {
            if (bool(forum.get("recommended")) && !joined(store, user, id(forum))) {
                forums.add(forumJson(store, forum, user));
            }
        }
        return forums;
    }

    private static List<Map<String, Object>> search(Store store, String keyword, String forumId) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        if (keyword.isEmpty()) {
            return found;
        }
        for (Map<String, Object> topic : rows(store, "community_topics")) {
            if (!bool(topic.get("is_deleted")) && ("0".equals(forumId) || forumId.equals(str(topic.get("forum_id"))))
                    && (str(topic.get("title")).contains(keyword) || str(topic.get("content")).contains(keyword))) {
                found.add(topic);
            }
        }
        sortByReviewed(found);
        return found;
    }

    /** the answer of a RAW endpoint about a deleted topic: 404 with the code 13000404 */
    private static Reply deleted() {
        return Reply.error(404, TOPIC_DELETED, "该话题已被删除");
    }

    /** the WRAP answer about a deleted topic: {"code":13000404,"message","data":null} */
    private static Reply deletedWrap() {
        JSONObject json = new JSONObject(true);
        json.put("code", TOPIC_DELETED);
        json.put("message", "该话题已被删除");
        json.put("data", null);
        return Reply.raw(json);
    }

    // ---------------- the user's records ----------------

    /** the token of "Authorization: XDS token", "" when none */
    static String user(Call call) {
        String auth = call.header("authorization");
        String token = auth.startsWith("XDS ") ? auth.substring(4).trim() : "";
        return "null".equals(token) ? "" : token;
    }

    private static long userId(Store store, String user) {
        if (user.isEmpty()) {
            return 0;
        }
        Object id = FrameworkPart.accountOf(store, user).get("user_id");
        return id instanceof Number ? ((Number) id).longValue() : toInt(id);
    }

    /** the nickname of the user's account */
    private static String nickname(Store store, String user) {
        return str(FrameworkPart.accountOf(store, user).get("nickname"));
    }

    /** who a new topic or reply is by: "匿名用户" when asked for in a circle open to that, else the nickname */
    private static String publisherName(Store store, Call call, String user, String forumId) {
        Map<String, Object> forum = forum(store, forumId);
        boolean anonymous = forum != null && bool(forum.get("is_anonymous")) && "1".equals(call.param("is_anonymous", "0"));
        return anonymous ? "匿名用户" : nickname(store, user);
    }

    private static boolean joined(Store store, String user, String forumId) {
        for (Map<String, Object> join : rows(store, "community_joins")) {
            if (user.equals(join.get("user")) && forumId.equals(str(join.get("forum_id")))) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkedIn(Store store, String user, String forumId) {
        for (Map<String, Object> c : rows(store, "community_checkins")) {
            if (user.equals(c.get("user")) && forumId.equals(str(c.get("forum_id"))) && day(0).equals(c.get("date"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean audited(Store store, String user, String topicId) {
        for (Map<String, Object> audit : rows(store, "community_elite_audits")) {
            if (user.equals(audit.get("user")) && topicId.equals(str(audit.get("topic_id")))) {
                return true;
            }
        }
        return false;
    }

    private static boolean banned(Store store, String user, String forumId) {
        for (Map<String, Object> ban : rows(store, "community_bans")) {
            if (!user.isEmpty() && user.equals(ban.get("user"))
                    && ("0".equals(str(ban.get("forum_id"))) || forumId.equals(str(ban.get("forum_id"))))) {
                return true;
            }
        }
        return false;
    }

    private static boolean praised(Store store, String user, String topicId, String reviewId) {
        for (Map<String, Object> p : rows(store, "community_praises")) {
            if (user.equals(p.get("user")) && topicId.equals(str(p.get("topic_id"))) && reviewId.equals(str(p.get("review_id")))) {
                return true;
            }
        }
        return false;
    }

    private static int praiseCount(Store store, String topicId, String reviewId) {
        int n = 0;
        for (Map<String, Object> p : rows(store, "community_praises")) {
            if (topicId.equals(str(p.get("topic_id"))) && reviewId.equals(str(p.get("review_id")))) {
                n++;
            }
        }
        return n;
    }

    private static boolean has(Store store, String table, String user, String topicId) {
        for (Map<String, Object> r : rows(store, table)) {
            if (user.equals(r.get("user")) && topicId.equals(str(r.get("topic_id")))) {
                return true;
            }
        }
        return false;
    }

    private static void hide(Store store, String user, String topicIds) {
        for (String id : topicIds.split(",")) {
            if (!id.trim().isEmpty()) {
                Map<String, Object> record = new LinkedHashMap<String, Object>();
                record.put("user", user);
                record.put("topic_id", id.trim());
                store.table("community_hidden").add(record);
            }
        }
    }

    private static boolean hidden(Store store, String user, String topicId) {
        return has(store, "community_hidden", user, topicId);
    }

    // ---------------- tables ----------------

    private static Map<String, Object> forum(Store store, String id) {
        return find(store, "community_forums", "id", id);
    }

    private static Map<String, Object> topic(Store store, String id) {
        return find(store, "community_topics", "id", id);
    }

    /** the circle's topics that are not deleted */
    private static List<Map<String, Object>> topicsOf(Store store, String forumId) {
        List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> topic : rows(store, "community_topics")) {
            if (forumId.equals(str(topic.get("forum_id"))) && !bool(topic.get("is_deleted"))) {
                topics.add(topic);
            }
        }
        return topics;
    }

    /** the topic's replies that are not deleted, by floor */
    private static List<Map<String, Object>> repliesOf(Store store, String topicId) {
        List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> reply : rows(store, "community_replies")) {
            if (topicId.equals(str(reply.get("topic_id"))) && !bool(reply.get("is_deleted"))) {
                replies.add(reply);
            }
        }
        replies.sort(Comparator.comparingInt(r -> toInt(r.get("floor_no"))));
        return replies;
    }

    private static int replyCount(Store store, String topicId) {
        return repliesOf(store, topicId).size();
    }

    private static String categoryName(Store store, Map<String, Object> forum) {
        Map<String, Object> category = find(store, "community_categories", "id", str(forum.get("category_id")));
        return category == null ? "" : str(category.get("name"));
    }

    private static int count(Store store, String table, String key, String value) {
        int n = 0;
        for (Map<String, Object> r : rows(store, table)) {
            if (value.equals(str(r.get(key)))) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> find(Store store, String table, String key, String value) {
        for (Map<String, Object> r : rows(store, table)) {
            if (value.equals(str(r.get(key)))) {
                return r;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> rows(Store store, String table) {
        List<Map<String, Object>> rows = store.table(table);
        synchronized (rows) {
            return new ArrayList<Map<String, Object>>(rows);
        }
    }

    private static void sortByReviewed(List<Map<String, Object>> topics) {
        topics.sort((a, b) -> {
            int c = str(b.get("reviewed_date")).compareTo(str(a.get("reviewed_date")));
            return c != 0 ? c : toInt(b.get("id")) - toInt(a.get("id"));
        });
    }

    private static void sortById(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> toInt(b.get("id")) - toInt(a.get("id")));
    }

    private static <T> List<T> page(List<T> list, int from, int size) {
        if (from >= list.size() || size <= 0) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList(Math.max(0, from), Math.min(list.size(), from + size)));
    }

    /** a JSON array parameter of the body (or "a,b" text) */
    private static JSONArray array(Call call, String name) {
        if (call.json instanceof JSONObject) {
            Object value = ((JSONObject) call.json).get(name);
            if (value instanceof JSONArray) {
                return (JSONArray) value;
            }
        }
        JSONArray array = new JSONArray();
        String text = call.param(name, "");
        if (text.startsWith("[")) {
            return JSON.parseArray(text);
        }
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                array.add(part.trim());
            }
        }
        return array;
    }

    private static List<Object> listOf(Object value) {
        if (value instanceof List) {
            return new ArrayList<Object>((List<?>) value);
        }
        return new ArrayList<Object>();
    }

    private static String id(Map<String, Object> row) {
        return str(row.get("id"));
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static boolean bool(Object value) {
        return value instanceof Boolean ? (Boolean) value : "1".equals(str(value)) || "true".equals(str(value));
    }

    private static int toInt(Object value) {
        try {
            return Integer.parseInt(str(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** the day offset days from today, yyyy-MM-dd */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    // ---------------- the circles the server starts with ----------------

    /**
     * Four categories, six circles (three recommended) and 25 topics in each circle, replied to
     * from the oldest on, the newest replied to a minute before the server started.
     */
    private static void seed(Store store) {
        String[][] categories = {{"1", "备孕"}, {"2", "怀孕"}, {"3", "育儿"}, {"4", "生活"}};
        for (String[] c : categories) {
            Map<String, Object> category = new LinkedHashMap<String, Object>();
            category.put("id", Integer.parseInt(c[0]));
            category.put("name", c[1]);
            store.table("community_categories").add(category);
        }
        Object[][] forums = {
                {101, "备孕交流", 1, true, "备孕路上互相打气"},
                {102, "好孕妈妈", 2, true, "孕期的点点滴滴"},
                {103, "宝宝辅食", 3, true, "辅食怎么做、怎么吃"},
                {104, "育儿经验", 3, false, "带娃的经验和烦恼"},
                {105, "辣妈生活", 4, false, "妈妈也要美美的"},
                {106, "同城妈妈", 4, false, "身边的妈妈们"},
        };
        Calendar clock = Calendar.getInstance();
        clock.add(Calendar.MINUTE, -1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // below the store's ids (from 1001), so what is posted later sorts after the seeds
        int topicId = 1;
        int replyId = 1;
        for (Object[] f : forums) {
            Map<String, Object> forum = new LinkedHashMap<String, Object>();
            forum.put("id", f[0]);
            forum.put("name", f[1]);
            forum.put("icon2", "");
            forum.put("introduction", f[4]);
            forum.put("category_id", f[2]);
            forum.put("recommended", f[3]);
            forum.put("is_unable_quit", false);
            forum.put("rule", "发帖请选择合适的标签\n禁止发布广告\n友善回复，不人身攻击");
            JSONArray tags = new JSONArray();
            tags.add(JSON.parseObject("{\"id\":1,\"name\":\"经验\"}"));
            tags.add(JSON.parseObject("{\"id\":2,\"name\":\"求助\"}"));
            forum.put("tags", tags);
            store.table("community_forums").add(forum);
            for (int i = 25; i >= 1; i--) {
                Calendar at = (Calendar) clock.clone();
                at.add(Calendar.HOUR_OF_DAY, -i);
                at.add(Calendar.MINUTE, -toInt(f[0]) % 100);
                Calendar published = (Calendar) at.clone();
                published.add(Calendar.DAY_OF_MONTH, -2);
                Map<String, Object> topic = new LinkedHashMap<String, Object>();
                topic.put("id", topicId);
                topic.put("forum_id", f[0]);
                topic.put("title", f[1] + "的第" + (26 - i) + "个话题");
                topic.put("content", "大家好，这是" + f[1] + "里的话题，欢迎讨论。");
                topic.put("images", new JSONArray());
                topic.put("publisher_id", 9000 + i % 5);
                topic.put("publisher_name", "妈妈" + (i % 5 + 1));
                topic.put("published_date", format.format(published.getTime()));
                topic.put("reviewed_date", format.format(at.getTime()));
                topic.put("is_elite", i % 5 == 0);
                topic.put("for_help", i % 4 == 0);
                topic.put("is_ontop", i == 25);
                topic.put("is_deleted", false);
                store.table("community_topics").add(topic);
                for (int r = 1; r <= 2; r++) {
                    Map<String, Object> reply = new LinkedHashMap<String, Object>();
                    reply.put("id", replyId++);
                    reply.put("topic_id", topicId);
                    reply.put("forum_id", f[0]);
                    reply.put("content", "第" + r + "条回复");
                    reply.put("image", "");
                    reply.put("publisher_id", 9100 + r);
                    reply.put("publisher_name", "网友" + r);
                    reply.put("floor_no", r);
                    reply.put("published_date", format.format(at.getTime()));
                    reply.put("referenced_id", "");
                    reply.put("is_deleted", false);
                    store.table("community_replies").add(reply);
                }
                topicId++;
            }
        }
        Map<String, Object> special = new LinkedHashMap<String, Object>();
        special.put("id", 1);
        special.put("name", "辅食专题");
        special.put("view_style", 0);
        special.put("cate", JSON.parseArray("[{\"catid\":1,\"name\":\"入门\"}]"));
        JSONArray specialTopics = new JSONArray();
        for (int i = 0; i < 5; i++) {
            JSONObject entry = new JSONObject(true);
            entry.put("catid", 1);
            entry.put("topic_id", 51 + i);
            specialTopics.add(entry);
        }
        special.put("topics", specialTopics);
        store.table("community_specials").add(special);
    }
}
