package com.mg.dspsc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend's function codes: each answers the envelope its caller parses, from the request's
 * fields, the user's data in {@link Store} and the {@link Catalog}. Generation requests become
 * tasks that move from queued (0) to generating (1) to done (3, with media made from their input)
 * or failed (2).
 */
final class Functions {
    private static final Pattern LINK = Pattern.compile("https?://\\S+");
    private static final int MAX_FILE_BYTES = 50 * 1024 * 1024;
    private static final int MAX_MEDIA_SECONDS = 600;
    private static final String[] MEDIA_FIELDS = {"url", "videoUrl", "contentList"};

    private final Store store;
    private final Catalog catalog;
    private final File root;
    private final ExecutorService worker = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "dspsc-server-task");
        t.setDaemon(true);
        return t;
    });
    private final Random random = new Random();
    /** file key of made media → the text it was made from. */
    final Map<String, String> madeFrom = new ConcurrentHashMap<>();
    /** audio task id (1057) → file key of the extracted sound. */
    private final Map<String, String> audios = new ConcurrentHashMap<>();
    private final Map<String, Fn> functions = new HashMap<>();

    interface Fn {
        JsonElement answer(Req r) throws IOException;
    }

    /** One request: its code, its fields and the user it comes from. */
    static final class Req {
        final String code;
        final JsonObject body;
        final Store.User user;

        Req(String code, JsonObject body, Store.User user) {
            this.code = code;
            this.body = body;
            this.user = user;
        }

        String str(String key) {
            return Store.string(body, key);
        }

        int integer(String key, int fallback) {
            try {
                return str(key).isEmpty() ? fallback : (int) Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        JsonObject obj(String key) {
            return body.has(key) && body.get(key).isJsonObject() ? body.getAsJsonObject(key) : new JsonObject();
        }

        JsonArray arr(String key) {
            return body.has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
        }
    }

    Functions(Store store, Catalog catalog, File root) {
        this.store = store;
        this.catalog = catalog;
        this.root = root;
        // catalogue
        functions.put("1018", this::tools);
        functions.put("1197", this::styles);
        functions.put("1198", r -> ok(catalog.array("examples", "types")));
        functions.put("1209", r -> env1(catalog.array("examples", "types")));
        functions.put("1210", r -> env1(examples(r.str("type_id"))));
        functions.put("1184", r -> env1(examples(r.str("cat_id"))));
        functions.put("1187", this::textExamples);
        functions.put("1206", r -> ok(strategies(null)));
        functions.put("1207", this::strategyDetail);
        functions.put("1178", r -> {
            JsonObject o = ok(null);
            o.add("anchors", catalog.array("anchors", "anchors"));
            return o;
        });
        functions.put("1179", r -> {
            JsonObject o = env1(null);
            o.add("items", catalog.array("anchors", "types"));
            return o;
        });
        functions.put("13007", r -> {
            JsonObject o = page(or(catalog.get("backdrops", r.str("type")), new JsonArray()).getAsJsonArray(), r);
            o.addProperty("code", 0);
            return o;
        });
        functions.put("1076", r -> {
            JsonArray all = new JsonArray();
            for (Map.Entry<String, JsonElement> e : catalog.get("backdrops").getAsJsonObject().entrySet()) {
                all.addAll(e.getValue().getAsJsonArray());
            }
            return page(all, r);
        });
        functions.put("1058", r -> {
            JsonObject data = new JsonObject();
            data.add("record", catalog.array("luxury", "classes"));
            return ok(data);
        });
        functions.put("1059", this::luxuryTemplates);
        functions.put("1132", this::movieSamples);
        functions.put("10201", this::products);
        functions.put("1208", this::materials);
        functions.put("musicTypes", r -> {
            JsonObject o = env1(null);
            o.add("items", catalog.array("music"));
            return o;
        });
        functions.put("1081", this::routes);
        // text made from the request's text
        functions.put("1034", r -> ok(storyboards(r.str("text"), false)));
        functions.put("1023", this::redraw);
        functions.put("sensitiveCheck", r -> {
            checkWords(r.str("text"), "true".equals(r.str("aiStyle")));
            return ok(null);
        });
        // media made from the request
        functions.put("13023", this::draw);
        functions.put("1050", this::emojiPictures);
        functions.put("1055", this::dubbing);
        functions.put("1036", this::work);
        functions.put("13005", this::preview);
        functions.put("1069", this::preview);
        functions.put("1191", this::serviceQrCode);
        functions.put("videoParse", r -> parsed(r, false));
        functions.put("copyExtract", r -> parsed(r, true));
        functions.put("recordTrans", this::transcribe);
        functions.put("1057", this::extractSound);
        // tasks
        functions.put("13010", r -> createTask(r, "video", r.obj("synthRequest").has("text") ? "图文成片" : "视频"));
        functions.put("13011", this::storyboardTask);
        functions.put("13016", r -> createTask(r, "video", "视频二创"));
        functions.put("1062", r -> createTask(r, "subtitle", "视频去字幕"));
        functions.put("1031", r -> page(tasks(r.user, "video"), r));
        functions.put("1066", r -> {
            JsonObject o = page(tasks(r.user, "subtitle"), r);
            o.add("data", o.getAsJsonObject("data").get("records"));
            return o;
        });
        functions.put("1037", this::renameOrUnregister);
        functions.put("1067", r -> rename(r));
        functions.put("1038", r -> delete(r));
        functions.put("1068", r -> delete(r));
        functions.put("1073", this::taskInput);
        functions.put("1074", r -> createTask(r, "video", "视频")); // the work made again from its edited copy
        functions.put("1094", r -> {
            task(r, r.str("id"));
            return ok(null);
        });
        // account, quota, orders: nothing grants VIP, points or payment
        functions.put("1180", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("able_remain_video_duration", "0");
            data.addProperty("remainVideoDurationStr", "0秒");
            return ok(data);
        });
        functions.put("10006", r -> {
            JsonObject detail = new JsonObject();
            detail.addProperty("sellgroup", 3);
            detail.addProperty("remainingfree", 0.0);
            detail.addProperty("remainingquantity", 0.0);
            detail.addProperty("oil", 0.0);
            JsonArray list = new JsonArray();
            list.add(detail);
            JsonObject data = new JsonObject();
            data.add("numberdetail", list);
            return ok(data);
        });
        functions.put("10093", this::usageHistory);
        functions.put("usage", r -> {
            JsonObject record = new JsonObject();
            record.addProperty("id", store.nextId());
            record.addProperty("title", "使用工具" + r.str("tool"));
            record.addProperty("points", 0.0);
            record.addProperty("flag", "expend");
            record.addProperty("createTime", String.format(Locale.ROOT, "%tF %<tT", System.currentTimeMillis()));
            r.user.usage.add(0, record);
            return ok(null);
        });
        functions.put("1127", r -> {
            JsonObject o = ok(null);
            o.addProperty("out_trade_no", order(r, r.str("productName"), r.str("fee")));
            return o;
        });
        functions.put("10404", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("outtradeno", order(r, r.str("productname").isEmpty() ? r.str("productid") : r.str("productname"), r.str("fee")));
            return ok(data);
        });
        functions.put("1009", this::bills);
        functions.put("1128", r -> {
            // never paid: an order of this server waits for its payment, any other does not exist
            JsonObject result = new JsonObject();
            result.addProperty("out_trade_no", r.str("out_trade_no"));
            result.addProperty("orderStatus", store.orders.containsKey(r.str("out_trade_no")) ? "WAIT_BUYER_PAY" : "TRADE_NOT_EXIST");
            JsonObject o = ok(null);
            o.add("result", result);
            return o;
        });
        functions.put("coupon", r -> {
            // a user who left an order unpaid is offered one coupon, kept until it ends
            JsonArray list = new JsonArray();
            boolean unpaid = store.orders.values().stream().anyMatch(o -> r.user.id.equals(Store.string(o, "userid")));
            JsonObject coupon = unpaid ? store.coupons.computeIfAbsent(r.user.id, id -> comebackCoupon()) : null;
            if (coupon != null && Long.parseLong(Store.string(coupon, "end_time")) > System.currentTimeMillis() / 1000) {
                list.add(coupon);
            }
            JsonObject o = env1(null);
            o.add("coupo", list);
            return o;
        });
        functions.put("ban", r -> {
            JsonObject user = new JsonObject();
            user.addProperty("userid", r.user.id);
            user.addProperty("status", "0");
            JsonArray users = new JsonArray();
            users.add(user);
            JsonObject o = env1(null);
            o.add("users", users);
            return o;
        });
        functions.put("feedback", r -> {
            JsonObject entry = r.body.deepCopy();
            entry.remove("base");
            entry.addProperty("userid", r.user.id);
            store.feedback.add(entry);
            return ok(null);
        });
        functions.put("smsCode", r -> {
            String phone = r.str("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Refusal(400, "400", "手机号格式不正确");
            }
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            store.smsCodes.put(phone, code);
            return ok(null);
        });
        functions.put("bindPhone", r -> {
            Store.User user = signedIn(r);
            useSmsCode(r.str("phone"), r.str("code"), "验证码不正确!");
            user.phone = r.str("phone");
            return ok(null);
        });
        functions.put("1001", this::signIn);
        functions.put("1006", r -> ok(account(signedIn(r))));
        functions.put("1201", r -> ok(catalog.get("config")));
        functions.put("1202", r -> ok(null));
        functions.put("1203", r -> ok(null));
        functions.put("1204", r -> ok(null));
        functions.put("1205", r -> {
            // no newer version than the one asking
            JsonObject data = new JsonObject();
            data.addProperty("versionCode", r.integer("versionCode", 0));
            data.addProperty("versionName", "");
            data.addProperty("content", "");
            data.addProperty("url", "");
            return ok(data);
        });
        functions.put("1211", r -> ok(catalog.get("fonts")));
        functions.put("ocr", this::recognize);
        functions.put("1185", r -> {
            store.signOut(r.user);
            return ok(null);
        });
    }

    /** The answer of a function code; a Refusal for codes unknown. */
    JsonElement answer(Req r) throws IOException {
        Fn fn = functions.get(r.code);
        if (fn == null) {
            throw new Refusal(404, "404", "未知的功能:" + r.code);
        }
        return fn.answer(r);
    }

    // ---------------------------------------------------------------- envelopes

    /** {code: 200, message, data}. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "success");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** {status, descinfo, data}. */
    static JsonObject env1(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("descinfo", "success");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonElement or(JsonElement e, JsonElement fallback) {
        return e == null ? fallback : e;
    }

    /**
     * One page of list: {code: 200, data: {record, records, count, pageNo, pageSize}}; the page is
     * read from pageNo, page, pageNum or currentPage (from 1), its size from pageSize.
     */
    private static JsonObject page(JsonArray list, Req r) {
        int number = r.integer("pageNo", r.integer("page", r.integer("pageNum", r.integer("currentPage", 1))));
        int size = Math.max(1, r.integer("pageSize", 20));
        JsonArray part = new JsonArray();
        for (int i = (Math.max(1, number) - 1) * size; i < list.size() && part.size() < size; i++) {
            part.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("record", part);
        data.add("records", part);
        data.addProperty("count", String.valueOf(list.size()));
        data.addProperty("pageNo", String.valueOf(number));
        data.addProperty("pageSize", String.valueOf(size));
        return ok(data);
    }

    // ---------------------------------------------------------------- catalogue

    private JsonElement tools(Req r) {
        String content = r.str("content");
        JsonElement data = catalog.get("tools", content);
        if (data == null) {
            throw new Refusal(404, "404", "没有这项内容:" + content);
        }
        return ok(data);
    }

    private JsonElement styles(Req r) {
        String content = r.str("content");
        // the drawing samples of one type: none for a type without samples
        JsonElement data = "twAiimgSample".equals(content)
                ? or(catalog.get("styles", content, r.str("type_id")), new JsonArray()) : catalog.get("styles", content);
        if (data == null) {
            throw new Refusal(404, "404", "没有这项内容:" + content);
        }
        return ok(data);
    }

    /** The example videos of one category, as [{cat_id, cat_name, list}]. */
    private JsonArray examples(String typeId) {
        JsonArray results = new JsonArray();
        for (JsonElement t : catalog.array("examples", "types")) {
            String id = Store.string(t.getAsJsonObject(), "id");
            if (!typeId.isEmpty() && !typeId.equals(id)) {
                continue;
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : catalog.array("examples", "examples")) {
                if (id.equals(Store.string(e.getAsJsonObject(), "cat_id"))) {
                    list.add(e);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("cat_id", id);
            result.addProperty("cat_name", Store.string(t.getAsJsonObject(), "name"));
            result.add("list", list);
            results.add(result);
        }
        return results;
    }

    /** The example texts of a category; of all categories for "0" (no category) or one unknown. */
    private JsonElement textExamples(Req r) {
        JsonElement one = catalog.get("examples", "textExamples", r.str("cat_id"));
        if (one != null) {
            return ok(one);
        }
        JsonArray all = new JsonArray();
        for (Map.Entry<String, JsonElement> e : catalog.get("examples", "textExamples").getAsJsonObject().entrySet()) {
            all.addAll(e.getValue().getAsJsonArray());
        }
        return ok(all);
    }

    /** The products of one producttype ("101" memberships, "102" fuel packs), or all. */
    private JsonElement products(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement p : catalog.array("products")) {
            String type = r.str("producttype");
            if (type.isEmpty() || type.equals(Store.string(p.getAsJsonObject(), "producttype"))) {
                list.add(p);
            }
        }
        JsonObject o = env1(list);
        o.addProperty("code", 200);
        return o;
    }

    private JsonArray strategies(String id) {
        JsonArray list = new JsonArray();
        for (JsonElement s : catalog.array("strategies")) {
            JsonObject o = s.getAsJsonObject();
            if (id == null) {
                o.remove("styles");
                o.remove("bgs");
                list.add(o);
            } else if (id.equals(Store.string(o, "id"))) {
                list.add(o);
            }
        }
        return list;
    }

    private JsonElement strategyDetail(Req r) {
        JsonArray found = strategies(r.str("type_id"));
        if (found.size() == 0) {
            throw new Refusal(404, "404", "没有这个策略");
        }
        JsonObject s = found.get(0).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.add("styles", s.get("styles"));
        data.add("bgs", s.get("bgs"));
        return ok(data);
    }

    private JsonElement luxuryTemplates(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement t : catalog.array("luxury", "templates")) {
            if (r.str("type").equals(Store.string(t.getAsJsonObject(), "typeCode"))) {
                list.add(t);
            }
        }
        JsonObject data = new JsonObject();
        data.add("recordList", page(list, r).getAsJsonObject("data").get("record"));
        return ok(data);
    }

    private JsonElement movieSamples(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement s : catalog.array("samples")) {
            if (Store.string(s.getAsJsonObject(), "title").contains(r.str("title"))) {
                list.add(s);
            }
        }
        return ok(page(list, r).getAsJsonObject("data").get("record"));
    }

    private JsonElement materials(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement m : catalog.array("materials", "materials")) {
            String type = r.str("type");
            if (type.isEmpty() || type.equals(Store.string(m.getAsJsonObject(), "type"))) {
                list.add(m);
            }
        }
        return page(list, r);
    }

    /** The subtitle-removal routes, busy while they have tasks not yet done. */
    private JsonElement routes(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalog.array("routes")) {
            JsonObject route = e.getAsJsonObject();
            int waiting = 0;
            for (Store.Task t : store.tasks) {
                if ("subtitle".equals(t.kind) && t.status < 2 && Store.string(route, "route").equals(Store.string(t.input, "route"))) {
                    waiting++;
                }
            }
            route.addProperty("status", waiting == 0 ? "idle" : "busy");
            route.addProperty("waiting", waiting);
            list.add(route);
        }
        JsonObject data = new JsonObject();
        data.add("routeStatuses", list);
        return ok(data);
    }

    // ---------------------------------------------------------------- texts and words

    /** Refuses a text that holds sensitive words (with aiStyle also the words refused in pictures). */
    void checkWords(String text, boolean aiStyle) {
        List<String> found = new ArrayList<>();
        JsonArray words = catalog.array("words", "sensitive");
        if (aiStyle) {
            words.addAll(catalog.array("words", "image"));
        }
        for (JsonElement w : words) {
            if (text != null && text.contains(w.getAsString())) {
                found.add(w.getAsString());
            }
        }
        if (!found.isEmpty()) {
            throw new Refusal(400, "400", "内容包含敏感词", found);
        }
    }

    Map<String, String> synonyms() {
        Map<String, String> map = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : catalog.get("words", "synonyms").getAsJsonObject().entrySet()) {
            map.put(e.getKey(), e.getValue().getAsString());
        }
        return map;
    }

    List<String> connectives() {
        List<String> list = new ArrayList<>();
        for (JsonElement e : catalog.array("words", "connectives")) {
            list.add(e.getAsString());
        }
        return list;
    }

    /** One storyboard per sentence (20 at most); with pictures, each drawn from its prompt. */
    private JsonArray storyboards(String text, boolean pictures) throws IOException {
        checkWords(text, true);
        JsonArray list = new JsonArray();
        List<String> sentences = Texts.sentences(text);
        for (int i = 0; i < sentences.size() && i < 20; i++) {
            String s = sentences.get(i);
            List<String> keys = Texts.keywords(s, 3);
            JsonObject board = new JsonObject();
            board.addProperty("screenWords", s);
            board.addProperty("screenPrompt", keys.isEmpty() ? s : String.join("，", keys) + "，插画");
            board.addProperty("roleDesc", keys.isEmpty() ? "" : keys.get(0));
            board.addProperty("roleDesclist", "");
            if (pictures) {
                board.addProperty("picUrl", picture(Store.string(board, "screenPrompt"), 360, 640));
            }
            list.add(board);
        }
        return list;
    }

    /** 1023: the given storyboards again, each with a picture drawn from its prompt. */
    private JsonElement redraw(Req r) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : r.arr("contentList")) {
            JsonObject board = e.getAsJsonObject();
            String prompt = Store.string(board, "screenPrompt");
            checkWords(prompt, true);
            board.addProperty("picUrl", picture(prompt + Store.string(board, "screenWords"), prompt, 360, 640));
            list.add(board);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- media

    /** A picture drawn from text, kept under made/; its file URL. */
    String picture(String text, int width, int height) throws IOException {
        return picture(text, text, width, height);
    }

    /** A picture drawn from seed, whose words (for the text recognition) are words. */
    private String picture(String seed, String words, int width, int height) throws IOException {
        String key = "made/pic_" + Integer.toHexString((seed + width + "x" + height).hashCode()) + ".png";
        File f = new File(root, key);
        if (!f.isFile()) {
            Media.picture(seed, width, height, f);
        }
        madeFrom.put(key, words);
        return "/files/" + key;
    }

    private String audio(String text) throws IOException {
        String key = "made/tts_" + Integer.toHexString(text.hashCode()) + ".mp3";
        File f = new File(root, key);
        if (!f.isFile()) {
            Media.audio(text, f);
        }
        madeFrom.put(key, text);
        return "/files/" + key;
    }

    private String subtitles(String text) throws IOException {
        String key = "made/srt_" + Integer.toHexString(text.hashCode()) + ".srt";
        File f = new File(root, key);
        if (!f.isFile()) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), Texts.srt(text, Media.seconds(text)).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return "/files/" + key;
    }

    /** The local file behind one of this server's file URLs (a catalogue file made now), or null. */
    File local(String url) {
        int at = url == null ? -1 : url.indexOf("/files/");
        if (at < 0) {
            return null;
        }
        String key = url.substring(at + "/files/".length());
        File f = new File(root, key);
        if (!f.isFile() && key.startsWith("catalog/") && !key.contains("..")) {
            try {
                makeCatalogFile(key.substring("catalog/".length()), f);
            } catch (IOException e) {
                return null;
            }
        }
        return f.isFile() ? f : null;
    }

    /** A catalogue picture, tone or video, made from its entry's text (once). */
    synchronized void makeCatalogFile(String name, File f) throws IOException {
        if (f.isFile()) {
            return;
        }
        String seed = catalog.seed(name);
        boolean square = name.startsWith("style_") || name.startsWith("draw_") || name.startsWith("ratio_") || name.startsWith("strategy_");
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            Media.picture(seed, square ? 256 : 360, square ? 256 : 640, f);
        } else if (name.endsWith(".mp3")) {
            Media.audio(seed, f);
        } else if (name.endsWith(".mp4")) {
            Media.video(seed, 360, 640, f);
        } else if (name.startsWith("font_") && name.endsWith(".ttf")) {
            // fonts are the system's own
            File font = new File("/usr/share/fonts/truetype/dejavu", name.substring("font_".length()));
            if (!font.isFile()) {
                return;
            }
            f.getParentFile().mkdirs();
            Files.copy(font.toPath(), f.toPath());
            return;
        } else {
            return;
        }
        madeFrom.put("catalog/" + name, seed);
    }

    /**
     * 13023: a picture of the prompt in the style, at the asked ratio; with "image" (an uploaded
     * picture) that picture redrawn in the prompt's look.
     */
    private JsonElement draw(Req r) throws IOException {
        String prompt = r.str("prompt");
        checkWords(prompt, true);
        int[] size = ratioSize(r.str("resolution"));
        String seed = prompt + "|" + r.str("styleName");
        String result;
        if (r.str("image").isEmpty()) {
            result = picture(seed, prompt, size[0], size[1]);
        } else {
            File source = local(r.str("image"));
            if (source == null) {
                throw new Refusal(404, "404", "无法读取该图片");
            }
            String key = "made/pic_" + Integer.toHexString((seed + source.getName() + size[0] + "x" + size[1]).hashCode()) + ".png";
            File f = new File(root, key);
            if (!f.isFile()) {
                try {
                    Media.restyle(source, seed, size[0], size[1], f);
                } catch (IOException e) {
                    throw new Refusal(400, "400", "无法识别的图片");
                }
            }
            madeFrom.put(key, prompt);
            result = "/files/" + key;
        }
        JsonObject data = new JsonObject();
        data.addProperty("results", result);
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("message", "success");
        o.add("data", data);
        return o;
    }

    /** "9:16" and the like as a picture size. */
    private static int[] ratioSize(String ratio) {
        String[] parts = ratio.split(":");
        try {
            double w = Double.parseDouble(parts[0]);
            double h = Double.parseDouble(parts[1]);
            return w >= h ? new int[]{640, (int) (640 * h / w)} : new int[]{(int) (640 * w / h), 640};
        } catch (RuntimeException e) {
            return new int[]{512, 512};
        }
    }

    /** A video ratio id (1 9:16, 2 1:1, 3 3:4, 4 16:9, 5 4:3) as a video size. */
    private static int[] videoSize(String ratio) {
        switch (ratio) {
            case "2":
                return new int[]{480, 480};
            case "3":
                return new int[]{480, 640};
            case "4":
                return new int[]{640, 360};
            case "5":
                return new int[]{640, 480};
            default:
                return new int[]{360, 640};
        }
    }

    /** 1050: size emoji pictures, each drawn for this user and request. */
    private JsonElement emojiPictures(Req r) throws IOException {
        JsonArray urls = new JsonArray();
        long now = System.currentTimeMillis();
        for (int i = 0; i < Math.min(20, r.integer("size", 1)); i++) {
            urls.add(picture("emoji" + r.user.id + now + i, 360, 360));
        }
        return ok(urls);
    }

    /** 1055: the text dubbed (a tone as long as the text) with its subtitles. */
    private JsonElement dubbing(Req r) throws IOException {
        String text = r.str("text");
        checkWords(text, false);
        JsonObject data = new JsonObject();
        data.addProperty("ossMp3Url", audio(text));
        data.addProperty("srtUrl", subtitles(text));
        return ok(data);
    }

    /**
     * 1036: a work from a text: its title, main idea, key words, dubbing and subtitles, and for a
     * text-only build (buildType 1) one picture per sentence.
     */
    private JsonElement work(Req r) throws IOException {
        String text = r.str("text");
        checkWords(text, "1".equals(r.str("buildType")));
        JsonObject work = new JsonObject();
        work.addProperty("title", Texts.title(text, 12));
        work.addProperty("mainIdea", Texts.title(text, 40));
        work.addProperty("keyField", String.join(",", Texts.keywords(text, 3)));
        work.addProperty("field", r.str("buildType"));
        work.addProperty("txt", text);
        work.addProperty("status", "2");
        work.addProperty("mp3Url", audio(text));
        work.addProperty("srtUrl", subtitles(text));
        if ("1".equals(r.str("buildType"))) {
            List<String> urls = new ArrayList<>();
            for (JsonElement b : storyboards(text, true)) {
                urls.add(Store.string(b.getAsJsonObject(), "picUrl"));
            }
            work.addProperty("imagesUrl", urls.toString());
        }
        return ok(work);
    }

    /** 13005 / 1069: a preview of the subtitle look on the backdrop at the ratio. */
    private JsonElement preview(Req r) throws IOException {
        int[] size = videoSize(r.str("ratio"));
        String look = r.obj("fontParam").toString() + r.str("bgNo") + r.str("appendBgUrl");
        JsonObject data = new JsonObject();
        data.addProperty("serverPath", picture(look, size[0], size[1]));
        return ok(data);
    }

    /** 1191: the customer-service QR code of this remark, valid for an hour. */
    private JsonElement serviceQrCode(Req r) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("qr_code", picture("qr" + r.str("remarkState"), 300, 300));
        data.addProperty("expire_in", 3600);
        return ok(data);
    }

    /**
     * videoParse / copyExtract: the video behind the link of a share text. A link to a file of
     * this server is that file; any other link gets a video made from the share text.
     */
    private JsonElement parsed(Req r, boolean copy) throws IOException {
        String text = r.str("link");
        Matcher m = LINK.matcher(text);
        if (!m.find()) {
            throw new Refusal(400, "400", "没有找到链接");
        }
        String url = m.group();
        File file = local(url);
        if (file == null) {
            String key = "made/parse_" + Integer.toHexString(url.hashCode()) + ".mp4";
            file = new File(root, key);
            if (!file.isFile()) {
                Media.video(text, 360, 640, file);
            }
            madeFrom.put(key, text.replace(url, "").trim());
            url = "/files/" + key;
        }
        JsonObject data = new JsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("message", "success");
        if (copy) {
            data.addProperty("type", 1);
            data.addProperty("playAddr", url);
        } else {
            data.addProperty("type", "1");
            data.addProperty("url", url);
            data.addProperty("size", String.format(Locale.ROOT, "%.1f", Math.max(0.1, file.length() / 1048576.0)));
        }
        o.add("data", data);
        return o;
    }

    /**
     * recordTrans: the words of a media file. Media this server made gives back the text it was
     * made from; other media with sound is told by its length; media without sound has no words.
     */
    private JsonElement transcribe(Req r) throws IOException {
        File file = local(r.str("url"));
        if (file == null) {
            throw new Refusal(404, "404", "无法读取该媒体");
        }
        if (file.length() > MAX_FILE_BYTES) {
            throw new Refusal(400, "3", "文件过大");
        }
        double[] probe = Media.probe(file);
        if (probe == null) {
            throw new Refusal(400, "400", "无法识别的媒体");
        }
        if (probe[0] > MAX_MEDIA_SECONDS) {
            throw new Refusal(400, "4", "时长超过限制");
        }
        String key = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        String made = madeFrom.get(key);
        String text;
        if (made != null && !made.isEmpty()) {
            text = made;
        } else if (probe[1] == 0) {
            text = "该资源无文案";
        } else {
            text = String.format(Locale.ROOT, "这段音频时长%.1f秒。", probe[0]);
        }
        JsonObject data = new JsonObject();
        data.addProperty("text", text);
        return ok(data);
    }

    /** 1057: the sound of an uploaded video, kept for a later 13016; its task id. */
    private JsonElement extractSound(Req r) throws IOException {
        File video = local(r.str("videoUrl"));
        if (video == null) {
            throw new Refusal(404, "404", "无法读取该视频");
        }
        String id = store.nextId();
        String key = "made/sound_" + id + ".mp3";
        Media.extractAudio(video, new File(root, key));
        audios.put(id, key);
        JsonObject data = new JsonObject();
        data.addProperty("taskId", id);
        return ok(data);
    }

    // ---------------------------------------------------------------- tasks

    private JsonElement storyboardTask(Req r) throws IOException {
        if (r.arr("contentList").size() > 50) {
            throw new Refusal(400, "400", "输入文件超过限制");
        }
        return createTask(r, "video", "分镜成片");
    }

    /** A new task of the user, made in the background; its id. */
    private JsonElement createTask(Req r, String kind, String name) {
        String text = taskText(r.body);
        checkWords(text, false);
        JsonObject input = r.body.deepCopy();
        input.remove("base");
        String title = Texts.title(text, 10);
        Store.Task task = new Store.Task(store.nextId(), r.user.id, kind, input, title.isEmpty() ? name : title);
        store.tasks.add(task);
        worker.execute(() -> make(task));
        JsonObject data = new JsonObject();
        data.addProperty("taskId", task.id);
        return ok(data);
    }

    /** The text of a task's request: its synthesis text, or its storyboards' words. */
    private static String taskText(JsonObject body) {
        String text = Store.string(body.has("synthRequest") ? body.getAsJsonObject("synthRequest") : body, "text");
        if (text.isEmpty() && body.has("contentList")) {
            StringBuilder words = new StringBuilder();
            for (JsonElement e : body.getAsJsonArray("contentList")) {
                words.append(Store.string(e.getAsJsonObject(), "screenWords")).append("。");
            }
            text = words.toString();
        }
        return text;
    }

    private void make(Store.Task task) {
        try {
            Thread.sleep(500);
            task.status = 1;
            String key = "made/task_" + task.id + ".mp4";
            File out = new File(root, key);
            if ("subtitle".equals(task.kind)) {
                removeSubtitles(task, out);
            } else {
                composeVideo(task, out);
            }
            int[] size = Media.size(out);
            if (size == null) {
                throw new IOException("视频没有画面");
            }
            task.width = size[0];
            task.height = size[1];
            madeFrom.put(key, taskText(task.input));
            task.result = "/files/" + key;
            task.status = 3;
        } catch (IOException | RuntimeException e) {
            task.message = "生成失败：" + e.getMessage();
            task.status = 2;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            task.status = 2;
        }
    }

    /**
     * A task's video: an uploaded video of the request, recut to the ratio; else (and always for a
     * request with the sound of a 1057 audio task) a slideshow of the request's uploaded pictures
     * and pictures drawn from its sentences, with that sound or the text's tone.
     */
    private void composeVideo(Store.Task task, File out) throws IOException {
        int[] size = videoSize(Store.string(task.input, "ratio"));
        String text = taskText(task.input);
        List<File> videos = new ArrayList<>();
        List<File> pictures = new ArrayList<>();
        mediaFiles(task.input, videos, pictures);
        String sound = audios.get(Store.string(task.input, "audioId"));
        if (!videos.isEmpty() && sound == null && !"1".equals(Store.string(task.input, "type"))) {
            Media.recut(videos.get(0), size[0], size[1], out);
            return;
        }
        List<String> sentences = Texts.sentences(text.isEmpty() ? task.taskName + Store.string(task.input, "style") : text);
        for (int i = 0; i < sentences.size() && pictures.size() < 8; i++) {
            pictures.add(local(picture(sentences.get(i) + Store.string(task.input, "style"), sentences.get(i), size[0], size[1])));
        }
        Media.slideshow(pictures, text.isEmpty() ? task.taskName : text, sound == null ? null : new File(root, sound),
                size[0], size[1], out);
    }

    /**
     * The videos and pictures a task request was made from: the files of its media fields (url,
     * videoUrl, contentList), not those of its settings (style icons, backdrops).
     */
    private void mediaFiles(JsonObject input, List<File> videos, List<File> pictures) {
        for (String key : MEDIA_FIELDS) {
            if (input.has(key)) {
                collectFiles(input.get(key), videos, pictures);
            }
        }
    }

    private void collectFiles(JsonElement e, List<File> videos, List<File> pictures) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                collectFiles(item, videos, pictures);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                collectFiles(m.getValue(), videos, pictures);
            }
        } else if (e.isJsonPrimitive()) {
            File f = local(e.getAsString());
            String name = f == null ? "" : f.getName().toLowerCase(Locale.ROOT);
            if (name.endsWith(".mp4") || name.endsWith(".mov")) {
                videos.add(f);
            } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                pictures.add(f);
            }
        }
    }

    /** 1062: the uploaded video with the marked subtitle box blurred. */
    private void removeSubtitles(Store.Task task, File out) throws IOException {
        File video = local(Store.string(task.input, "videoUrl"));
        if (video == null) {
            throw new IOException("无法读取该视频");
        }
        int[] size = Media.size(video);
        if (size == null) {
            throw new IOException("无法识别的视频");
        }
        JsonObject box = task.input.has("subtitlesParam") ? task.input.getAsJsonObject("subtitlesParam") : new JsonObject();
        int x = clamp(number(box, "xAxis"), 0, size[0] - 2);
        int y = clamp(number(box, "yAxis"), 0, size[1] - 2);
        int w = clamp(number(box, "width"), 2, size[0] - x);
        int h = clamp(number(box, "high"), 2, size[1] - y);
        Media.blur(video, x, y, w, h, out);
    }

    private static int number(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(Store.string(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private JsonArray tasks(Store.User user, String kind) {
        JsonArray list = new JsonArray();
        for (Store.Task t : store.tasks(user, kind)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("taskName", t.taskName);
            o.addProperty("status", t.status);
            o.addProperty("message", t.message);
            o.addProperty("result", t.result);
            o.addProperty("resultUrl", t.result);
            o.addProperty("videoWidth", t.width);
            o.addProperty("videoHeight", t.height);
            o.addProperty("canEdit", "video".equals(kind) && t.status == 3);
            list.add(o);
        }
        return list;
    }

    private Store.Task task(Req r, String id) {
        Store.Task t = store.task(r.user, id);
        if (t == null) {
            throw new Refusal(404, "404", "作品不存在");
        }
        return t;
    }

    private JsonElement rename(Req r) {
        String name = r.str("taskName");
        if (name.isEmpty()) {
            throw new Refusal(400, "400", "名称不能为空");
        }
        task(r, r.str("id")).taskName = name;
        return ok(null);
    }

    /**
     * 1037 renames a task ({id, taskName}) or deletes the signed-in account ({authtype, authname,
     * authpassword, authunionid} of its sign-in) with its works.
     */
    private JsonElement renameOrUnregister(Req r) {
        if (r.body.has("id")) {
            return rename(r);
        }
        // the account's own sign-in (authtype, authunionid) must name it
        if (signedIn(r) != store.usersByKey.get(r.str("authtype") + ":" + r.str("authunionid"))) {
            throw new Refusal(403, "403", "认证信息不符");
        }
        store.tasks.removeIf(t -> t.userId.equals(r.user.id));
        store.usersByKey.values().remove(r.user);
        store.signOut(r.user);
        return ok(null);
    }

    private JsonElement delete(Req r) {
        store.tasks.remove(task(r, r.str("id")));
        return ok(null);
    }

    /** 1073: what a task was made from, to edit it. */
    private JsonElement taskInput(Req r) {
        Store.Task t = task(r, r.str("taskId"));
        JsonObject data = new JsonObject();
        data.addProperty("taskId", t.id);
        data.addProperty("text", taskText(t.input));
        data.addProperty("style", Store.string(t.input, "style"));
        data.addProperty("ratio", number(t.input, "ratio"));
        List<File> videos = new ArrayList<>();
        List<File> pictures = new ArrayList<>();
        mediaFiles(t.input, videos, pictures);
        JsonArray images = new JsonArray();
        for (File f : pictures) {
            images.add("/files/" + root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'));
        }
        data.add("images", images);
        String sound = audios.get(Store.string(t.input, "audioId"));
        if (sound != null) {
            data.addProperty("audioUrl", "/files/" + sound);
        }
        return ok(data);
    }

    // ---------------------------------------------------------------- account and orders

    /** The signed-in user of the request; guests are told to sign in (200300). */
    private static Store.User signedIn(Req r) {
        if (r.user.guest) {
            throw new Refusal(401, "200300", "请先登录");
        }
        return r.user;
    }

    /**
     * 1001: signs in with a third-party account (the same union id, the same user) or a phone and
     * the code sent to it.
     */
    private JsonElement signIn(Req r) {
        String type = r.str("authtype");
        if (type.isEmpty() || r.str("authunionid").isEmpty()) {
            throw new Refusal(400, "400", "登录信息不完整");
        }
        if ("phone".equals(type)) {
            useSmsCode(r.str("authname"), r.str("authpassword"), "验证码错误");
        }
        Store.User user = store.signIn(type + ":" + r.str("authunionid"));
        user.nickname = r.str("name");
        user.avatar = r.str("photo");
        if ("phone".equals(type)) {
            user.phone = r.str("authname");
        }
        return ok(account(user));
    }

    /** Uses up the code sent to the phone; a wrong or unsent one is refused with the message. */
    private void useSmsCode(String phone, String code, String refusal) {
        String sent = store.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new Refusal(400, "400", refusal);
        }
        store.smsCodes.remove(phone);
    }

    /** The account as the app stores it; never a VIP, no coins. */
    private static JsonObject account(Store.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("userid", user.id);
        info.addProperty("token", user.token);
        info.addProperty("sid", user.token.substring(0, 8));
        info.addProperty("nickname", user.nickname);
        info.addProperty("username", user.nickname);
        info.addProperty("loginname", user.phone != null ? user.phone : user.nickname);
        info.addProperty("avatar", user.avatar);
        info.addProperty("phone", user.phone);
        info.addProperty("vip_status", "0");
        info.addProperty("vip_end_time", "");
        info.addProperty("count", 0);
        info.addProperty("coins", 0);
        return info;
    }

    /** A new order of the user; it stays unpaid. Its number. */
    private String order(Req r, String name, String fee) {
        String number = "D" + System.currentTimeMillis() + store.nextId();
        JsonObject order = new JsonObject();
        order.addProperty("userid", r.user.id);
        order.addProperty("name", name);
        order.addProperty("fee", fee);
        order.addProperty("time", String.format(Locale.ROOT, "%tF %<tT", System.currentTimeMillis()));
        for (String key : new String[]{"type", "paycode", "originprice", "originPrice", "coupoid"}) {
            if (r.body.has(key)) {
                order.addProperty(key, r.str(key));
            }
        }
        store.orders.put(number, order);
        return number;
    }

    /**
     * A coupon off the lifetime product (".life"): a tenth of its price, from now for the configured
     * coupon time (seconds).
     */
    private JsonObject comebackCoupon() {
        double life = 0;
        for (JsonElement p : catalog.array("products")) {
            if (Store.string(p.getAsJsonObject(), "productname").contains(".life")) {
                life = Double.parseDouble(Store.string(p.getAsJsonObject(), "realprice"));
            }
        }
        long start = System.currentTimeMillis() / 1000;
        long end = start + catalog.get("config").getAsJsonObject().get("couponTime").getAsLong();
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextId());
        c.addProperty("price", String.valueOf(Math.round(life / 10)));
        c.addProperty("start_time", String.valueOf(start));
        c.addProperty("end_time", String.valueOf(end));
        c.addProperty("endtime", String.format(Locale.ROOT, "%tF %<tT", end * 1000));
        c.addProperty("desc", "永久会员立减" + Math.round(life / 10) + "元");
        c.addProperty("valid", "1");
        return c;
    }

    /** 1009: the user's orders, all unpaid. */
    private JsonElement bills(Req r) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : store.orders.entrySet()) {
            JsonObject o = e.getValue();
            if (r.user.id.equals(Store.string(o, "userid"))) {
                JsonObject bill = o.deepCopy();
                bill.addProperty("id", e.getKey());
                bill.addProperty("bill_id", e.getKey());
                bill.addProperty("tradeno", e.getKey());
                bill.addProperty("state", "0");
                bill.addProperty("state_msg", "未支付");
                list.add(bill);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(list.size()));
        data.add("list", list);
        return env1(data);
    }

    /**
     * ocr: the words of a picture. A picture this server drew gives back the text it was drawn
     * from; any other is read with Debian's tesseract (an empty text when it finds none).
     */
    private JsonElement recognize(Req r) throws IOException {
        File file = local(r.str("url"));
        if (file == null) {
            throw new Refusal(404, "404", "无法读取该图片");
        }
        String key = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        JsonObject data = new JsonObject();
        data.addProperty("text", madeFrom.containsKey(key) ? madeFrom.get(key) : Media.words(file));
        return ok(data);
    }

    private JsonElement usageHistory(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject record : r.user.usage) {
            if (r.str("flag").equals(Store.string(record, "flag"))) {
                list.add(record);
            }
        }
        return page(list, r);
    }
}
