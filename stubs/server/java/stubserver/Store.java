// Stand-in for the app's backend server logic (users, pet catalogue, tasks, VIP orders, upload host, CDN files):
// the real server can't be had and is not rebuilt; this keeps in-memory state from seed.json for runs and tests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    /** An answer with a code other than 200; data may carry details (e.g. the unpaid order). */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonElement data;

        ApiError(int code, String msg) {
            this(code, msg, JsonNull.INSTANCE);
        }

        ApiError(int code, String msg, JsonElement data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A file answer for the CDN side: content type and bytes. */
    record File(String type, byte[] bytes) {
    }

    private static final class User {
        String uuid, token, nickname, avatar, openid, account, password, cid;
        int visitor, signCount, reports;
        long gold, vipExpire, createTime;
        LocalDate lastSign, day;
        String lastViewed;
        final Map<String, Integer> task = new LinkedHashMap<>();
        final List<String> pets = new ArrayList<>();
    }

    private static final class Order {
        String no, userUuid, renewKey;
        boolean paid;
    }

    /** The keys of UserInfo.TaskData, all reset each day. */
    private static final String[] TASK_KEYS = {"signin_curr", "signin_over", "lottery_can", "lottery_already",
            "video_gold_curr", "video_gold_over", "open_pet_curr", "open_pet_over", "buy_pet_curr", "buy_pet_1_over",
            "buy_pet_2_over"};
    private static final Pattern PET_FILE = Pattern.compile("^(?:zhuochong/)?pet/(.+)_v([^/]+)\\.(zip|gif|json)$");
    private static final Pattern PROPERTY_FILE = Pattern.compile("^(?:zhuochong/)?property/.+");
    private static final Pattern APK_FILE = Pattern.compile("^(?:zhuochong/)?apk/.+\\.apk$");
    private static final Pattern IMAGE_FILE = Pattern.compile(".+\\.(png|jpe?g)$");

    private final JsonObject seed;
    private final Map<String, JsonObject> pets = new LinkedHashMap<>();      // id -> PetDetail
    private final Map<String, String> petIdByPid = new HashMap<>();
    private final Map<String, String> uploadKeyByPid = new HashMap<>();     // uploaded pet -> its zip key
    private final Map<String, List<String>> categoryPets = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>(), byUuid = new HashMap<>(), byVisitor = new HashMap<>(),
            byAccount = new HashMap<>(), byOpenid = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Long> qiniuTokens = new HashMap<>();         // upload token -> expiry (s)
    private final Map<String, File> uploads = new HashMap<>();             // upload key -> file
    private final Map<String, String[]> cids = new HashMap<>();            // app|device -> {cid, st, at}
    private final Map<String, String> cidByStAt = new HashMap<>();
    private final Map<String, Integer> events = new HashMap<>();
    private final Map<String, byte[]> petZips = new HashMap<>();
    private final Random random = new SecureRandom();
    private final byte[] apk;
    private int userSeq, orderSeq, nextPetId;

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("pets")) {
                JsonObject pet = e.getAsJsonObject();
                String id = str(pet, "id");
                pets.put(id, pet);
                petIdByPid.put(str(pet, "pid"), id);
                ids.add(id);
                nextPetId = Math.max(nextPetId, Integer.parseInt(id) + 1);
            }
            categoryPets.put(str(c.getAsJsonObject(), "id"), ids);
        }
        apk = ("stand-in apk, version " + seed.getAsJsonObject("version").get("version_code").getAsInt())
                .getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- API (ApiResponse answers)

    /** Answers API call name with {code,msg,data}; null when the name is not an endpoint. */
    synchronized JsonObject call(String name, Map<String, String> p) {
        return answer(() -> dispatch(name, p));
    }

    /** CocosConfig, wrapped like an API answer. */
    synchronized JsonObject cocosConfig() {
        return answer(() -> seed.getAsJsonObject("cocos").deepCopy());
    }

    private static JsonObject answer(Supplier<JsonElement> work) {
        try {
            JsonElement data = work.get();
            return data == null ? null : reply(200, "ok", data);
        } catch (ApiError e) {
            return reply(e.code, e.getMessage(), e.data);
        }
    }

    static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private JsonElement dispatch(String name, Map<String, String> p) {
        return switch (name) {
            case "login" -> login(p);
            case "accountRegister" -> register(p);
            case "getIndexData" -> indexData(optUser(p));
            case "searchPet" -> search(p);
            case "getTypeDataList" -> typeList(p);
            case "petDetail" -> petDetail(p);
            case "getRandPetList" -> randPets(p);
            case "checkVersion" -> checkVersion(p);
            case "getAdConfig" -> adConfig(p);
            case "discoverypage" -> discover(p);
            case "getAppCid" -> appCid(p);
            case "submitTask" -> submitTask(p);
            case "getSign" -> sign(need(p));
            case "getTaskCurr" -> taskCurr(need(p), p);
            case "getTaskGold" -> taskGold(need(p), p);
            case "lotteryCanAdd" -> lotteryCanAdd(need(p));
            case "lottery" -> lottery(need(p));
            case "experiencePet" -> experience(need(p));
            case "completeReport" -> obj("count", ++need(p).reports);
            case "syncUserExtraData" -> obj("user_info", userInfo(need(p)));
            case "updateNickname" -> nickname(need(p), p);
            case "updateAvatar" -> avatar(need(p), p);
            case "uploadPet" -> uploadPet(need(p), p);
            case "getUserPetList" -> userPets(need(p), p);
            case "getTaskList" -> taskList(need(p), p);
            case "logout" -> logout(need(p));
            case "buyVip" -> buyVip(need(p), p);
            case "checkOrderSuccess" -> checkOrder(need(p), p);
            default -> null;
        };
    }

    /** The user of a non-empty token; empty token -> 401, unknown token -> -10000 (account does not exist). */
    private User need(Map<String, String> p) {
        String token = p.getOrDefault("token", "");
        if (token.isEmpty()) {
            throw new ApiError(401, "请先登录");
        }
        User u = byToken.get(token);
        if (u == null) {
            throw new ApiError(-10000, "账号不存在");
        }
        roll(u);
        return u;
    }

    /** The user of the token when it is known; catalogue calls answer anonymously otherwise. */
    private User optUser(Map<String, String> p) {
        User u = byToken.get(p.getOrDefault("token", ""));
        if (u != null) {
            roll(u);
        }
        return u;
    }

    /** Starts a new day for the user: daily task counters and lottery count reset. */
    private void roll(User u) {
        LocalDate today = LocalDate.now();
        if (today.equals(u.day)) {
            return;
        }
        u.day = today;
        for (String k : TASK_KEYS) {
            u.task.put(k, 0);
        }
        u.task.put("lottery_can", seed.getAsJsonObject("lottery").get("base_count").getAsInt());
    }

    // ---------------------------------------------------------------- users

    private JsonObject login(Map<String, String> p) {
        String account = p.getOrDefault("account", "").trim();
        String openid = first(p, "openid", "code", "access_token");
        User u;
        boolean created = false;
        if (!account.isEmpty() || p.containsKey("password")) {
            u = byAccount.get(account);
            if (u == null || !u.password.equals(p.getOrDefault("password", ""))) {
                throw new ApiError(403, "账号或密码错误");
            }
        } else if (!openid.isEmpty()) {
            String key = p.getOrDefault("type", "wx") + ":" + openid;
            u = byOpenid.get(key);
            if (u == null) {
                u = newUser(0, "用户");
                u.openid = openid;
                byOpenid.put(key, u);
                created = true;
            }
        } else {
            String visitor = p.getOrDefault("visitor", "").trim();
            if (visitor.isEmpty()) {
                throw new ApiError(400, "缺少visitor参数");
            }
            u = byVisitor.get(visitor);
            if (u == null) {
                u = newUser(1, "游客");
                byVisitor.put(visitor, u);
                created = true;
            }
        }
        String cid = cidByStAt.get(p.getOrDefault("st", "0") + "|" + p.getOrDefault("at", "0"));
        if (cid != null) {
            u.cid = cid;
        }
        roll(u);
        JsonObject entity = new JsonObject();
        entity.add("base_info", baseInfo());
        String qiniu = "qn-" + hex(16);
        long expired = now() + 3600;
        qiniuTokens.put(qiniu, expired);
        JsonObject q = new JsonObject();
        q.addProperty("token", qiniu);
        q.addProperty("expired", expired);
        entity.add("qiniuToken", q);
        JsonObject info = userInfo(u);
        info.addProperty("new_user", created ? 1 : 0);
        entity.add("user_info", info);
        return entity;
    }

    private User newUser(int visitor, String namePrefix) {
        User u = new User();
        u.uuid = String.valueOf(100000 + ++userSeq);
        u.token = hex(20);
        u.visitor = visitor;
        u.nickname = namePrefix + u.uuid.substring(u.uuid.length() - 4);
        u.avatar = str(seed, "default_avatar");
        u.gold = seed.getAsJsonObject("gold").get("new_user").getAsLong();
        u.createTime = now();
        byToken.put(u.token, u);
        byUuid.put(u.uuid, u);
        return u;
    }

    private JsonObject register(Map<String, String> p) {
        String account = p.getOrDefault("account", "").trim();
        String password = p.getOrDefault("password", "");
        if (!account.matches("[A-Za-z0-9_]{4,20}")) {
            throw new ApiError(400, "账号需为4-20位字母、数字或下划线");
        }
        if (password.length() < 6) {
            throw new ApiError(400, "密码至少6位");
        }
        if (byAccount.containsKey(account)) {
            throw new ApiError(409, "账号已存在");
        }
        User u = newUser(0, "用户");
        u.account = account;
        u.password = password;
        byAccount.put(account, u);
        return obj("account", account, "uuid", u.uuid);
    }

    /** Deletes the account: its token, visitor id, account name and open id stop working. */
    private JsonElement logout(User u) {
        byToken.remove(u.token);
        byUuid.remove(u.uuid);
        byVisitor.values().remove(u);
        byAccount.values().remove(u);
        byOpenid.values().remove(u);
        return JsonNull.INSTANCE;
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("token", u.token);
        o.addProperty("uuid", u.uuid);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("openid", u.openid);
        o.addProperty("visitor", u.visitor);
        o.addProperty("account", u.account);
        o.addProperty("new_user", 0);
        o.addProperty("gold", u.gold);
        o.addProperty("sign_count", signCount(u));
        o.addProperty("is_sign", signedToday(u) ? 1 : 0);
        o.addProperty("is_vip", isVip(u) ? 1 : 0);
        o.addProperty("vip_expire_time", u.vipExpire);
        o.addProperty("create_time", String.valueOf(u.createTime));
        o.addProperty("cid", u.cid);
        o.add("fu", JsonNull.INSTANCE);
        JsonObject task = new JsonObject();
        u.task.forEach(task::addProperty);
        o.add("task_data", task);
        return o;
    }

    private boolean isVip(User u) {
        return u.vipExpire == -1 || u.vipExpire > now();
    }

    private boolean signedToday(User u) {
        return LocalDate.now().equals(u.lastSign);
    }

    /** The sign-in streak; it counts only while the last sign-in was today or yesterday. */
    private int signCount(User u) {
        return u.lastSign != null && !u.lastSign.isBefore(LocalDate.now().minusDays(1)) ? u.signCount : 0;
    }

    private JsonObject nickname(User u, Map<String, String> p) {
        String name = p.getOrDefault("nickname", "").trim();
        if (name.isEmpty() || name.length() > 16) {
            throw new ApiError(400, "昵称需为1-16个字");
        }
        u.nickname = name;
        return obj("nickname", name);
    }

    private JsonObject avatar(User u, Map<String, String> p) {
        String avatar = p.getOrDefault("avatar", "").trim();
        if (avatar.isEmpty()) {
            throw new ApiError(400, "缺少avatar参数");
        }
        u.avatar = avatar;
        return obj("avatar", avatar);
    }

    private JsonObject baseInfo() {
        JsonObject b = seed.getAsJsonObject("base_info").deepCopy();
        JsonArray hot = new JsonArray();
        for (JsonObject pet : pets.values()) {
            if (pet.get("is_hot").getAsInt() > 0) {
                hot.add(obj("id", str(pet, "id"), "pid", str(pet, "pid"), "name", str(pet, "name")));
            }
        }
        b.add("hot_pet_config", hot);
        return b;
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject pet(String id, User u) {
        JsonObject o = pets.get(id).deepCopy();
        o.addProperty("is_have", u != null && u.pets.contains(id));
        return o;
    }

    private JsonObject page(List<String> ids, int page, User u) {
        return page(ids, page, u, seed.get("page_size").getAsInt());
    }

    /** One page of pets (ListData): currpage, page_size, total, total_page, rows. */
    private JsonObject page(List<String> ids, int page, User u, int size) {
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            rows.add(pet(ids.get(i), u));
        }
        JsonObject o = new JsonObject();
        o.addProperty("currpage", page);
        o.addProperty("page_size", size);
        o.addProperty("total", ids.size());
        o.addProperty("total_page", (ids.size() + size - 1) / size);
        o.add("rows", rows);
        return o;
    }

    private static int pageArg(Map<String, String> p) {
        String v = first(p, "pageId", "page");
        try {
            int page = v.isEmpty() ? 1 : Integer.parseInt(v);
            if (page >= 1) {
                return page;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiError(400, "页码无效: " + v);
    }

    private JsonObject indexData(User u) {
        JsonObject o = new JsonObject();
        o.add("banner_list", seed.getAsJsonArray("banners").deepCopy());
        JsonArray types = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            String tid = str(c.getAsJsonObject(), "id");
            JsonArray rows = new JsonArray();
            categoryPets.get(tid).forEach(id -> rows.add(pet(id, u)));
            JsonObject t = obj("id", tid, "name", str(c.getAsJsonObject(), "name"));
            t.add("rows", rows);
            types.add(t);
        }
        o.add("type_list", types);
        return o;
    }

    private JsonObject search(Map<String, String> p) {
        String keyword = first(p, "keyword", "key", "name").toLowerCase();
        if (keyword.isEmpty()) {
            throw new ApiError(400, "请输入搜索关键词");
        }
        List<String> hits = new ArrayList<>();
        for (JsonObject pet : pets.values()) {
            if (str(pet, "name").toLowerCase().contains(keyword)) {
                hits.add(str(pet, "id"));
            }
        }
        // a search that asks for no page answers all its matches on page 1
        int size = first(p, "pageId", "page").isEmpty() ? Math.max(1, hits.size()) : seed.get("page_size").getAsInt();
        return page(hits, pageArg(p), optUser(p), size);
    }

    private JsonObject typeList(Map<String, String> p) {
        List<String> ids = categoryPets.get(p.getOrDefault("tid", ""));
        if (ids == null) {
            throw new ApiError(404, "分类不存在");
        }
        return page(ids, pageArg(p), optUser(p));
    }

    /** Pet detail by id (or pid); action=open adds the pet to the user's pets, paying its lock. */
    private JsonObject petDetail(Map<String, String> p) {
        String id = p.getOrDefault("id", "");
        if (!pets.containsKey(id)) {
            id = petIdByPid.getOrDefault(p.getOrDefault("pid", ""), id);
        }
        JsonObject pet = pets.get(id);
        if (pet == null) {
            throw new ApiError(404, "宠物不存在");
        }
        String action = p.getOrDefault("action", "");
        User u;
        if (action.isEmpty()) {
            u = optUser(p);
        } else if (action.equals("open")) {
            u = need(p);
            if (!u.pets.contains(id)) {
                int lockType = pet.get("lock_type").getAsInt();
                if (lockType == 3 && !isVip(u)) {
                    throw new ApiError(403, "开通VIP会员后可解锁");
                }
                if (lockType == 2 && !isVip(u)) {
                    long price = pet.get("lock_data").getAsLong();
                    if (u.gold < price) {
                        throw new ApiError(403, "金币不足");
                    }
                    u.gold -= price;
                }
                u.pets.add(id);
            }
        } else {
            throw new ApiError(400, "未知操作: " + action);
        }
        if (u != null) {
            u.lastViewed = id;
        }
        return obj("pet_detail", pet(id, u));
    }

    /** Random other pets: never the one given as id, or else the one the user last looked at. */
    private JsonObject randPets(Map<String, String> p) {
        User u = optUser(p);
        String exclude = p.getOrDefault("id", u == null ? "" : String.valueOf(u.lastViewed));
        List<String> ids = new ArrayList<>(pets.keySet());
        ids.remove(exclude);
        Collections.shuffle(ids, random);
        JsonArray rows = new JsonArray();
        ids.stream().limit(seed.get("rand_count").getAsInt()).forEach(id -> rows.add(pet(id, u)));
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        return o;
    }

    private JsonObject userPets(User u, Map<String, String> p) {
        List<String> ids = new ArrayList<>(u.pets);
        Collections.reverse(ids);
        return page(ids, pageArg(p), u);
    }

    /**
     * Adds a pet from a zip the user uploaded to the upload host; url is its key or its address under the
     * qiniu_domain, "zhuochong/" stripped or not.
     */
    private JsonObject uploadPet(User u, Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim();
        String email = p.getOrDefault("email", "").trim();
        String url = p.getOrDefault("url", "").trim();
        String domain = str(seed.getAsJsonObject("base_info"), "qiniu_domain");
        if (url.startsWith(domain)) {
            url = url.substring(domain.length());
        }
        if (name.isEmpty() || url.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "请填写名字、正确的邮箱和文件地址");
        }
        String key = uploads.containsKey(url) ? url : "zhuochong/" + url;
        if (!uploads.containsKey(key)) {
            throw new ApiError(404, "上传的文件不存在");
        }
        String id = String.valueOf(nextPetId++);
        String file = key.substring(key.lastIndexOf('/') + 1);
        JsonObject pet = new JsonObject();
        pet.addProperty("id", id);
        pet.addProperty("pid", "upload/" + id);
        pet.addProperty("name", file.replaceFirst("\\.zip$", ""));
        pet.addProperty("is_hot", 0);
        pet.addProperty("is_free", 1);
        pet.addProperty("lock_type", 0);
        pet.addProperty("lock_data", 0);
        pet.addProperty("online_time", now());
        pet.addProperty("res_version", "1");
        pet.addProperty("extra_data", url);
        pet.addProperty("uploader", name);
        pets.put(id, pet);
        petIdByPid.put("upload/" + id, id);
        uploadKeyByPid.put("upload/" + id, key);
        u.pets.add(id);
        return obj("id", id, "pid", "upload/" + id);
    }

    // ---------------------------------------------------------------- tasks, sign-in, lottery

    private JsonObject signEntity(User u, int award) {
        JsonObject o = new JsonObject();
        o.addProperty("award", award);
        o.addProperty("signCount", signCount(u));
        o.addProperty("isSign", signedToday(u) ? "1" : "0");
        o.addProperty("gold", u.gold);
        return o;
    }

    /** Signs in once a day: the streak grows on consecutive days (1..7, then again from 1). */
    private JsonObject sign(User u) {
        LocalDate today = LocalDate.now();
        if (today.equals(u.lastSign)) {
            throw new ApiError(403, "今天已经签到过了");
        }
        boolean streak = today.minusDays(1).equals(u.lastSign) && u.signCount < 7;
        u.signCount = streak ? u.signCount + 1 : 1;
        u.lastSign = today;
        int prize = signPrize(u);
        u.gold += prize;
        u.task.put("signin_curr", 1);
        u.task.put("signin_over", 1);
        return signEntity(u, prize);
    }

    private int signPrize(User u) {
        return seed.getAsJsonObject("base_info").getAsJsonObject("sign_in_config")
                .getAsJsonObject(String.valueOf(u.signCount)).get("prize").getAsInt();
    }

    private JsonObject task(Map<String, String> p, String... apis) {
        String key = p.getOrDefault("key", "");
        JsonElement t = seed.getAsJsonObject("tasks").get(key);
        if (t == null) {
            throw new ApiError(400, "任务不存在: " + key);
        }
        if (!List.of(apis).contains(str(t.getAsJsonObject(), "api"))) {
            throw new ApiError(400, "该任务不支持此操作: " + key);
        }
        return t.getAsJsonObject();
    }

    /**
     * Counts one step of a task (e.g. open_pet) up to its need_count. For the sign-in task (api getSign) the step is
     * the double of today's sign-in after a reward video: once a day, after getSign, today's prize again.
     */
    private JsonObject taskCurr(User u, Map<String, String> p) {
        JsonObject t = task(p, "getTaskCurr", "getSign");
        String curr = str(t, "curr_key");
        if (str(t, "api").equals("getSign")) {
            if (!signedToday(u)) {
                throw new ApiError(403, "今天还没有签到");
            }
            if (u.task.get(curr) > u.task.get(str(t, "over_key"))) {
                throw new ApiError(403, "今天已经领过双倍签到");
            }
            u.task.merge(curr, 1, Integer::sum);
            int prize = signPrize(u);
            u.gold += prize;
            return signEntity(u, prize);
        }
        if (u.task.get(curr) >= Integer.parseInt(str(t, "need_count"))) {
            throw new ApiError(403, "今日任务次数已满");
        }
        u.task.merge(curr, 1, Integer::sum);
        return signEntity(u, 0);
    }

    /** Claims a task's gold for one finished step; for video_gold-like tasks (api getTaskGold) the claim is the step. */
    private JsonObject taskGold(User u, Map<String, String> p) {
        JsonObject t = task(p, "getTaskCurr", "getTaskGold");
        String curr = str(t, "curr_key"), over = str(t, "over_key");
        if (u.task.get(over) >= Integer.parseInt(str(t, "need_count"))) {
            throw new ApiError(403, "今日任务已完成");
        }
        if (str(t, "api").equals("getTaskGold") && u.task.get(curr) <= u.task.get(over)) {
            u.task.put(curr, u.task.get(over) + 1);
        }
        if (u.task.get(curr) <= u.task.get(over)) {
            throw new ApiError(403, "任务尚未完成");
        }
        u.task.merge(over, 1, Integer::sum);
        int award = Integer.parseInt(str(t, "prize"));
        u.gold += award;
        JsonObject o = new JsonObject();
        o.addProperty("award", award);
        o.addProperty("video_gold_curr", u.task.get("video_gold_curr"));
        o.addProperty("video_gold_over", u.task.get("video_gold_over"));
        o.addProperty("gold", u.gold);
        return o;
    }

    private JsonObject lotteryCanAdd(User u) {
        if (u.task.get("lottery_can") >= seed.getAsJsonObject("lottery").get("max_count").getAsInt()) {
            throw new ApiError(403, "今日抽奖次数已达上限");
        }
        u.task.merge("lottery_can", 1, Integer::sum);
        return obj("lotteryCan", u.task.get("lottery_can"), "lottery_already", u.task.get("lottery_already"));
    }

    private JsonObject lottery(User u) {
        if (u.task.get("lottery_already") >= u.task.get("lottery_can")) {
            throw new ApiError(403, "没有抽奖次数了");
        }
        JsonArray prizes = seed.getAsJsonObject("lottery").getAsJsonArray("prizes");
        JsonObject o = prizes.get(random.nextInt(prizes.size())).getAsJsonObject().deepCopy();
        u.gold += o.get("gold").getAsInt();
        u.task.merge("lottery_already", 1, Integer::sum);
        o.addProperty("lotteryCan", u.task.get("lottery_can"));
        o.addProperty("lottery_already", u.task.get("lottery_already"));
        return o;
    }

    /** Experiencing a pet for gold (the app's "200金币" choice): the seed's price is taken from the user's gold. */
    private JsonObject experience(User u) {
        int price = seed.getAsJsonObject("gold").get("experience_pet").getAsInt();
        if (u.gold < price) {
            throw new ApiError(403, "金币不足");
        }
        u.gold -= price;
        return signEntity(u, -price);
    }

    /** The task list for the caller's channel, platform and app version, plus the user's task_data. */
    private JsonObject taskList(User u, Map<String, String> p) {
        JsonObject o = new JsonObject();
        int appVersion = intOr(p.get("appversion"), Integer.MAX_VALUE);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tasks").entrySet()) {
            JsonObject t = e.getValue().getAsJsonObject();
            if (listAllows(t, "apk_channel", p.get("apk_channel")) && listAllows(t, "platform", p.get("platform"))
                    && intOr(str(t, "version"), 0) <= appVersion) {
                o.add(e.getKey(), t.deepCopy());
            }
        }
        o.add("task_data", userInfo(u).get("task_data"));
        return o;
    }

    private static boolean listAllows(JsonObject t, String field, String value) {
        JsonArray list = t.getAsJsonArray(field);
        if (list == null || list.size() == 0 || value == null) {
            return true;
        }
        for (JsonElement e : list) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- VIP orders

    private JsonObject buyVip(User u, Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        JsonObject amounts = seed.getAsJsonObject("base_info").getAsJsonObject("vip_config").getAsJsonObject("amount_list");
        String renewKey = null;
        for (String k : amounts.keySet()) {
            if (k.equals(type) || str(amounts.getAsJsonObject(k), "type").equals(type)) {
                renewKey = k;
            }
        }
        if (type.isEmpty() || renewKey == null) {
            throw new ApiError(400, "无效的会员类型: " + type);
        }
        if (u.vipExpire == -1) {
            throw new ApiError(403, "您已是永久会员");
        }
        Order order = new Order();
        order.no = "ZC" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++orderSeq);
        order.userUuid = u.uuid;
        order.renewKey = renewKey;
        orders.put(order.no, order);
        JsonObject wx = seed.getAsJsonObject("wechat_pay");
        Map<String, String> pay = new TreeMap<>();
        pay.put("appid", str(wx, "appid"));
        pay.put("partnerid", str(wx, "partnerid"));
        // The prepayid is random hex here rather than one issued by WeChat Pay's unified order, so
        // the WeChat app cannot complete a payment with it. The only way an order becomes paid is
        // markOrderPaid, and the sign is still built the WeChat way: sorted fields, then key, MD5,
        // upper case.
        pay.put("prepayid", "wx" + hex(14));
        pay.put("noncestr", hex(16));
        pay.put("timestamp", String.valueOf(now()));
        pay.put("package", "Sign=WXPay");
        StringBuilder toSign = new StringBuilder();
        pay.forEach((k, v) -> toSign.append(k).append('=').append(v).append('&'));
        toSign.append("key=").append(str(wx, "key"));
        JsonObject o = new JsonObject();
        pay.forEach(o::addProperty);
        o.addProperty("sign", digest("MD5", toSign.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
        o.addProperty("order_no", order.no);
        return o;
    }

    /** Unpaid orders answer code 402 with status 0; a paid one answers 200 with the new VIP state. */
    private JsonObject checkOrder(User u, Map<String, String> p) {
        String no = first(p, "order_no", "orderNo");
        Order order = orders.get(no);
        if (order == null || !order.userUuid.equals(u.uuid)) {
            throw new ApiError(404, "订单不存在");
        }
        JsonObject o = obj("order_no", no, "status", order.paid ? 1 : 0);
        o.addProperty("is_vip", isVip(u) ? 1 : 0);
        o.addProperty("vip_expire_time", u.vipExpire);
        if (!order.paid) {
            throw new ApiError(402, "订单未支付", o);
        }
        return o;
    }

    /** Test hook (no HTTP route): the order counts as paid and its user becomes VIP. */
    synchronized boolean markOrderPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            return false;
        }
        User u = byUuid.get(order.userUuid);
        if (!order.paid && u != null) {
            JsonObject renew = seed.getAsJsonObject("base_info").getAsJsonObject("vip_config")
                    .getAsJsonObject("amount_list").getAsJsonObject(order.renewKey);
            int months = renew.get("month").getAsInt(), days = renew.get("day").getAsInt();
            if (months == 0 && days == 0) {
                u.vipExpire = -1;
            } else if (u.vipExpire != -1) {
                long from = Math.max(now(), u.vipExpire);
                u.vipExpire = LocalDateTime.ofInstant(Instant.ofEpochSecond(from), ZoneId.systemDefault())
                        .plusMonths(months).plusDays(days).atZone(ZoneId.systemDefault()).toEpochSecond();
            }
        }
        order.paid = true;
        return true;
    }

    // ---------------------------------------------------------------- app config

    /** UpdateInfo when appversion is below the seed's version_code, else null data. */
    private JsonElement checkVersion(Map<String, String> p) {
        int current = intOr(p.get("appversion"), -1);
        if (current < 0) {
            throw new ApiError(400, "缺少或无效的appversion参数");
        }
        JsonObject v = seed.getAsJsonObject("version");
        if (current >= v.get("version_code").getAsInt()) {
            return JsonNull.INSTANCE;
        }
        JsonObject info = v.deepCopy();
        info.remove("version_code");
        info.remove("min_version_code");
        info.addProperty("forceUpdate", current < v.get("min_version_code").getAsInt() ? 1 : 0);
        info.addProperty("md5", digest("MD5", apk));
        return info;
    }

    /** The channel's ad lists (AdSuperInfo), "default" for other channels; ads are closed for VIP users. */
    private JsonObject adConfig(Map<String, String> p) {
        String channel = p.getOrDefault("channel", "");
        if (channel.isEmpty()) {
            throw new ApiError(400, "缺少channel参数");
        }
        JsonObject all = seed.getAsJsonObject("ad_config");
        JsonObject o = (all.has(channel) ? all.getAsJsonObject(channel) : all.getAsJsonObject("default")).deepCopy();
        User u = optUser(p);
        if (u != null && isVip(u)) {
            o.addProperty("ad_close", 1);
        }
        return o;
    }

    private JsonObject discover(Map<String, String> p) {
        if (!"activity".equals(p.get("key"))) {
            throw new ApiError(400, "不支持的key: " + p.getOrDefault("key", ""));
        }
        JsonObject o = new JsonObject();
        o.add("activity", seed.getAsJsonArray("activities").deepCopy());
        return o;
    }

    /** One cid per app and device; st is the install time sent, at the time of first registration. */
    private JsonObject appCid(Map<String, String> p) {
        String app = p.getOrDefault("app", "");
        String device = first(p, "androidId", "oaid", "imei", "mac", "visitor");
        if (app.isEmpty() || device.isEmpty()) {
            throw new ApiError(400, "缺少app或设备标识");
        }
        String[] c = cids.computeIfAbsent(app + "|" + device, k -> new String[]{
                "c" + (100000 + cids.size() + 1), orNow(first(p, "ct", "create_time")), String.valueOf(now())});
        cidByStAt.put(c[1] + "|" + c[2], c[0]);
        return obj("cid", c[0], "st", c[1], "at", c[2]);
    }

    private JsonObject submitTask(Map<String, String> p) {
        String event = p.getOrDefault("event", "").trim();
        if (event.isEmpty()) {
            throw new ApiError(400, "缺少event参数");
        }
        int count = events.merge(p.getOrDefault("app", "") + "|" + event, 1, Integer::sum);
        return obj("event", event, "count", count);
    }

    /** Test hook (no HTTP route): how many times any app reported [event] through submitTask. */
    synchronized int submittedTasks(String event) {
        return events.entrySet().stream().filter(e -> e.getKey().endsWith("|" + event)).mapToInt(Map.Entry::getValue).sum();
    }

    /** PetConfigEntity for a pet: the seed's motion params and one actions_gif entry (state.gif) per state. */
    private JsonObject petConfig(String pid) {
        JsonObject template = seed.getAsJsonObject("pet_config");
        JsonObject config = template.getAsJsonObject("params").deepCopy();
        JsonArray gifs = new JsonArray();
        for (JsonElement a : template.getAsJsonArray("actions")) {
            JsonObject g = a.getAsJsonObject().deepCopy();
            g.addProperty("gif", str(g, "type") + ".gif");
            for (String k : new String[]{"left", "top", "x", "y"}) {
                if (!g.has(k)) {
                    g.addProperty(k, 0);
                }
            }
            gifs.add(g);
        }
        config.add("actions_gif", gifs);
        return obj("config", config);
    }

    // ---------------------------------------------------------------- upload host and CDN files

    /** A Qiniu-style form upload: needs an unexpired upload token; answers {key, hash} or a Qiniu error. */
    synchronized JsonObject upload(Map<String, String> fields, File file) {
        // The token is only looked up among those that login handed out and checked against its
        // one-hour expiry, unlike Qiniu, which verifies a signed upload policy made from the
        // account's keys. An empty key falls back to the file's etag, as Qiniu does when no key is
        // given.
        Long expiry = qiniuTokens.get(fields.getOrDefault("token", ""));
        if (expiry == null || expiry < now()) {
            return obj("error", expiry == null ? "bad token" : "expired token");
        }
        if (file == null || file.bytes().length == 0) {
            return obj("error", "file is empty");
        }
        String hash = etag(file.bytes());
        String key = fields.getOrDefault("key", "").isEmpty() ? hash : fields.get("key");
        uploads.put(key, file);
        return obj("key", key, "hash", hash);
    }

    /**
     * Files under the qiniu_domain: uploaded files by key; pet/{pid}_v{ver}.zip|.gif|.json (GIF zip, preview,
     * config); property/... (PetPropertyEntity, uploaded copy or default); apk/...; other .png/.jpg images.
     */
    synchronized File cdn(String key, Map<String, String> p) {
        if (uploads.containsKey(key)) {
            return uploads.get(key);
        }
        Matcher m = PET_FILE.matcher(key);
        if (m.matches()) {
            String pid = m.group(1);
            if (!petIdByPid.containsKey(pid)) {
                return null;
            }
            return switch (m.group(3)) {
                case "zip" -> new File("application/zip", uploads.containsKey(uploadKeyByPid.get(pid))
                        ? uploads.get(uploadKeyByPid.get(pid)).bytes() : petZips.computeIfAbsent(pid, k -> petZip()));
                case "gif" -> new File("image/gif", Assets.shape(Assets.nameColor(pid), "gif"));
                default -> json(answer(() -> petConfig(pid)));
            };
        }
        if (PROPERTY_FILE.matcher(key).matches()) {
            JsonObject property = seed.getAsJsonObject("pet_property").deepCopy();
            User u = optUser(p);
            property.add("userExtra", obj("gold", u == null ? 0 : u.gold, "isPetOpened", false));
            return json(property);
        }
        if (APK_FILE.matcher(key).matches()) {
            return new File("application/vnd.android.package-archive", apk);
        }
        if (IMAGE_FILE.matcher(key).matches()) {
            return new File("image/png", Assets.shape(Assets.nameColor(key), "png"));
        }
        return null;
    }

    /** The zip PetResourceLoader unpacks: one solid-shape GIF per state of the pet config, colour per state. */
    private byte[] petZip() {
        JsonArray actions = seed.getAsJsonObject("pet_config").getAsJsonArray("actions");
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (int i = 0; i < actions.size(); i++) {
            files.put(str(actions.get(i).getAsJsonObject(), "type") + ".gif",
                    Assets.shape(Assets.stateColor(i, actions.size()), "gif"));
        }
        return Assets.zip(files);
    }

    /** The cocos package: web-mobile/index.html, unpacked by CocosDownloadListener. */
    byte[] cocosZip() {
        int version = seed.getAsJsonObject("cocos").get("cocosVersion").getAsInt();
        return Assets.zip(Map.of("web-mobile/index.html", Assets.html("家园 v" + version, "stand-in cocos home page")));
    }

    // ---------------------------------------------------------------- helpers

    private static File json(JsonObject o) {
        return new File("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A JsonObject from name/value pairs (JSON trees, strings, numbers, booleans, null). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement e) {
                o.add((String) kv[i], e);
            } else if (v instanceof Number n) {
                o.addProperty((String) kv[i], n);
            } else if (v instanceof Boolean b) {
                o.addProperty((String) kv[i], b);
            } else {
                o.addProperty((String) kv[i], v == null ? null : v.toString());
            }
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.getOrDefault(k, "").trim();
            if (!v.isEmpty() && !v.equals("null")) {
                return v;
            }
        }
        return "";
    }

    private static int intOr(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String orNow(String s) {
        return s.isEmpty() || s.equals("0") ? String.valueOf(now()) : s;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static byte[] hash(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String algorithm, byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte x : hash(algorithm, data)) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** Qiniu's etag: url-safe base64 of 0x16+sha1 (one 4 MB block) or 0x96+sha1 of the blocks' sha1s. */
    private static String etag(byte[] data) {
        int block = 4 << 20;
        byte[] sha;
        byte prefix;
        if (data.length <= block) {
            prefix = 0x16;
            sha = hash("SHA-1", data);
        } else {
            prefix = (byte) 0x96;
            byte[] all = new byte[((data.length + block - 1) / block) * 20];
            for (int i = 0; i * block < data.length; i++) {
                byte[] part = java.util.Arrays.copyOfRange(data, i * block, Math.min(data.length, (i + 1) * block));
                System.arraycopy(hash("SHA-1", part), 0, all, i * 20, 20);
            }
            sha = hash("SHA-1", all);
        }
        byte[] out = new byte[21];
        out[0] = prefix;
        System.arraycopy(sha, 0, out, 1, 20);
        return Base64.getUrlEncoder().encodeToString(out);
    }
}
