/*
 * Stand-in for the app's back-end, which can't be had: the endpoints that the app's Retrofit
 * interfaces name (AccountApi, ProfileApi, ScoreApi, PgcApi, ReviewApi, UgcService, CoursePptApi …),
 * answered from an in-memory store seeded from store.json in the data folder and changed by the
 * calls. Every answer is the BizResponse envelope {data, code, msg}: code 200 is success, 500 a
 * refused request (message says why), NOT_VERIFIED a call that needs a session and has none,
 * DEVICE_LIMIT a login from one device too many. BackendServer carries it over HTTP.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Logger;

final class BackendApi {
    static final int OK = 200;
    static final int FAILED = 500;
    /** The code the app's ErrorCode.ERROR_AUTH_NOT_VERIFIED stands for. */
    static final int NOT_VERIFIED = 401;
    /** LoginFragment opens DeviceLimitDialog on this code. */
    static final int DEVICE_LIMIT = 1015001;
    /** The session travels in this header: JSON {"token": …}, set on login, sent back on each call. */
    static final String SESSION_HEADER = "authInfo";

    static final Logger LOG = Logger.getLogger("stubs.server");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A refused call: its code and message go into the envelope. */
    static final class BizError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        BizError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One call: its query, JSON body, the session's user (or null) and the headers to answer with. */
    static final class Call {
        final Map<String, String> query;
        final JsonObject body;
        final JsonObject client;
        JsonObject user;
        final Map<String, String> answerHeaders = new HashMap<>();

        Call(Map<String, String> query, JsonObject body, JsonObject client) {
            this.query = query;
            this.body = body == null ? new JsonObject() : body;
            this.client = client;
        }

        JsonObject user() {
            if (user == null) throw new BizError(NOT_VERIFIED, "登录已失效，请重新登录");
            return user;
        }

        int q(String name) {
            String v = query.get(name);
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new BizError(FAILED, "参数错误：" + name);
            }
        }

        int b(String name) {
            JsonElement v = body.get(name);
            if (v == null || v.isJsonNull()) throw new BizError(FAILED, "缺少参数：" + name);
            return v.getAsInt();
        }

        int b(String name, int fallback) {
            JsonElement v = body.get(name);
            return v == null || v.isJsonNull() ? fallback : v.getAsInt();
        }

        String text(String name) {
            JsonElement v = body.get(name);
            return v == null || v.isJsonNull() ? null : v.getAsString();
        }
    }

    private final JsonObject store;
    private final JsonObject settings;
    /** Finds an object of the given bucket ("public" or "private") by key: its file, or null. */
    private final BiFunction<String, String, Path> objects;
    private final Map<String, Function<Call, Object>> routes = new HashMap<>();
    private final Map<String, String[]> sentCodes = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    BackendApi(JsonObject store, BiFunction<String, String, Path> objects) {
        this.store = store;
        this.settings = store.getAsJsonObject("settings");
        this.objects = objects;
        for (String list : new String[]{"favorites", "stars", "practices", "boots"}) {
            if (!store.has(list)) store.add(list, new JsonArray());
        }
        routes.put("account/getValidateCode", this::sendCode);
        routes.put("account/login", this::login);
        routes.put("account/addPushInfo", c -> set(c.user(), "pushCode", required(c, "pushCode", 200)));
        routes.put("account/whetherAcquireExperientialVIP", this::vipQualification);
        routes.put("account/acquireExperientialVIP", this::acquireVip);
        routes.put("user/getMyProfile", this::profile);
        routes.put("user/updateUserDetail", this::updateUser);
        routes.put("favorite/add", c -> mark(c, "favorites", true));
        routes.put("favorite/cancel", c -> mark(c, "favorites", false));
        routes.put("star/add", c -> mark(c, "stars", true));
        routes.put("star/cancel", c -> mark(c, "stars", false));
        routes.put("review/addReview", this::addReview);
        routes.put("review/addReviewReply", this::addReply);
        routes.put("review/queryReviewList", this::reviews);
        routes.put("review/queryReviewReplyList", this::replies);
        routes.put("single/detail", this::singleDetail);
        routes.put("single/list", this::singleList);
        routes.put("score/detailV3", this::scoreDetail);
        routes.put("score/videoV2", this::scoreVideo);
        routes.put("scoreClause/list", c -> obj("dataList", score(c.q("scoreId"), 0).get("clauses")));
        routes.put("practice/addV2", this::addPractice);
        routes.put("practice/detailV3", this::practiceDetail);
        routes.put("artType/listV2", c -> store.get("artTypes"));
        routes.put("artType/bookTypeListV2", c -> obj("dataList", store.get("bookTypes")));
        routes.put("content/index", this::contentIndex);
        routes.put("content/teacherDemonstrationList", this::demonstrations);
        routes.put("course/getCourseList", c -> courses(c, false));
        routes.put("course/getMyCourseList", c -> courses(c, true));
        routes.put("course/hasCourseTab", c -> obj("hasCourseTab", c.user != null && c.user.getAsJsonArray("courseIds").size() > 0));
        routes.put("message/getUnReadMessageAmount", c -> obj("count", c.user().get("unreadMessages")));
        routes.put("index/activityDefault", this::examTab);
        routes.put("index/activityRecommend", c -> page(list(store.getAsJsonObject("exam"), "recommends", x -> true), c.q("startIndex"), c.q("limit")));
        routes.put("index/tabList", c -> obj("dataList", store.get("tabs")));
        routes.put("index/defaultV2", this::homeModules);
        routes.put("index/refreshStudyRecord", this::studyRecord);
        routes.put("index/ugc", this::ugcList);
        routes.put("index/startAdvertV2", this::advert);
        routes.put("product/getProductListHomePageRecommend", c -> obj("hasMore", false, "dataList", home().get("recommendProducts")));
        routes.put("coupon/getSourceCouponList", this::coupons);
        routes.put("couponActivity/appHomePageActivity/participated", this::couponActivity);
        routes.put("classWare/getClassware", this::classware);
        routes.put("ppt/directory", this::pptDirectory);
        routes.put("ppt/detail", c -> pptPages(ppt(c), c.b("page", 0), c.b("pageSize", 10)));
        routes.put("ugc/addUgcShow", this::addShow);
        routes.put("ugc/updateUgcShow", this::updateShow);
        routes.put("version/getVersion", this::version);
        routes.put("config", c -> store.get("config"));
        routes.put("support/getPatchInfo", c -> obj("patchInfo", store.get("patchInfo")));
        routes.put("event/bootstrap", c -> {
            store.getAsJsonArray("boots").add(c.body);
            return null;
        });
    }

    boolean knows(String path) {
        return routes.containsKey(path);
    }

    /** Runs one call; the answer is the envelope {data, code, msg}. */
    synchronized JsonObject handle(String path, Call call, String sessionHeader) {
        try {
            call.user = sessionUser(sessionHeader);
            Object data = routes.get(path).apply(call);
            return obj("data", data, "code", OK, "msg", "success");
        } catch (BizError e) {
            return obj("data", null, "code", e.code, "msg", e.getMessage());
        }
    }

    private JsonObject sessionUser(String header) {
        if (header == null || header.isEmpty()) return null;
        String token = header;
        if (header.startsWith("{")) {
            JsonElement t = JsonParser.parseString(header).getAsJsonObject().get("token");
            token = t == null || t.isJsonNull() ? null : t.getAsString();
        }
        Integer userId = sessions.get(token);
        return userId == null ? null : find("users", "userId", userId);
    }

    // ---- account

    private Object sendCode(Call c) {
        String phone = c.query.get("mobileNumber");
        if (phone == null || !phone.matches("1\\d{10}")) throw new BizError(FAILED, "请输入正确的手机号");
        JsonElement fixed = settings.getAsJsonObject("fixedCodes").get(phone);
        String code = fixed != null ? fixed.getAsString() : String.format("%06d", random.nextInt(1_000_000));
        long expires = System.currentTimeMillis() + settings.get("codeMinutes").getAsLong() * 60_000;
        sentCodes.put(phone, new String[]{code, String.valueOf(expires)});
        LOG.info("SMS to " + phone + ": verification code " + code);
        return "验证码已发送";
    }

    private Object login(Call c) {
        String phone = c.text("mobileNumber");
        String[] sent = sentCodes.get(phone);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(c.text("validateCode"))) {
            throw new BizError(FAILED, "验证码错误或已过期");
        }
        JsonObject user = find("users", "phoneNumber", phone);
        boolean first = user == null;
        if (first) {
            user = obj("userId", nextId("users", "userId"), "phoneNumber", phone, "nickName", "用户" + phone.substring(7),
                    "avatarUrl", "/static/avatar/default.png", "gender", 0, "birthday", "", "artBriefInfo", "",
                    "courseIds", new JsonArray(), "unreadMessages", 0, "devices", new JsonArray());
        }
        JsonElement device = c.client == null ? null : c.client.get("deviceId");
        JsonArray devices = user.getAsJsonArray("devices");
        if (device != null && !device.isJsonNull() && !devices.contains(device)) {
            if (devices.size() >= settings.get("maxDevices").getAsInt()) {
                throw new BizError(DEVICE_LIMIT, "登录设备数已达上限");
            }
            devices.add(device);
        }
        if (first) {
            store.getAsJsonArray("users").add(user);
            for (JsonElement gift : store.getAsJsonArray("newUserCoupons")) {
                JsonObject coupon = gift.getAsJsonObject().deepCopy();
                coupon.add("userId", user.get("userId"));
                coupon.addProperty("couponSource", 2);
                store.getAsJsonArray("coupons").add(coupon);
            }
        }
        sentCodes.remove(phone);
        if (c.text("pushCode") != null) user.addProperty("pushCode", c.text("pushCode"));
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("userId").getAsInt());
        c.answerHeaders.put(SESSION_HEADER, GSON.toJson(obj("token", token)));
        return obj("userId", user.get("userId"), "gender", user.get("gender"), "avatarUrl", user.get("avatarUrl"),
                "nickName", user.get("nickName"), "isFirstLoginApp", first,
                "hasCourse", user.getAsJsonArray("courseIds").size() > 0);
    }

    private static boolean isMember(JsonObject user) {
        String expire = str(user, "memberExpire");
        return user != null && !expire.isEmpty() && !LocalDate.parse(expire).isBefore(LocalDate.now());
    }

    private Object vipQualification(Call c) {
        JsonObject u = c.user();
        JsonObject vip = store.getAsJsonObject("vip");
        boolean taken = u.has("vipTaken");
        return obj("acquirable", !taken && !isMember(u), "tip", vip.get(taken ? "takenTip" : "tip"),
                "subTip", vip.get(taken ? "takenSubTip" : "subTip"));
    }

    private Object acquireVip(Call c) {
        JsonObject u = c.user();
        if (u.has("vipTaken")) throw new BizError(FAILED, "已领取过体验会员");
        if (isMember(u)) throw new BizError(FAILED, "你已是会员");
        u.addProperty("vipTaken", true);
        u.addProperty("memberExpire", LocalDate.now().plusDays(settings.get("vipDays").getAsInt()).toString());
        return null;
    }

    /** The newest version, for a client of an older one (the app offers any answer as an update), else nothing. */
    private Object version(Call c) {
        JsonObject latest = store.getAsJsonObject("appVersion");
        JsonElement mine = c.client == null ? null : c.client.get("appVersion");
        String[] a = str(latest, "version").split("\\."), b = (mine == null ? "0" : mine.getAsString()).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
            if (d != 0) return d > 0 ? latest : null;
        }
        return null;
    }

    // ---- user

    private Object profile(Call c) {
        JsonObject u = c.user();
        JsonObject p = store.getAsJsonObject("profile");
        boolean member = isMember(u);
        JsonObject info = obj("avatarUrl", u.get("avatarUrl"), "nickName", u.get("nickName"), "artBriefInfo", u.get("artBriefInfo"),
                "memberTerm", member ? "会员有效期至 " + str(u, "memberExpire") : "", "member", member,
                "isComplete", !str(u, "nickName").isEmpty() && !str(u, "birthday").isEmpty() && u.get("gender").getAsInt() != 0);
        // The membership words fit the user's state: a member, a term that has ended, or never a member.
        JsonObject words = p.getAsJsonObject("words").getAsJsonObject(member ? "member" : str(u, "memberExpire").isEmpty() ? "never" : "expired");
        for (String k : words.keySet()) info.add(k, words.get(k));
        for (String k : new String[]{"buyMemberUrl", "inviteFriendSkipUrl", "myUgcSkipUrl", "aiPracticeText", "unCompletedWord", "hasAIPracticeService"}) {
            info.add(k, p.get(k));
        }
        return obj("user", info, "modules", p.get("modules"));
    }

    private Object updateUser(Call c) {
        JsonObject u = c.user();
        String nickName = c.text("nickName");
        String birthday = c.text("birthday");
        if (nickName != null && (nickName.trim().isEmpty() || nickName.trim().length() > 16)) {
            throw new BizError(FAILED, "昵称需为 1-16 个字");
        }
        if (birthday != null) {
            try {
                if (LocalDate.parse(birthday).isAfter(LocalDate.now())) throw new DateTimeParseException("future", birthday, 0);
            } catch (DateTimeParseException e) {
                throw new BizError(FAILED, "生日格式错误");
            }
            u.addProperty("birthday", birthday);
        }
        if (nickName != null) u.addProperty("nickName", nickName.trim());
        if (c.text("avatarUrl") != null) u.addProperty("avatarUrl", c.text("avatarUrl"));
        return obj("nickName", u.get("nickName"), "avatarUrl", u.get("avatarUrl"), "birthday", u.get("birthday"));
    }

    // ---- favourites, stars

    /** Checks that an item of a known content type exists; other types are taken as they come. */
    private void checkContent(int contentType, int contentId) {
        JsonElement list = settings.getAsJsonObject("contentTypes").get(String.valueOf(contentType));
        if (list != null && find(list.getAsString(), "id", contentId) == null) throw new BizError(FAILED, "内容不存在");
    }

    private Object mark(Call c, String list, boolean add) {
        JsonObject u = c.user();
        int type = c.b("contentType");
        int id = c.b("contentId");
        checkContent(type, id);
        JsonObject mark = findMark(list, u, type, id);
        boolean favorites = list.equals("favorites");
        if (add && mark != null) throw new BizError(FAILED, favorites ? "已经收藏过了" : "已经点过赞了");
        if (!add && mark == null) throw new BizError(FAILED, favorites ? "还没有收藏" : "还没有点赞");
        if (add) {
            store.getAsJsonArray(list).add(obj("userId", u.get("userId"), "contentType", type, "contentId", id,
                    "contentParentId", c.b("contentParentId", 0)));
        } else {
            store.getAsJsonArray(list).remove(mark);
        }
        return null;
    }

    private JsonObject findMark(String list, JsonObject user, int type, int id) {
        if (user == null) return null;
        int userId = user.get("userId").getAsInt();
        for (JsonElement e : store.getAsJsonArray(list)) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("userId").getAsInt() == userId && m.get("contentType").getAsInt() == type && m.get("contentId").getAsInt() == id) return m;
        }
        return null;
    }

    private int countMarks(String list, int type, int id) {
        return list(store, list, m -> m.get("contentType").getAsInt() == type && m.get("contentId").getAsInt() == id).size();
    }

    // ---- reviews

    private Object addReview(Call c) {
        JsonObject u = c.user();
        int type = c.b("contentType");
        int contentId = c.b("contentId");
        String text = required(c, "reviewContent", 500);
        checkContent(type, contentId);
        int id = nextId("reviews", "id");
        store.getAsJsonArray("reviews").add(obj("id", id, "contentId", contentId, "contentType", type,
                "userId", u.get("userId"), "reviewContent", text, "reviewTime", LocalDateTime.now().format(TIME)));
        return obj("id", id);
    }

    private Object addReply(Call c) {
        JsonObject u = c.user();
        JsonObject review = find("reviews", "id", c.b("reviewId"));
        if (review == null) throw new BizError(FAILED, "评论不存在");
        String text = required(c, "replyContent", 500);
        JsonElement replyTo = review.get("userId");
        int replyId = c.b("reviewReplyId", 0);
        if (replyId != 0) {
            JsonObject reply = find("replies", "id", replyId);
            if (reply == null || !reply.get("reviewId").equals(review.get("id"))) throw new BizError(FAILED, "回复不存在");
            replyTo = reply.get("userId");
        }
        int id = nextId("replies", "id");
        store.getAsJsonArray("replies").add(obj("id", id, "reviewId", review.get("id"), "userId", u.get("userId"),
                "replyUserId", replyTo, "replyContent", text, "replyTime", LocalDateTime.now().format(TIME)));
        return obj("id", id);
    }

    private List<JsonObject> reviewsOf(int type, int contentId) {
        List<JsonObject> found = list(store, "reviews", r -> r.get("contentType").getAsInt() == type && r.get("contentId").getAsInt() == contentId);
        found.sort(Comparator.comparingInt((JsonObject r) -> r.get("id").getAsInt()).reversed());
        return found;
    }

    private JsonObject reviewItem(JsonObject r) {
        JsonObject author = find("users", "userId", r.get("userId").getAsInt());
        int replies = list(store, "replies", x -> x.get("reviewId").equals(r.get("id"))).size();
        return obj("id", r.get("id"), "contentId", r.get("contentId"), "replyCount", replies, "reviewContent", r.get("reviewContent"),
                "reviewUserId", r.get("userId"), "reviewUserNickName", author.get("nickName"),
                "reviewUserAvatarUrl", author.get("avatarUrl"), "reviewTime", r.get("reviewTime"));
    }

    private Object reviews(Call c) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject r : reviewsOf(c.q("contentType"), c.q("contentId"))) items.add(reviewItem(r));
        return page(items, c.q("startIndex"), c.q("limit"));
    }

    private Object replies(Call c) {
        JsonObject review = find("reviews", "id", c.q("reviewId"));
        if (review == null) throw new BizError(FAILED, "评论不存在");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject r : list(store, "replies", x -> x.get("reviewId").equals(review.get("id")))) {
            JsonObject author = find("users", "userId", r.get("userId").getAsInt());
            JsonObject to = find("users", "userId", r.get("replyUserId").getAsInt());
            items.add(obj("id", r.get("id"), "contentId", review.get("contentId"), "referReviewId", review.get("id"),
                    "replyUserId", r.get("replyUserId"), "replyUserNickName", to.get("nickName"), "replyContent", r.get("replyContent"),
                    "createUserId", r.get("userId"), "createUserNickName", author.get("nickName"),
                    "createUserAvatarUrl", author.get("avatarUrl"), "replyTime", r.get("replyTime")));
        }
        return page(items, c.q("startIndex"), c.q("limit"));
    }

    // ---- PGC

    private static final int PGC_COLLECTION = 21;
    private static final int PGC_SINGLE = 22;

    private Object singleDetail(Call c) {
        JsonObject s = find("singles", "id", c.q("singleId"));
        int collectionId = c.q("collectionId");
        if (s == null || (collectionId != 0 && s.get("collectionId").getAsInt() != collectionId)) throw new BizError(FAILED, "内容不存在");
        int id = s.get("id").getAsInt();
        s.addProperty("viewCount", s.get("viewCount").getAsInt() + 1);
        JsonObject col = find("collections", "id", s.get("collectionId").getAsInt());
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject r : reviewsOf(PGC_SINGLE, id)) {
            if (comments.size() < 3) comments.add(reviewItem(r));
        }
        boolean locked = s.get("memberOnly").getAsBoolean() && !isMember(c.user);
        return obj("singleTitle", s.get("singleTitle"), "isFavorited", findMark("favorites", c.user, PGC_SINGLE, id) != null,
                "isStar", findMark("stars", c.user, PGC_SINGLE, id) != null, "mediaType", s.get("mediaType"),
                "uploadUserName", s.get("uploadUserName"), "viewCount", s.get("viewCount"), "reviewCount", reviewsOf(PGC_SINGLE, id).size(),
                "starCount", countMarks("stars", PGC_SINGLE, id), "playUrls", locked ? null : s.get("playUrls"),
                "coverPicture", s.get("coverPicture"), "comments", comments,
                "collection", obj("id", col.get("id"), "collectionName", col.get("collectionName"), "description", col.get("description"),
                        "coverPicture", col.get("coverPicture"),
                        "isFavorited", findMark("favorites", c.user, PGC_COLLECTION, col.get("id").getAsInt()) != null));
    }

    private Object singleList(Call c) {
        int collectionId = c.q("collectionId");
        if (find("collections", "id", collectionId) == null) throw new BizError(FAILED, "合集不存在");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject s : list(store, "singles", x -> x.get("collectionId").getAsInt() == collectionId)) {
            boolean locked = s.get("memberOnly").getAsBoolean() && !isMember(c.user);
            items.add(obj("id", s.get("id"), "singleTitle", s.get("singleTitle"), "isLock", locked, "sort", s.get("sort"),
                    "mediaType", s.get("mediaType"), "playUrls", locked ? null : s.get("playUrls"),
                    "targetUrl", locked ? store.getAsJsonObject("vip").get("lockDialog").getAsString()
                            : "jalroria-music://pgc/contentDetail?albumId=" + collectionId + "&contentId=" + s.get("id"),
                    "coverPicture", s.get("coverPicture")));
        }
        items.sort(Comparator.comparingInt(s -> s.get("sort").getAsInt()));
        return obj("hasMore", false, "dataList", items);
    }

    // ---- scores and practice

    private static final int SCORE = 12;
    private static final int SCORE_VIDEO = 13;

    private JsonObject score(int scoreId, int bookId) {
        JsonObject s = find("scores", "id", scoreId);
        if (s == null || (bookId != 0 && s.get("bookId").getAsInt() != bookId)) throw new BizError(FAILED, "曲谱不存在");
        return s;
    }

    private String md5(String key) {
        Path file = objects.apply("private", key);
        if (file == null) return null;
        try (InputStream in = Files.newInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The score fields that ScoreDetailBean and the practice result's ScoreData share. */
    private JsonObject scoreData(JsonObject s, JsonObject user) {
        return obj("id", s.get("id"), "bookId", s.get("bookId"), "musicScoreTitle", s.get("musicScoreTitle"),
                "musicScorePictures", s.get("musicScorePictures"), "isFavorited", findMark("favorites", user, SCORE, s.get("id").getAsInt()) != null,
                "aiPracticePayUrl", s.get("aiPracticePayUrl"), "isDemoVideo", s.get("isDemoVideo"), "scoreResource", s.get("scoreResource"),
                "scoreResourceMd5", md5(s.get("scoreResource").getAsString()), "wit", s.get("wit"));
    }

    private Object scoreDetail(Call c) {
        JsonObject s = score(c.q("scoreId"), c.q("bookId"));
        JsonObject detail = scoreData(s, c.user);
        detail.add("midiUrl", s.get("midiUrl"));
        detail.add("musicXMLUrl", s.get("musicXMLUrl"));
        int latest = 0;
        if (c.user != null) {
            for (JsonObject p : list(store, "practices", p -> p.get("scoreId").equals(s.get("id")) && p.get("userId").equals(c.user.get("userId")))) {
                latest = p.get("practiceType").getAsInt();
            }
        }
        detail.addProperty("latestPracticeType", latest);
        return detail;
    }

    private Object scoreVideo(Call c) {
        JsonObject s = score(c.q("scoreId"), c.q("bookId"));
        JsonObject v = s.getAsJsonObject("video");
        if (v == null) throw new BizError(FAILED, "暂无示范视频");
        return obj("musicScoreTitle", s.get("musicScoreTitle"), "performer", v.get("performer"), "position", v.get("position"),
                "performerImg", v.get("performerImg"), "isFavorite", findMark("favorites", c.user, SCORE_VIDEO, s.get("id").getAsInt()) != null,
                "musicType", v.get("musicType"), "defaultType", v.get("defaultType"), "dataList", v.get("dataList"));
    }

    private static final String[] PRACTICE_SCORES = {"practiceScore", "intonationScore", "rhythmScore", "integrityScore", "fluencyScore", "forceScore"};

    private Object addPractice(Call c) {
        JsonObject u = c.user();
        JsonObject s = score(c.b("scoreId"), c.b("bookId", 0));
        JsonObject p = obj("id", nextId("practices", "id"), "userId", u.get("userId"), "scoreId", s.get("id"), "bookId", s.get("bookId"),
                "practiceType", c.b("practiceType"), "duration", c.b("duration", 0), "starCount", c.b("starCount", 0),
                "practiceJsonResultModels", c.body.get("practiceJsonResultModels"), "time", LocalDateTime.now().format(TIME));
        for (String k : PRACTICE_SCORES) {
            int v = c.b(k, 0);
            // -1: a score the practice mode does not rate (the self-test sends it for force)
            if (v < -1 || v > 100) throw new BizError(FAILED, "成绩数据无效");
            p.addProperty(k, v);
        }
        if (p.get("starCount").getAsInt() < 0 || p.get("starCount").getAsInt() > 5 || p.get("duration").getAsInt() < 0) {
            throw new BizError(FAILED, "成绩数据无效");
        }
        store.getAsJsonArray("practices").add(p);
        return obj("id", p.get("id"));
    }

    private Object practiceDetail(Call c) {
        JsonObject u = c.user();
        JsonObject p = find("practices", "id", c.q("practiceId"));
        if (p == null || !p.get("userId").equals(u.get("userId"))) throw new BizError(FAILED, "练习记录不存在");
        JsonElement models = p.get("practiceJsonResultModels");
        JsonObject first = models != null && models.isJsonArray() && models.getAsJsonArray().size() > 0
                ? models.getAsJsonArray().get(0).getAsJsonObject() : new JsonObject();
        int seconds = p.get("duration").getAsInt();
        JsonObject result = obj("id", p.get("id"), "practiceType", p.get("practiceType"),
                "duration", String.format("%02d:%02d", seconds / 60, seconds % 60), "starCount", p.get("starCount"),
                "scoreData", scoreData(find("scores", "id", p.get("scoreId").getAsInt()), u),
                "practiceJsonResultModel", first, "practiceJsonResultModels", models);
        for (String k : PRACTICE_SCORES) result.add(k, p.get(k));
        return result;
    }

    // ---- home, score tab, exam tab, courses

    private JsonObject home() {
        return store.getAsJsonObject("home");
    }

    private Object contentIndex(Call c) {
        int artType = c.b("artType");
        int bookType = c.b("contentType", 0);
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject b : list(store, "books", b -> b.get("artType").getAsInt() == artType && (bookType == 0 || b.get("bookType").getAsInt() == bookType))) {
            int id = b.get("id").getAsInt();
            boolean collected = c.user != null && !list(store, "favorites", f -> f.get("userId").equals(c.user.get("userId"))
                    && f.get("contentParentId").getAsInt() == id
                    && (f.get("contentType").getAsInt() == SCORE || f.get("contentType").getAsInt() == SCORE_VIDEO)).isEmpty();
            books.add(obj("bookType", b.get("bookType"), "id", id, "coverPicture", b.get("coverPicture"), "bookName", b.get("bookName"),
                    "author", b.get("author"), "publishHouse", b.get("publishHouse"), "isDemoVideo", b.get("isDemoVideo"),
                    "isCollected", collected, "tags", b.get("tags")));
        }
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject g : list(store, "bookGroups", g -> g.get("artType").getAsInt() == artType)) {
            groups.add(obj("id", g.get("id"), "bookGroupName", g.get("bookGroupName"), "vPictureUrl", g.get("vPictureUrl"),
                    "bookNumber", list(store, "books", b -> b.get("groupId").equals(g.get("id"))).size()));
        }
        return obj("bookGroupVOPageInfo", obj("hasMore", false, "dataList", groups),
                "bookVOPageInfo", page(books, c.b("startIndex", 0), c.b("limit", 10)), "artType", artType,
                "bannerList", store.get("scoreBanners"));
    }

    /** The books of an art type that have demonstration videos, a page of them. */
    private Object demonstrations(Call c) {
        int artType = c.b("artType");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject b : list(store, "books", b -> b.get("artType").getAsInt() == artType && b.get("isDemoVideo").getAsBoolean())) {
            items.add(obj("bookType", b.get("bookType"), "id", b.get("id"), "bookName", b.get("bookName"), "author", b.get("author"),
                    "authorPosition", b.get("authorPosition"), "publishHouse", b.get("publishHouse"), "isDemoVideo", true,
                    "coverPicture", b.get("coverPicture"), "viewCount", b.get("viewCount")));
        }
        return page(items, c.b("startIndex", 0), c.b("limit", 10));
    }

    private Object courses(Call c, boolean mine) {
        JsonArray bought = c.user == null ? new JsonArray() : c.user.getAsJsonArray("courseIds");
        if (mine) c.user();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject course : list(store, "courses", x -> !mine || bought.contains(x.get("courseId")))) {
            JsonObject item = course.deepCopy();
            item.addProperty("isBought", bought.contains(course.get("courseId")));
            items.add(item);
        }
        return page(items, c.b("startIndex"), c.b("limit"));
    }

    private Object examTab(Call c) {
        JsonObject exam = store.getAsJsonObject("exam");
        List<JsonObject> students = list(exam, "gradeStudents", s -> c.user != null && s.get("userId").equals(c.user.get("userId")));
        JsonObject recommends = page(list(exam, "recommends", x -> true), 0, 10);
        return obj("banners", exam.get("banners"), "columns", exam.get("columns"), "gradeStudents", students,
                "recommends", recommends.get("dataList"), "hasMore", recommends.get("hasMore"));
    }

    private Object studyRecord(Call c) {
        List<JsonObject> items = new ArrayList<>();
        List<JsonObject> practices = c.user == null ? new ArrayList<>()
                : list(store, "practices", p -> p.get("userId").equals(c.user.get("userId")));
        for (int i = practices.size() - 1; i >= 0 && items.size() < 10; i--) {
            JsonObject s = find("scores", "id", practices.get(i).get("scoreId").getAsInt());
            if (items.stream().anyMatch(x -> x.get("id").equals(s.get("id")))) continue;
            JsonObject book = find("books", "id", s.get("bookId").getAsInt());
            items.add(obj("id", s.get("id"), "popText", s.get("musicScoreTitle"), "pictureUrl", book.get("coverPicture"),
                    "targetUrl", "jalroria-music://score/scoreDetail?bookId=" + s.get("bookId") + "&scoreId=" + s.get("id")));
        }
        return obj("hasMore", false, "dataList", items);
    }

    private Object advert(Call c) {
        long now = System.currentTimeMillis();
        List<JsonObject> ads = list(store, "ads", a -> a.get("endShowTime").getAsLong() > now);
        return obj("isShow", !ads.isEmpty(), "pageInfo", obj("dataList", ads));
    }

    private Object coupons(Call c) {
        JsonObject u = c.user();
        int source = c.b("couponSource");
        long now = System.currentTimeMillis();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject coupon : list(store, "coupons", x -> x.get("userId").equals(u.get("userId")) && x.get("couponSource").getAsInt() == source)) {
            JsonObject item = coupon.deepCopy();
            item.addProperty("status", coupon.get("used").getAsBoolean() ? 4 : coupon.get("endTime").getAsLong() < now ? 0 : 1);
            items.add(item);
        }
        return obj("myCouponUrl", store.get("myCouponUrl"), "hasMore", false, "dataList", items);
    }

    private Object couponActivity(Call c) {
        JsonObject a = store.getAsJsonObject("couponActivity");
        return obj("activityId", a.get("activityId"), "targetUrl", a.get("targetUrl"),
                "participated", a.getAsJsonArray("participants").contains(c.user().get("userId")) ? 1 : 0);
    }

    // ---- course material

    private Object classware(Call c) {
        c.user();
        JsonObject w = find("classwares", "id", c.b("classwareId"));
        if (w == null) throw new BizError(FAILED, "课件不存在");
        return obj("classwareName", w.get("classwareName"), "coverPicture", w.get("coverPicture"), "classwareUrls", w.get("classwareUrls"));
    }

    private JsonObject ppt(Call c) {
        c.user();
        JsonObject ppt = find("ppts", "id", c.b("courseId"));
        if (ppt == null) throw new BizError(FAILED, "课件不存在");
        return ppt;
    }

    private Object pptDirectory(Call c) {
        JsonObject ppt = ppt(c);
        JsonArray slices = new JsonArray();
        for (JsonElement p : ppt.getAsJsonArray("pages")) slices.add(obj("mediaUrl", p.getAsJsonObject().get("sliceMediaUrl")));
        return obj("pptSliceList", slices, "pptDetail", pptPages(ppt, c.b("page", 0), c.b("pageSize", 10)));
    }

    private JsonObject pptPages(JsonObject ppt, int start, int size) {
        return obj("pptName", ppt.get("pptName"), "pptSlicePageInfo", page(list(ppt, "pages", x -> true), start, size));
    }

    // ---- UGC

    private static final int UGC = 90;

    /** The home modules, then the UGC grid (section 109) holding the first page of the shows. */
    private Object homeModules(Call c) {
        JsonArray modules = home().getAsJsonArray("modules").deepCopy();
        JsonObject first = ugcPage(c, 0, 20);
        modules.add(obj("moduleId", 109, "moduleName", "乐谱天堂", "sort", 9, "hasMore", first.get("hasMore"), "modules", first.get("dataList")));
        return obj("dataList", modules, "shareInfo", home().get("shareInfo"));
    }

    private Object ugcList(Call c) {
        return ugcPage(c, c.q("startIndex"), c.q("limit"));
    }

    private JsonObject ugcPage(Call c, int startIndex, int limit) {
        List<JsonObject> shows = list(store, "ugc", s -> s.get("isPublic").getAsInt() == 1
                || (c.user != null && s.get("userId").equals(c.user.get("userId"))));
        shows.sort(Comparator.comparingInt((JsonObject s) -> s.get("id").getAsInt()).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject s : shows) {
            int id = s.get("id").getAsInt();
            JsonObject author = find("users", "userId", s.get("userId").getAsInt());
            JsonArray urls = new JsonArray();
            for (JsonElement key : s.getAsJsonArray("contentUrls")) urls.add("/static/" + key.getAsString());
            items.add(obj("id", id, "targetUrl", "jalroria-music://ugc/play?id=" + id, "pictureUrl", str(s, "coverPicture").isEmpty() ? null : "/static/" + str(s, "coverPicture"),
                    "width", s.get("width"), "height", s.get("height"), "popText", s.get("textContent"), "nickName", author.get("nickName"),
                    "avatarUrl", author.get("avatarUrl"), "viewCount", s.get("viewCount"), "isStar", findMark("stars", c.user, UGC, id) != null,
                    "contentUrls", urls, "starCount", countMarks("stars", UGC, id), "reviewCount", reviewsOf(UGC, id).size()));
        }
        return page(items, startIndex, limit);
    }

    private Object addShow(Call c) {
        JsonObject u = c.user();
        String text = c.text("textContent") == null ? "" : c.text("textContent").trim();
        if (text.length() > 200) throw new BizError(FAILED, "文字不能超过 200 字");
        JsonElement urls = c.body.get("contentUrls");
        if (urls == null || !urls.isJsonArray() || urls.getAsJsonArray().size() == 0) throw new BizError(FAILED, "请先上传视频");
        for (JsonElement key : urls.getAsJsonArray()) {
            if (objects.apply("public", key.getAsString()) == null) throw new BizError(FAILED, "视频未上传完成");
        }
        int id = nextId("ugc", "id");
        store.getAsJsonArray("ugc").add(obj("id", id, "userId", u.get("userId"), "textContent", text, "contentUrls", urls,
                "mediaType", c.b("mediaType", 1), "coverPicture", c.text("coverPicture") == null ? "" : c.text("coverPicture"),
                "isPublic", c.b("isPublic", 0) == 1 ? 1 : 0, "duration", c.b("duration", 0), "viewCount", 0, "width", 0, "height", 0));
        return obj("id", id);
    }

    private Object updateShow(Call c) {
        JsonObject u = c.user();
        JsonObject s = find("ugc", "id", c.b("id"));
        if (s == null || !s.get("userId").equals(u.get("userId"))) throw new BizError(FAILED, "作品不存在");
        String text = c.text("textContent") == null ? "" : c.text("textContent").trim();
        if (text.length() > 200) throw new BizError(FAILED, "文字不能超过 200 字");
        s.addProperty("textContent", text);
        s.addProperty("isPublic", c.b("isPublic", 1) == 1 ? 1 : 0);
        return null;
    }

    // ---- helpers

    private static String required(Call c, String name, int maxLength) {
        String v = c.text(name) == null ? "" : c.text(name).trim();
        if (v.isEmpty() || v.length() > maxLength) throw new BizError(FAILED, "内容不能为空，且不超过 " + maxLength + " 字");
        return v;
    }

    private static Object set(JsonObject o, String name, String value) {
        o.addProperty(name, value);
        return null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement v = o == null ? null : o.get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** Builds a JSON object from name, value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return o;
    }

    private static List<JsonObject> list(JsonObject holder, String name, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : holder.getAsJsonArray(name)) {
            if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String list, String field, Object value) {
        JsonElement want = GSON.toJsonTree(value);
        for (JsonElement e : store.getAsJsonArray(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && (v.equals(want) || v.getAsString().equals(want.getAsString()))) return e.getAsJsonObject();
        }
        return null;
    }

    private int nextId(String list, String field) {
        int max = 0;
        for (JsonElement e : store.getAsJsonArray(list)) max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        return max + 1;
    }

    /** One page: the items from startIndex, at most limit of them, and whether more follow. */
    private static JsonObject page(List<JsonObject> items, int startIndex, int limit) {
        if (startIndex < 0 || limit <= 0) throw new BizError(FAILED, "分页参数错误");
        int from = Math.min(startIndex, items.size());
        int to = Math.min(items.size(), from + limit);
        return obj("hasMore", to < items.size(), "dataList", items.subList(from, to));
    }
}
