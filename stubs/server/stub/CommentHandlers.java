/* Part of the replacement for the app's servers (a test-side stand-in): the calls of etool/comment
 * (CommentDataMan, file uploads), etool/quanzi (QuanziDataMan, TopicDataMan), answered from the Store. */
package stub;

import static stub.StubServer.on;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Has only static members and a private constructor; nothing is served until register() runs, and
 * register() also inserts every seed topic into baikes once per call.
 */
final class CommentHandlers {
    /** Uploaded files by path, served back from files.example. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();

    /**
     * The unchecked cast is the parsed JSON body of InsertCommentHandler, taken as a string-keyed
     * map.
     */
    @SuppressWarnings("unchecked")
    static void register() {
        // CommentDataMan: a target's comments, oldest first (the list appends the newest at the end).
        on("h=QueryCommentHandler", r -> datas(page(r, sorted(ofTarget(r), "id", false))));
        // Same target and source filter as QueryCommentHandler, but highest id first; both are
        // paged by the from/size form fields.
        on("h=QueryLastestCommentHandler", r -> datas(page(r, sorted(ofTarget(r), "id", true))));
        // The user is named by the openId form field, not by the signed-in openId, and the rows
        // are then narrowed by source.
        on("h=QueryMyCommentHandler", r -> datas(page(r, sorted(ofSource(r, Store.where("comments", "openId", r.param("openId"))), "id", false))));
        // fromId holds the author's userId as a string (InsertCommentHandler writes it with
        // String.valueOf), so it is matched against the userId form field.
        on("h=QueryHisCommentHandler", r -> datas(page(r, sorted(ofSource(r, Store.where("comments", "fromId", r.param("userId"))), "id", false))));
        // Replies to the user's comments and messages left on the user's page, from others.
        on("h=QueryToMyCommentHandler", r -> {
            // May be null when the openId is unknown; then only replies to the user's comments
            // count, not messages on the user's page.
            Map<String, Object> me = Store.find("users", "openId", r.param("openId"));
            List<String> mine = new ArrayList<String>();
            // Ids go through String.valueOf on both sides of every comparison here, so a numeric
            // id and its string form match.
            for (Map<String, Object> c : Store.where("comments", "openId", r.param("openId"))) mine.add(String.valueOf(c.get("id")));
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : ofSource(r, Store.list("comments"))) {
                // A comment counts when its toTargetId is one of the user's comments, or when it
                // is a "person" comment whose targetId is the user's userId.
                boolean toMe = mine.contains(String.valueOf(c.get("toTargetId")))
                        || me != null && "person".equals(c.get("source")) && String.valueOf(me.get("userId")).equals(String.valueOf(c.get("targetId")));
                // The user's own comments are left out, so a reply to oneself is not listed.
                if (toMe && !String.valueOf(r.param("openId")).equals(c.get("openId"))) out.add(c);
            }
            // Oldest first by id, then paged.
            return datas(page(r, sorted(out, "id", false)));
        });
        on("h=QueryCommentSummaryHandler", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            // Counts all comments of the target after the source filter; no paging applies.
            m.put("count", ofTarget(r).size());
            return m;
        });
        on("h=QueryCommentStatHandler", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            // Counts per id from a comma list with no source filter; empty pieces are skipped, so
            // "5,,7" gives keys 5 and 7, and an empty ids field gives an empty map.
            for (String id : r.param("ids", "").split(",")) if (!id.isEmpty()) m.put(id, Store.where("comments", "targetId", id).size());
            return m;
        });
        // The comment bean as JSON; the author is the signed-in user.
        on("h=InsertCommentHandler", r -> {
            // Needs a signed-in user found in users and a JSON body; otherwise the reply is null.
            Map<String, Object> me = r.openId() == null ? null : Store.find("users", "openId", r.openId());
            if (me == null || r.json == null) return null;
            Map<String, Object> c = (Map<String, Object>) Store.plain(r.json);
            // Any id from the client is dropped; the id comes from Store.insert, and the inserted
            // row's id is the reply's data.
            c.remove("id");
            // The author fields come from the session, not the body, and both counters start at
            // zero whatever the client sent.
            c.put("openId", r.openId());
            c.put("fromId", String.valueOf(me.get("userId")));
            c.put("ups", 0);
            c.put("replyCount", 0);
            // A createTime that num reads as 0, such as a missing one, becomes the current time.
            if (UserHandlers.num(c.get("createTime")) == 0) c.put("createTime", System.currentTimeMillis());
            // If toTargetId names a stored comment this is a reply, and the parent's replyCount
            // goes up by one, for example from 3 to 4.
            Map<String, Object> parent = Store.byId("comments", c.get("toTargetId"));
            if (parent != null) Store.update("comments", parent.get("id"), one("replyCount", UserHandlers.num(parent.get("replyCount")) + 1));
            return UserHandlers.result(200, "ok", Store.insert("comments", c).get("id"));
        });
        on("h=UpsCommentHandler", r -> {
            Map<String, Object> c = Store.byId("comments", r.param("id"));
            if (c == null) return null;
            // Type "minus" takes one away and any other type adds one; the floor keeps the count
            // at 0, so "minus" on 0 ups gives max(0, -1) = 0.
            long ups = Math.max(0, UserHandlers.num(c.get("ups")) + ("minus".equals(r.param("type")) ? -1 : 1));
            Store.update("comments", c.get("id"), one("ups", ups));
            return UserHandlers.result(200, "ok", ups);
        });
        on("h=DeleteCommentHandler", r -> {
            Map<String, Object> c = Store.byId("comments", r.param("id"));
            // Only the author, found by the signed-in openId, may delete; any other caller, or an
            // unknown id, gets null.
            if (c == null || r.openId() == null || !r.openId().equals(c.get("openId"))) return null;
            Store.delete("comments", c.get("id"));
            return UserHandlers.result(200, "ok", null);
        });

        // HttpUtils.upload: multipart files "file0", "file1"...; the reply names where each is kept.
        StubServer.Handler upload = r -> {
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            // The boundary comes from the Content-Type header; without "boundary=" the reply is a
            // 400 result.
            String type = r.headers.getFirst("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) return UserHandlers.result(400, "no files", null);
            // ISO-8859-1 maps each byte to one char and back, so binary file bytes come through
            // the split and getBytes unchanged.
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            // 9 is the length of "boundary=", so "multipart/form-data; boundary=XyZ" splits on
            // "--XyZ"; the pieces include the preamble and the closing tail, which the checks
            // below skip.
            for (String part : body.split("--" + type.substring(b + 9))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"file");
                int file = part.indexOf("filename=\"");
                // A part is kept only if it has a header end, a filename, and a name starting with
                // file that lies inside the headers.
                if (head < 0 || name < 0 || file < 0 || name > head) continue;
                // name + 6 skips `name="`, so the field is for example file0.
                String field = part.substring(name + 6, part.indexOf('"', name + 6));
                // The number is FILES.size() + 1, taken before the put, so the first upload goes
                // to /files/1/<filename>; file + 10 skips `filename="`.
                String path = "/files/" + (FILES.size() + 1) + "/" + part.substring(file + 10, part.indexOf('"', file + 10));
                // The content runs from after the blank line to the part's end less two chars,
                // which drops the CRLF before the next boundary.
                FILES.put(path, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                reply.put(field, "http://files.example" + path);
            }
            // isEmpty is checked before code is added, so the code is 400 when no file part was
            // found and 200 otherwise.
            reply.put("code", reply.isEmpty() ? 400 : 200);
            return reply;
        };
        // Every upload host shares the one handler and the one FILES map, so files.example serves
        // back an upload from any of them.
        on("files.example /filesystem/file.s", upload);
        on("filesystem.upload.example /filesystem/file.s", upload);
        on("upload-host.example /filesystem/file.s", upload); // the translate screens' voice uploads
        on("filesystem.service.example /filesystem/file.s", upload);
        // Looks up the exact path; an unknown path gives null.
        on("files.example /files/*", r -> FILES.get(r.path));

        // QuanziDataMan: a user's new messages (since), or everyone's in an order, as circle messages.
        on("h=QueryQuanziMsgHandler", r -> {
            // Without order this lists one user's own comments newer than since; with an order it
            // lists everyone's comments, sorted and paged.
            String order = r.param("order");
            List<Map<String, Object>> comments = Store.list("comments");
            if (order == null) {
                // The user named by the userId field, or the signed-in user when it is empty or
                // "null".
                Map<String, Object> user = user(r, r.param("userId"));
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                // The test is strictly greater, so a comment made exactly at since (1000 and 1000)
                // is left out; this branch is not paged.
                for (Map<String, Object> c : comments)
                    if (user != null && String.valueOf(user.get("openId")).equals(c.get("openId"))
                            && UserHandlers.num(c.get("createTime")) > UserHandlers.num(r.param("since"))) out.add(c);
                return datas(msgs(sorted(out, "createTime", true)));
            }
            // Keeps only comments whose fromId is a user the signed-in user follows; with nobody
            // signed in, the friends lookup uses a null userId.
            if ("friends".equals(order)) {
                Map<String, Object> me = user(r, null);
                List<String> followed = new ArrayList<String>();
                for (Map<String, Object> f : Store.where("friends", "userId", me == null ? null : me.get("userId")))
                    followed.add(String.valueOf(f.get("toUserId")));
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> c : comments) if (followed.contains(String.valueOf(c.get("fromId")))) out.add(c);
                comments = out;
            }
            // Each comment's score is its author's coins plus credits summed over credititems, so
            // items {coins 5} and {credits 3} give 8; the score is written into the row.
            if ("score".equals(order)) {
                for (Map<String, Object> c : comments) {
                    long credits = 0;
                    for (Map<String, Object> i : Store.where("credititems", "openId", c.get("openId")))
                        credits += UserHandlers.num(i.get("coins")) + UserHandlers.num(i.get("credits"));
                    c.put("score", credits);
                }
            }
            // The time sort comes first and List.sort is stable, so after the second sort by ups
            // (hot) or score (any other order) ties stay newest first; latest and friends keep
            // only the time order.
            comments = sorted(comments, "createTime", true);
            if (!"latest".equals(order) && !"friends".equals(order)) comments = sorted(comments, "hot".equals(order) ? "ups" : "score", true);
            // Paged by from/size, then reshaped into circle messages.
            return datas(msgs(page(r, comments)));
        });
        on("h=QueryQuanziMsgUpsHandler", r -> {
            Map<String, Object> ups = new LinkedHashMap<String, Object>();
            for (String id : r.param("ids", "").split(",")) {
                Map<String, Object> c = Store.byId("comments", id);
                // Ups go out as strings keyed by the requested id; unknown ids are left out.
                if (c != null) ups.put(id, String.valueOf(UserHandlers.num(c.get("ups"))));
            }
            return one("ups", ups);
        });
        // The header of a user's page, as the signed-in user sees it.
        on("h=QueryQuanziIndexHandler", r -> {
            // me is the viewer, user is the page's owner (the viewer again when userId is empty);
            // an unknown owner gives null.
            Map<String, Object> me = user(r, null), user = user(r, r.param("userId"));
            if (user == null) return null;
            Object id = user.get("userId"), openId = user.get("openId");
            // person counts every comment on the owner's page, the owner's own included; toMe
            // counts those plus replies to the owner's comments, but none by the owner.
            int toMe = 0, person = 0;
            List<String> mine = new ArrayList<String>();
            for (Map<String, Object> c : Store.where("comments", "openId", openId)) mine.add(String.valueOf(c.get("id")));
            for (Map<String, Object> c : Store.list("comments")) {
                boolean onPage = "person".equals(c.get("source")) && String.valueOf(id).equals(String.valueOf(c.get("targetId")));
                if (onPage) person++;
                if ((onPage || mine.contains(String.valueOf(c.get("toTargetId")))) && !String.valueOf(openId).equals(c.get("openId"))) toMe++;
            }
            // type is 2 on one's own page, 0 when the viewer follows the owner, 1 otherwise.
            boolean self = me != null && String.valueOf(id).equals(String.valueOf(me.get("userId")));
            boolean following = me != null && follows(me.get("userId"), id);
            Map<String, Object> s = new LinkedHashMap<String, Object>();
            s.put("userId", id);
            // selfUserId is 0 when nobody is signed in.
            s.put("selfUserId", me == null ? 0 : me.get("userId"));
            s.put("userName", user.get("nickname"));
            s.put("userPhotoUrl", user.get("headImgUrl"));
            s.put("place", user.get("city"));
            s.put("type", self ? 2 : following ? 0 : 1);
            // friendCount counts whom the owner follows, toFriendCount who follows the owner.
            s.put("friendCount", Store.where("friends", "userId", id).size());
            s.put("toFriendCount", Store.where("friends", "toUserId", id).size());
            s.put("myCommentCount", mine.size());
            s.put("toMyCommentCount", toMe);
            s.put("personCommentCount", person);
            return one("data", s);
        });
        on("h=AddFriendHandler", r -> {
            Map<String, Object> me = user(r, null);
            // Needs a signed-in user and an existing target; follows() is checked first, so
            // following twice stores one row.
            if (me == null || Store.find("users", "userId", r.param("toUserId")) == null) return null;
            if (!follows(me.get("userId"), r.param("toUserId"))) {
                Map<String, Object> f = new LinkedHashMap<String, Object>();
                f.put("userId", me.get("userId"));
                // toUserId is stored as the number num gives, while follows() compares through
                // String.valueOf, so 12 and "12" still match.
                f.put("toUserId", UserHandlers.num(r.param("toUserId")));
                Store.insert("friends", f);
            }
            return UserHandlers.result(200, "ok", null);
        });
        on("h=DeleteFriendHandler", r -> {
            Map<String, Object> me = user(r, null);
            if (me == null) return null;
            for (Map<String, Object> f : Store.where("friends", "userId", me.get("userId")))
                if (String.valueOf(f.get("toUserId")).equals(r.param("toUserId"))) Store.delete("friends", f.get("id"));
            return UserHandlers.result(200, "ok", null);
        });
        // friends with side userId lists whom the user follows; QueryFansHandler swaps the sides
        // to list who follows the user.
        on("h=QueryFriendHandler", r -> friends(r, "userId", "toUserId"));
        on("h=QueryFansHandler", r -> friends(r, "toUserId", "userId"));

        // TopicDataMan: categories, topics by category and by author. A topic is a baike article of
        // channel "topic", so the baike detail opens it; the seed topics join the articles here.
        for (Map<String, Object> t : Store.list("topics")) {
            // This runs as part of register, not per request, so the seed topics share the baikes
            // rows and ids with the articles.
            t.put("channel", "topic");
            Store.insert("baikes", t);
        }
        on("h=QueryTopicCategoryHandler", r -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : Store.list("topiccategories")) {
                // topicNum counts the category's topics in baikes, the ones users create included.
                c.put("topicNum", ofCategory(c.get("code")).size());
                out.add(c);
            }
            return datas(out);
        });
        on("h=CreateTopicHandler", r -> {
            Map<String, Object> me = user(r, null);
            // 403 when nobody is signed in; 400 when the title is blank or the category code is
            // not in topiccategories.
            if (me == null) return UserHandlers.result(403, "请先登录", null);
            if (r.param("title", "").trim().isEmpty() || Store.find("topiccategories", "code", r.param("category")) == null)
                return UserHandlers.result(400, "请选择话题分类", null);
            Map<String, Object> t = new LinkedHashMap<String, Object>();
            t.put("title", r.param("title"));
            // The body is the title itself; there is no separate content field.
            t.put("content", r.param("title"));
            t.put("channel", "topic");
            t.put("topicCategory", r.param("category"));
            t.put("imgUrl", r.param("imgUrl"));
            // type is image only when imgUrl is present; the voice address goes into landpage and
            // its length into speakTime, the fields the baike media handler reads.
            t.put("type", r.param("imgUrl") == null ? "text" : "image");
            t.put("landpage", r.param("voiceUrl"));
            t.put("speakTime", UserHandlers.num(r.param("audioLength")));
            t.put("userId", me.get("userId"));
            t.put("userName", me.get("nickname"));
            t.put("photoUrl", me.get("headImgUrl"));
            t.put("openId", me.get("openId"));
            t.put("updateTime", System.currentTimeMillis());
            Store.insert("baikes", t);
            return UserHandlers.result(200, "操作成功", null);
        });
        on("h=QueryMyTopicHandler", r -> {
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            // ofCategory(null) gives every topic, and only the signed-in user's are kept.
            for (Map<String, Object> t : ofCategory(null)) if (String.valueOf(r.openId()).equals(t.get("openId"))) mine.add(t);
            return datas(page(r, sorted(mine, "updateTime", true)));
        });
        on("h=DeleteTopicHandler", r -> {
            Map<String, Object> t = Store.byId("baikes", r.param("id"));
            // Only a topic-channel row whose openId is the signed-in user's may be deleted;
            // anything else gets null.
            if (t == null || !"topic".equals(t.get("channel")) || r.openId() == null || !r.openId().equals(t.get("openId"))) return null;
            Store.delete("baikes", t.get("id"));
            return UserHandlers.result(200, "ok", null);
        });
        // An empty or missing type lists the topics of every category.
        on("h=QueryTopicByCategoryHandler", r -> datas(page(r, sorted(ofCategory(r.param("type", "").isEmpty() ? null : r.param("type")), "updateTime", true))));
    }

    /** The topics of a category; a null code gives all topics. */
    private static List<Map<String, Object>> ofCategory(Object code) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        // The code goes through String.valueOf but the stored topicCategory does not, so only a
        // string topicCategory can match.
        for (Map<String, Object> t : Store.where("baikes", "channel", "topic"))
            if (code == null || String.valueOf(code).equals(t.get("topicCategory"))) out.add(t);
        return out;
    }

    /** The user named by id, or the signed-in user when the id is empty or "null". */
    private static Map<String, Object> user(StubServer.Request r, String userId) {
        // The literal string "null" is treated like an empty id.
        if (userId == null || userId.isEmpty() || "null".equals(userId))
            return r.openId() == null ? null : Store.find("users", "openId", r.openId());
        return Store.find("users", "userId", userId);
    }

    /**
     * Both ids go through String.valueOf, so a numeric and a string id compare equal.
     */
    private static boolean follows(Object userId, Object toUserId) {
        for (Map<String, Object> f : Store.where("friends", "userId", userId))
            if (String.valueOf(f.get("toUserId")).equals(String.valueOf(toUserId))) return true;
        return false;
    }

    /** The users on the other side of the user's follows: whom they follow, or who follows them. */
    private static Object friends(StubServer.Request r, String side, String other) {
        Map<String, Object> user = user(r, r.param("userId"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        // With no user found, the friends lookup uses a null value.
        for (Map<String, Object> f : Store.where("friends", side, user == null ? null : user.get("userId"))) {
            Map<String, Object> u = Store.find("users", "userId", f.get(other));
            // Follows that point at a user not in users are skipped.
            if (u == null) continue;
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("toUserId", u.get("userId"));
            row.put("toUserName", u.get("nickname"));
            row.put("toUserPhotoUrl", u.get("headImgUrl"));
            out.add(row);
        }
        return datas(out);
    }

    /** The comments of the request's target, of the request's sources (a comma list; none means all). */
    private static List<Map<String, Object>> ofTarget(StubServer.Request r) {
        return ofSource(r, Store.where("comments", "targetId", r.param("targetId")));
    }

    private static List<Map<String, Object>> ofSource(StubServer.Request r, List<Map<String, Object>> rows) {
        // An empty or missing source field returns the same list unchanged.
        if (r.param("source", "").isEmpty()) return rows;
        // The source is compared through String.valueOf, so a comment with no source matches only
        // the source "null".
        List<String> sources = Arrays.asList(r.param("source").split(","));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : rows) if (sources.contains(String.valueOf(c.get("source")))) out.add(c);
        return out;
    }

    static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String field, boolean desc) {
        // Keys come from num, and the list is sorted in place and returned; List.sort is stable,
        // so equal keys keep their previous order.
        Comparator<Map<String, Object>> by = Comparator.comparingLong(m -> UserHandlers.num(m.get(field)));
        rows.sort(desc ? by.reversed() : by);
        return rows;
    }

    static <T> List<T> page(StubServer.Request r, List<T> rows) {
        // from is a row offset, not a page number (BookHandlers uses page * PAGE), and size
        // defaults to 20.
        return Store.page(rows, r.intParam("from", 0), r.intParam("size", 20));
    }

    /** Comments as circle messages. */
    private static List<Map<String, Object>> msgs(List<Map<String, Object>> comments) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : comments) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            // Only these fields are copied, and a field the comment lacks becomes a null entry.
            for (String k : new String[]{"id", "targetId", "fromId", "fromLabel", "fromImgUrl", "title", "content"}) m.put(k, c.get(k));
            // The comment's source becomes the message type, and its createTime becomes
            // updateTime.
            m.put("type", c.get("source"));
            m.put("updateTime", c.get("createTime"));
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> datas(List<?> rows) {
        // openId is removed from every map row in place before the rows are sent; other rows are
        // left as they are.
        for (Object row : rows) if (row instanceof Map) ((Map<?, ?>) row).remove("openId");
        return one("datas", rows);
    }

    /**
     * A one-key map, used both for the reply wrappers and for the partial rows given to
     * Store.update.
     */
    static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put(key, value);
        return m;
    }

    private CommentHandlers() {
    }
}
