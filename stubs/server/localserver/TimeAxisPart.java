package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * The time axis's and the home feed's endpoints (ui.main.timeaxis, feeds).
 * <p/>
 * Tables: "time_lines" (the babies' photos: {id, vid, baby_sn, picture_url, is_private, is_delete,
 * taken_at (s), updated_at, tag_id, tag_name, identity_id, identity_name, user_id_add, baby_id,
 * seq}), "day_titles" ({baby_sn, date (s, day start), title, seq}), "time_tags" ({id, name}),
 * "feeds_tasks", "feeds_tips" (a tip's "tag": its tags), "feeds_tools", "feeds_essence" (the feed's
 * items, each with the baby's age window {min_day, max_day} it is for) and "feeds_task_done"
 * ({baby_sn, date, id}); the pages a day of the feed opens: its album and a tip's tag.
 * "seq" is the server's change counter: a sync answers what changed after the client's
 * sync_timestamp. Days are the app's: midnight in Asia/Shanghai, in seconds.
 */
class TimeAxisPart implements LocalServer.Part {
    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");
    /** days in one page of the time axis */
    static final int AXIS_PAGE_DAYS = 10;
    /** photos of a day sent with its axis entry */
    static final int AXIS_DAY_PHOTOS = 12;
    /** photos in one page of a day */
    static final int MOMENT_PAGE = 60;
    /** items in one page of the feed's essence list */
    static final int ESSENCE_PAGE = 5;

    @Override
    public void register(LocalServer server) {
        Store store = server.store();
        seedDefaults(store);

        // POST_TIME_LINE: {baby_sn, sync_timestamp, time_line?, day_title?} -> ENC {time_line,
        // day_title, upload_info, sync_timestamp}: keeps what is posted, answers what changed after
        // sync_timestamp (all live photos for 0)
        server.on("POST", "/post_time_line", call -> {
            JSONObject body = call.json instanceof JSONObject ? (JSONObject) call.json : new JSONObject();
            String sn = body.getString("baby_sn");
            if (sn == null || sn.isEmpty()) {
                return Reply.error(400, 400, "baby_sn missing");
            }
            long since = body.getLongValue("sync_timestamp");
            JSONArray posted = body.getJSONArray("time_line");
            Map<Long, Long> vids = new HashMap<Long, Long>();
            if (posted != null) {
                for (int i = 0; i < posted.size(); i++) {
                    Map<String, Object> photo = savePhoto(store, sn, posted.getJSONObject(i));
                    vids.put(num(photo.get("id")), posted.getJSONObject(i).getLongValue("vid"));
                }
            }
            JSONArray titles = body.getJSONArray("day_title");
            if (titles != null) {
                for (int i = 0; i < titles.size(); i++) {
                    JSONObject t = titles.getJSONObject(i);
                    saveTitle(store, sn, t.getLongValue("date"), t.getString("title"));
                }
            }
            JSONArray lines = new JSONArray();
            for (Map<String, Object> photo : photosOf(store, sn)) {
                boolean changed = num(photo.get("seq")) > since;
                if (since == 0 ? num(photo.get("is_delete")) == 0 : changed) {
                    JSONObject line = toJson(photo);
                    // the photos this request posted carry the vid posted with them, so the poster
                    // matches its local rows
                    Long vid = vids.get(num(photo.get("id")));
                    line.put("vid", vid != null ? vid : 0);
                    lines.add(line);
                }
            }
            JSONArray dayTitles = new JSONArray();
            List<Map<String, Object>> all = store.table("day_titles");
            synchronized (all) {
                for (Map<String, Object> t : all) {
                    if (sn.equals(t.get("baby_sn")) && num(t.get("seq")) > since) {
                        JSONObject title = new JSONObject(true);
                        title.put("date", t.get("date"));
                        title.put("title", t.get("title"));
                        dayTitles.add(title);
                    }
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("time_line", lines);
            data.put("day_title", dayTitles);
            data.put("upload_info", new JSONArray());
            data.put("sync_timestamp", store.nextId());
            return Reply.enc(data);
        });

        // GET_TIME_LINE_HOMEPAGE: {baby_sn, is_own, last_taken_date, last_id} -> ENC
        // {home_time_line, last_taken_date, last_id, is_last_page}: a page of days, newest first,
        // before the day last_taken_date (s; "0" or none for the first page)
        server.on("GET", "/get_time_line_homepage", call -> {
            String sn = call.param("baby_sn", "");
            long lastId = parseLong(call.param("last_id", "0"));
            long before = lastId == 0 ? Long.MAX_VALUE : parseLong(call.param("last_taken_date", "0"));
            TreeMap<Long, List<Map<String, Object>>> days = photosByDay(store, sn);
            JSONArray page = new JSONArray();
            long lastDay = 0;
            long lastPhoto = 0;
            boolean more = false;
            for (Map.Entry<Long, List<Map<String, Object>>> day : days.descendingMap().entrySet()) {
                if (day.getKey() >= before) {
                    continue;
                }
                if (page.size() == AXIS_PAGE_DAYS) {
                    more = true;
                    break;
                }
                List<Map<String, Object>> photos = day.getValue();
                JSONObject axis = new JSONObject(true);
                axis.put("type", Math.min(photos.size(), 3));
                axis.put("photo_count", photos.size());
                axis.put("photo_time", format("yyyy年MM月dd日", day.getKey()));
                axis.put("day", day.getKey());
                axis.put("title", titleOf(store, sn, day.getKey()));
                LinkedHashSet<String> names = new LinkedHashSet<String>();
                JSONArray lines = new JSONArray();
                for (Map<String, Object> photo : photos) {
                    if (photo.get("identity_name") != null) {
                        names.add(String.valueOf(photo.get("identity_name")));
                    }
                    if (lines.size() < AXIS_DAY_PHOTOS) {
                        lines.add(toJson(photo));
                    }
                }
                axis.put("names", String.join(",", names));
                axis.put("time_line", lines);
                page.add(axis);
                lastDay = day.getKey();
                lastPhoto = num(photos.get(photos.size() - 1).get("id"));
            }
            JSONObject data = new JSONObject(true);
            data.put("home_time_line", page);
            data.put("last_taken_date", page.isEmpty() ? "" : String.valueOf(lastDay));
            data.put("last_id", lastPhoto);
            data.put("is_last_page", more ? 0 : 1);
            return Reply.enc(data);
        });

        // GET_TIME_LINE_LIST: {taken_date (s), baby_sn, is_own, last_taken_at, last_id,
        // last_taken_count} -> ENC a page of the day's photos after last_id, with the day's title
        server.on("GET", "/get_time_line_list", call -> {
            String sn = call.param("baby_sn", "");
            long day = dayOf(parseLong(call.param("taken_date", "0")));
            long lastId = parseLong(call.param("last_id", "0"));
            List<Map<String, Object>> photos = photosByDay(store, sn).get(day);
            if (photos == null) {
                photos = new ArrayList<Map<String, Object>>();
            }
            int from = 0;
            if (lastId != 0) {
                for (int i = 0; i < photos.size(); i++) {
                    if (num(photos.get(i).get("id")) == lastId) {
                        from = i + 1;
                    }
                }
            }
            int to = Math.min(photos.size(), from + MOMENT_PAGE);
            JSONArray lines = new JSONArray();
            for (int i = from; i < to; i++) {
                lines.add(toJson(photos.get(i)));
            }
            JSONObject data = new JSONObject(true);
            data.put("baby_sn", sn);
            String title = titleOf(store, sn, day);
            if (!title.isEmpty()) {
                data.put("title", title);
            }
            data.put("last_id", to > from ? num(photos.get(to - 1).get("id")) : lastId);
            data.put("last_taken_at", to > from ? num(photos.get(to - 1).get("taken_at")) : 0);
            data.put("last_taken_count", to);
            data.put("is_last_page", to >= photos.size() ? 1 : 0);
            data.put("time_line", lines);
            return Reply.enc(data);
        });

        // POST_TIME_LINE_EDIT_TIME: {baby_sn, new_time (yyyy-MM-dd), identity_id, time_line:[{id}]}
        // -> RAW {status_code}: the photos move to that day, keeping their time of day
        server.on("POST", "/post_time_line_edit_time", call -> {
            JSONObject body = call.json instanceof JSONObject ? (JSONObject) call.json : new JSONObject();
            String sn = body.getString("baby_sn");
            Date newDay;
            try {
                SimpleDateFormat dash = new SimpleDateFormat("yyyy-MM-dd");
                dash.setTimeZone(ZONE);
                newDay = dash.parse(body.getString("new_time"));
            } catch (Exception e) {
                JSONObject bad = new JSONObject();
                bad.put("status_code", 400);
                return Reply.raw(bad);
            }
            JSONArray items = body.getJSONArray("time_line");
            int moved = 0;
            for (int i = 0; items != null && i < items.size(); i++) {
                Map<String, Object> photo = photoById(store, sn, items.getJSONObject(i).getLongValue("id"));
                if (photo != null) {
                    long takenAt = num(photo.get("taken_at"));
                    photo.put("taken_at", newDay.getTime() / 1000 + (takenAt - dayOf(takenAt)));
                    photo.put("seq", store.nextId());
                    moved++;
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("status_code", moved > 0 ? 200 : 404);
            return Reply.raw(answer);
        });

        // POST_TIME_LINE_CHECK_POWER: {baby_sn, identity_id} -> ENC {baby_sn, identity_id, power}:
        // the power the server keeps for that identity of the baby (the owner's on the baby)
        server.on("POST", "/post_time_line_check_power", call -> {
            Map<String, Object> baby = BabyPart.babyOf(store, call.param("baby_sn", ""));
            long identityId = parseLong(call.param("identity_id", "0"));
            Map<String, Object> identity = baby == null ? null : UserPart.isOwner(baby, UserPart.caller(store, call))
                    ? baby : UserPart.identityOf(store, baby, (int) identityId);
            if (identity == null) {
                return UserPart.encError(404, "这个身份不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("baby_sn", baby.get("baby_sn"));
            data.put("identity_id", identityId);
            data.put("power", num(identity.get("power")));
            return Reply.enc(data);
        });

        // POST_TIME_LINE_TAG: {baby_sn?} -> ENC {tag: [{id, name}]}
        server.on("POST", "/post_time_line_tag", call -> {
            JSONObject data = new JSONObject(true);
            List<Map<String, Object>> tags = store.table("time_tags");
            synchronized (tags) {
                data.put("tag", new JSONArray(new ArrayList<Object>(tags)));
            }
            return Reply.enc(data);
        });

        // FEEDS_HOMEPAGE: {baby_sn?, date (s), baby_id, year?, month?, day?} -> V2 the day's feed
        // for the baby's age: photos, tips, tools, tasks (with their state) and the essence page 1
        server.on("GET", "/feeds_homepage", call -> {
            String sn = call.param("baby_sn", "");
            long date = dayOf(parseLong(call.param("date", "0")));
            int age = ageOf(store, call);
            JSONObject data = new JSONObject(true);
            JSONArray photos = new JSONArray();
            List<Map<String, Object>> ofDay = photosByDay(store, sn).get(date);
            for (int i = 0; ofDay != null && i < ofDay.size() && i < 5; i++) {
                photos.add(toJson(ofDay.get(i)));
            }
            data.put("photo", photos);
            data.put("ttx", itemsFor(store, "feeds_tips", age));
            data.put("helper", itemsFor(store, "feeds_tools", age));
            JSONArray tasks = itemsFor(store, "feeds_tasks", age);
            for (int i = 0; i < tasks.size(); i++) {
                JSONObject task = tasks.getJSONObject(i);
                task.put("is_finished", taskDone(store, sn, date, task.getLongValue("id")) ? 1 : 0);
            }
            data.put("paternity_task", tasks);
            data.put("essence", essencePage(store, age, 1));
            data.put("prompt", age >= 0 ? "宝宝今天" + (age + 1) + "天" : "");
            data.put("everyday", "");
            return Reply.wrap(data);
        });

        // FEEDS_HOMEPAGE_ESSENCE: {baby_sn?, date, baby_id, page_id, ...} -> V2 {list, tips2_id,
        // food_id, topic_id}
        server.on("GET", "/feeds_homepage_essence", call -> {
            int page = (int) parseLong(call.param("page_id", "1"));
            return Reply.wrap(essencePage(store, ageOf(store, call), Math.max(page, 1)));
        });

        // FEEDS_TASK_FINISH: {baby_sn?, date, baby_id, id} -> V2 {tips}: the task is kept done
        server.on("GET", "/feeds_task_finish", call -> {
            String sn = call.param("baby_sn", "");
            long date = dayOf(parseLong(call.param("date", "0")));
            long id = parseLong(call.param("id", "0"));
            if (!taskDone(store, sn, date, id)) {
                Map<String, Object> done = new HashMap<String, Object>();
                done.put("baby_sn", sn);
                done.put("date", date);
                done.put("id", id);
                store.table("feeds_task_done").add(done);
            }
            JSONObject data = new JSONObject(true);
            data.put("tips", "完成任务，给宝宝的爱又多了一点");
            return Reply.wrap(data);
        });

        // the album a day of the feed opens (音乐相册): {baby_sn, taken_date (s), ...} -> a page of
        // the baby's photos of that day
        server.on("GET", "/album", call -> {
            long day = dayOf(parseLong(call.param("taken_date", "0")));
            List<Map<String, Object>> ofDay = photosByDay(store, call.param("baby_sn", "")).get(day);
            StringBuilder photos = new StringBuilder();
            for (int i = 0; ofDay != null && i < ofDay.size(); i++) {
                photos.append("<img src=\"").append(ofDay.get(i).get("picture_url")).append("\" width=\"100%\"><br>");
            }
            return UserPart.page("音乐相册 " + format("yyyy-MM-dd", day), ofDay == null ? "这一天还没有照片" : photos.toString());
        });

        // a tip's tag (tips_tag_search?tag=): a page of the feed's tips that carry the tag
        server.on("GET", "/v2/tips_tag_search", call -> {
            String tag = call.param("tag", "");
            StringBuilder tips = new StringBuilder();
            for (Map<String, Object> tip : UserPart.copy(store, "feeds_tips")) {
                if (tip.get("tag") instanceof List && ((List<?>) tip.get("tag")).contains(tag)) {
                    tips.append("<h2>").append(tip.get("title")).append("</h2>").append(tip.get("introduction")).append("<br>");
                }
            }
            return UserPart.page(tag, tips.toString());
        });
    }

    /** the preset photo tags and a few feed items for every age */
    static void seedDefaults(Store store) {
        String[] tags = {"吃饭", "睡觉", "玩耍", "洗澡", "出游"};
        for (int i = 0; i < tags.length; i++) {
            Map<String, Object> tag = new LinkedHashMap<String, Object>();
            tag.put("id", i + 1);
            tag.put("name", tags[i]);
            store.table("time_tags").add(tag);
        }
        Map<String, Object> task = item(1, "给宝宝拍一张今天的照片");
        store.table("feeds_tasks").add(task);
        Map<String, Object> tip = item(101, "宝宝的睡眠规律");
        tip.put("type", 1);
        tip.put("introduction", "宝宝每天需要的睡眠随月龄变化。");
        tip.put("tag", Arrays.asList("睡眠", "作息"));
        store.table("feeds_tips").add(tip);
        Map<String, Object> tool = item(201, "宝宝能不能吃");
        tool.put("type", 104);
        Map<String, Object> toolData = new LinkedHashMap<String, Object>();
        toolData.put("keyword", "鸡蛋");
        toolData.put("copywriting", "看看这个月龄能吃什么");
        tool.put("data", toolData);
        store.table("feeds_tools").add(tool);
        Map<String, Object> essence = item(301, "新手爸妈的第一课");
        essence.put("type", 1);
        essence.put("source", "育儿圈");
        store.table("feeds_essence").add(essence);
    }

    static Map<String, Object> item(long id, String title) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", id);
        item.put("title", title);
        item.put("min_day", 0);
        item.put("max_day", 365 * 6);
        return item;
    }

    /** a posted photo: an update of the photo of that id, else a new photo */
    static Map<String, Object> savePhoto(Store store, String sn, JSONObject posted) {
        Map<String, Object> photo = posted.containsKey("id") ? photoById(store, sn, posted.getLongValue("id")) : null;
        if (photo == null) {
            photo = new LinkedHashMap<String, Object>();
            photo.put("id", store.nextId());
            photo.put("baby_sn", sn);
            photo.put("vid", posted.getLongValue("vid"));
            photo.put("created_at", String.valueOf(System.currentTimeMillis() / 1000));
            store.table("time_lines").add(photo);
        }
        for (String key : new String[]{"picture_url", "is_private", "is_delete", "taken_at", "updated_at",
                "tag_id", "tag_name", "identity_id", "identity_name", "user_id_add", "baby_id"}) {
            if (posted.containsKey(key)) {
                photo.put(key, posted.get(key));
            }
        }
        if (!photo.containsKey("is_delete")) {
            photo.put("is_delete", 0);
        }
        photo.put("seq", store.nextId());
        return photo;
    }

    static void saveTitle(Store store, String sn, long date, String title) {
        List<Map<String, Object>> titles = store.table("day_titles");
        synchronized (titles) {
            for (Map<String, Object> t : titles) {
                if (sn.equals(t.get("baby_sn")) && num(t.get("date")) == date) {
                    t.put("title", title);
                    t.put("seq", store.nextId());
                    return;
                }
            }
            Map<String, Object> t = new LinkedHashMap<String, Object>();
            t.put("baby_sn", sn);
            t.put("date", date);
            t.put("title", title);
            t.put("seq", store.nextId());
            titles.add(t);
        }
    }

    static String titleOf(Store store, String sn, long day) {
        List<Map<String, Object>> titles = store.table("day_titles");
        synchronized (titles) {
            for (Map<String, Object> t : titles) {
                if (sn.equals(t.get("baby_sn")) && dayOf(num(t.get("date"))) == day && t.get("title") != null) {
                    return String.valueOf(t.get("title"));
                }
            }
        }
        return "";
    }

    static Map<String, Object> photoById(Store store, String sn, long id) {
        for (Map<String, Object> photo : photosOf(store, sn)) {
            if (num(photo.get("id")) == id) {
                return photo;
            }
        }
        return null;
    }

    static List<Map<String, Object>> photosOf(Store store, String sn) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> all = store.table("time_lines");
        synchronized (all) {
            for (Map<String, Object> photo : all) {
                if (sn != null && sn.equals(photo.get("baby_sn"))) {
                    list.add(photo);
                }
            }
        }
        return list;
    }

    /** the baby's live photos by day, each day newest first */
    static TreeMap<Long, List<Map<String, Object>>> photosByDay(Store store, String sn) {
        TreeMap<Long, List<Map<String, Object>>> days = new TreeMap<Long, List<Map<String, Object>>>();
        for (Map<String, Object> photo : photosOf(store, sn)) {
            if (num(photo.get("is_delete")) != 0) {
                continue;
            }
            long day = dayOf(num(photo.get("taken_at")));
            List<Map<String, Object>> list = days.get(day);
            if (list == null) {
                list = new ArrayList<Map<String, Object>>();
                days.put(day, list);
            }
            list.add(photo);
        }
        for (List<Map<String, Object>> list : days.values()) {
            Collections.sort(list, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    int byTime = Long.compare(num(b.get("taken_at")), num(a.get("taken_at")));
                    return byTime != 0 ? byTime : Long.compare(num(b.get("id")), num(a.get("id")));
                }
            });
        }
        return days;
    }

    static JSONObject toJson(Map<String, Object> photo) {
        JSONObject line = new JSONObject(true);
        for (Map.Entry<String, Object> e : photo.entrySet()) {
            if (!"seq".equals(e.getKey())) {
                line.put(e.getKey(), e.getValue());
            }
        }
        line.put("taken_date", format("yyyy-MM-dd", num(photo.get("taken_at"))));
        return line;
    }

    /**
     * the baby's age in days on the request's date, or -1: the days from the birthday the server
     * holds for the request's baby_sn (yyyy-MM-dd); for a baby it doesn't hold, the birthday is
     * that date less the year, month and day the app sends (under a month the app counts the
     * birth day as day 1), which misses a birthday at a month's end
     */
    static int ageOf(Store store, Call call) {
        long date = dayOf(parseLong(call.param("date", "0")));
        Map<String, Object> baby = BabyPart.babyOf(store, call.param("baby_sn", null));
        if (baby != null) {
            try {
                SimpleDateFormat dash = new SimpleDateFormat("yyyy-MM-dd");
                dash.setTimeZone(ZONE);
                return (int) ((date - dash.parse(String.valueOf(baby.get("birthday"))).getTime() / 1000) / 86400);
            } catch (Exception e) {
                // no birthday yet: counted from what the app sends
            }
        }
        String year = call.param("year", null);
        if (year == null) {
            return -1;
        }
        int months = (int) parseLong(call.param("month", "0"));
        int days = (int) parseLong(call.param("day", "0"));
        Calendar birthday = Calendar.getInstance(ZONE);
        birthday.setTimeInMillis(date * 1000);
        birthday.add(Calendar.DAY_OF_MONTH, parseLong(year) == 0 && months == 0 ? 1 - days : -days);
        birthday.add(Calendar.MONTH, -months);
        birthday.add(Calendar.YEAR, (int) -parseLong(year));
        return (int) ((date - birthday.getTimeInMillis() / 1000) / 86400);
    }

    /** the table's items whose age window holds the age (without an age: those for day 0) */
    static JSONArray itemsFor(Store store, String table, int age) {
        JSONArray items = new JSONArray();
        int at = Math.max(age, 0);
        List<Map<String, Object>> all = store.table(table);
        synchronized (all) {
            for (Map<String, Object> item : all) {
                if (num(item.get("min_day")) <= at && at <= num(item.get("max_day"))) {
                    items.add(new JSONObject(new LinkedHashMap<String, Object>(item)));
                }
            }
        }
        return items;
    }

    static JSONObject essencePage(Store store, int age, int page) {
        JSONArray all = itemsFor(store, "feeds_essence", age);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * ESSENCE_PAGE; i < all.size() && i < page * ESSENCE_PAGE; i++) {
            list.add(all.get(i));
        }
        JSONObject essence = new JSONObject(true);
        essence.put("list", list);
        essence.put("tips2_id", String.valueOf(page));
        essence.put("food_id", "");
        essence.put("topic_id", "");
        return essence;
    }

    static boolean taskDone(Store store, String sn, long date, long id) {
        List<Map<String, Object>> done = store.table("feeds_task_done");
        synchronized (done) {
            for (Map<String, Object> d : done) {
                if (sn.equals(d.get("baby_sn")) && num(d.get("date")) == date && num(d.get("id")) == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** midnight (Asia/Shanghai) of the time, in seconds */
    static long dayOf(long seconds) {
        Calendar c = Calendar.getInstance(ZONE);
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    static String format(String pattern, long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(ZONE);
        return f.format(new Date(seconds * 1000));
    }

    static long num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? 0 : parseLong(String.valueOf(value));
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
