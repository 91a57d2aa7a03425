// Stand-in for the game's own server (can't be had): one user's balances, plays, claims, orders and uploads.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * All rules live here; every public step is synchronized, so one request changes the state at a
 * time. A rule that refuses throws ApiError with the code the app checks.
 */
final class GameState {

    // Codes the app knows.
    static final int OK = 10000;
    /** Play served for only some of the lottery ids asked for (RaffleAction accepts it). */
    static final int PARTIAL_PLAY = 10003;
    /** Play won nothing: daily limit reached or a miss (chess, one-pen, raffle, slot handle it). */
    static final int NO_AWARD = 10004;
    /** Sync already done (UserDataSyncAction treats it as success). */
    static final int ALREADY_SYNCED = 10009;
    /** Product out of stock for today (RedeemActionV2). */
    static final int OUT_OF_STOCK = 10013;
    /** Balance too low (ConsumeAction; also redeem). */
    static final int LOW_BALANCE = 10016;
    /** Already done: consume of a used order id, claim of a claimed play. */
    static final int ALREADY_DONE = 10017;
    // This server's own codes, for cases the app has none for.
    static final int BAD_REQUEST = 10001;
    static final int NOT_FOUND = 10002;
    /** Reported by health while the outage switch is on. */
    static final int SERVICE_DOWN = 10005;

    /** Points the app pays itself per local settlement record while the server is down. */
    static final int SETTLEMENT_POINTS = 1000;

    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final transient JsonElement data;

        ApiError(int code, String message) {
            this(code, message, JsonNull.INSTANCE);
        }

        ApiError(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A result with a code other than OK that still carries data (10003). */
    static final class Result {
        final int code;
        final JsonElement data;

        Result(int code, JsonElement data) {
            this.code = code;
            this.data = data;
        }
    }

    static final class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class Play {
        final long id;
        final List<Catalog.Award> awards;
        boolean claimed;

        Play(long id, List<Catalog.Award> awards) {
            this.id = id;
            this.awards = awards;
        }
    }

    private final Catalog catalog = new Catalog();
    private final Random random;
    private final Clock clock;
    private final ZoneId zone;

    private BigDecimal cash = new BigDecimal("0.00");
    private int point;
    private int coin;
    private int hints;
    private boolean synced;

    private String email = "";
    private String nickName = "";
    private String avatar = "";
    private String country = "US";
    private int gender;
    private final String currency = "$";

    private long nextPlayId = 1_000_001L;
    private final Map<Long, Play> plays = new HashMap<>();
    private final Set<Long> consumedOrders = new HashSet<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Set<Long> settledIds = new HashSet<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();

    private LocalDate day;
    private final Map<Integer, Integer> playsToday = new HashMap<>();
    private final Map<Integer, Integer> stockToday = new HashMap<>();

    GameState(Random random, Clock clock) {
        this.random = random;
        this.clock = clock;
        this.zone = clock.getZone();
    }

    long now() {
        return clock.millis();
    }

    /** Daily counters and stock start over when the server's day changes. */
    private void rollDay() {
        LocalDate today = LocalDate.now(clock.withZone(zone));
        if (!today.equals(day)) {
            day = today;
            playsToday.clear();
            stockToday.clear();
            for (Catalog.Goods g : catalog.goods.values()) {
                stockToday.put(g.id, g.dailyStock);
            }
        }
    }

    // ---- reads ----

    synchronized JsonObject user() {
        JsonObject o = new JsonObject();
        o.addProperty("email", email);
        o.addProperty("nick_name", nickName);
        o.addProperty("avatar", avatar);
        o.addProperty("currency", currency);
        o.addProperty("country", country);
        o.addProperty("gender", gender);
        o.addProperty("cash", cashText());
        o.addProperty("coin", String.valueOf(coin));
        o.addProperty("point", point);
        o.addProperty("ignore_local_settlement", false);
        return o;
    }

    synchronized JsonObject currencyRate() {
        JsonObject o = new JsonObject();
        o.addProperty("currency", currency);
        o.addProperty("dollar_currency_rate", 1.0);
        o.addProperty("scale", 1.0);
        o.addProperty("country", country);
        return o;
    }

    synchronized JsonArray goods() {
        rollDay();
        JsonArray list = new JsonArray();
        for (Catalog.Goods g : catalog.goods.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("type", g.type);
            o.addProperty("name", g.name);
            o.addProperty("image", "");
            o.addProperty("price", g.price);
            o.addProperty("coin_price", g.coinPrice);
            o.addProperty("point_price", g.pointPrice);
            o.addProperty("description", g.description);
            o.addProperty("stock", stockToday.get(g.id));
            o.addProperty("redeem_way", g.redeemWay);
            o.addProperty("new_exclusive", g.newExclusive);
            o.addProperty("sequence", g.sequence);
            list.add(o);
        }
        return list;
    }

    synchronized JsonArray lotteries() {
        JsonArray list = new JsonArray();
        for (Catalog.Lottery l : catalog.lotteryList()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", l.id);
            o.addProperty("name", l.name);
            o.addProperty("group", l.group);
            o.addProperty("sequence", l.sequence);
            o.addProperty("max_lottery_count_per_day", l.maxPerDay);
            o.addProperty("cover", "");
            JsonArray awards = new JsonArray();
            for (Catalog.Award a : l.awards) {
                JsonObject ao = new JsonObject();
                ao.addProperty("id", a.id);
                ao.addProperty("type", a.type);
                ao.addProperty("lottery_id", a.lotteryId);
                ao.addProperty("name", a.name());
                ao.addProperty("image", "");
                ao.addProperty("content", a.content);
                ao.addProperty("sequence", a.sequence);
                ao.addProperty("extra", "");
                awards.add(ao);
            }
            o.add("awards", awards);
            list.add(o);
        }
        return list;
    }

    // ---- writes ----

    /**
     * First call adds the given amounts (the app's local wallet) and marks the user synced; every
     * later call answers 10009.
     */
    synchronized JsonObject sync(JsonObject body) throws ApiError {
        if (synced) {
            throw new ApiError(ALREADY_SYNCED, "user already synced", wallet());
        }
        BigDecimal addCash = decimal(body, "cash", BigDecimal.ZERO);
        int addPoint = integer(body, "point", 0);
        int addCoin = integer(body, "coin", 0);
        if (addCash.signum() < 0 || addPoint < 0 || addCoin < 0) {
            throw new ApiError(BAD_REQUEST, "negative amount");
        }
        cash = cash.add(addCash).setScale(2, RoundingMode.DOWN);
        point += addPoint;
        coin += addCoin;
        synced = true;
        return wallet();
    }

    /**
     * One draw per id, in order (an id may repeat). An id over its daily limit, or a miss (raffle,
     * slot), draws nothing: no award at all gives 10004, some ids without an award give 10003.
     */
    synchronized Result play(String lotteryIds) throws ApiError {
        if (lotteryIds == null || lotteryIds.trim().isEmpty()) {
            throw new ApiError(BAD_REQUEST, "lottery_ids missing");
        }
        List<Catalog.Lottery> asked = new ArrayList<>();
        for (String part : lotteryIds.split(",")) {
            int id;
            try {
                id = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_REQUEST, "bad lottery id: " + part);
            }
            Catalog.Lottery lottery = catalog.lotteries.get(id);
            if (lottery == null) {
                throw new ApiError(NOT_FOUND, "no lottery " + id);
            }
            asked.add(lottery);
        }
        rollDay();
        List<Catalog.Award> won = new ArrayList<>();
        for (Catalog.Lottery lottery : asked) {
            int used = playsToday.getOrDefault(lottery.id, 0);
            if (lottery.maxPerDay > 0 && used >= lottery.maxPerDay) {
                continue;
            }
            if (!lottery.limitsClaims) {
                playsToday.put(lottery.id, used + 1);
            }
            if (random.nextDouble() >= lottery.winRate) {
                continue;
            }
            Catalog.Award award = draw(lottery);
            if (award != null) {
                won.add(award);
            }
        }
        if (won.isEmpty()) {
            throw new ApiError(NO_AWARD, "no award: daily limit reached or missed");
        }
        Play play = new Play(nextPlayId++, won);
        plays.put(play.id, play);

        JsonObject data = new JsonObject();
        data.addProperty("play_id", play.id);
        JsonArray awards = new JsonArray();
        for (Catalog.Award a : won) {
            JsonObject ao = new JsonObject();
            ao.addProperty("id", a.id);
            ao.addProperty("lottery_id", a.lotteryId);
            ao.addProperty("content", a.content);
            ao.addProperty("type", a.type);
            ao.addProperty("sequence", a.sequence);
            awards.add(ao);
        }
        data.add("awards", awards);
        return new Result(won.size() < asked.size() ? PARTIAL_PLAY : OK, data);
    }

    private Catalog.Award draw(Catalog.Lottery lottery) {
        int total = 0;
        for (Catalog.Award a : lottery.awards) {
            total += a.weight;
        }
        if (total <= 0) {
            return null;
        }
        int pick = random.nextInt(total);
        for (Catalog.Award a : lottery.awards) {
            pick -= a.weight;
            if (pick < 0) {
                return a;
            }
        }
        return null;
    }

    /** Adds the play's awards to the balances, once; a second claim answers 10017. */
    synchronized JsonObject claim(String playIdText) throws ApiError {
        long playId = parseLong(playIdText, "play_id");
        Play play = plays.get(playId);
        if (play == null) {
            throw new ApiError(NOT_FOUND, "no play " + playId);
        }
        if (play.claimed) {
            throw new ApiError(ALREADY_DONE, "play already claimed");
        }
        rollDay();
        for (Catalog.Award a : play.awards) {
            credit(a.type, a.content);
            if (catalog.lotteries.get(a.lotteryId).limitsClaims) {
                playsToday.merge(a.lotteryId, 1, Integer::sum);
            }
        }
        play.claimed = true;
        return wallet();
    }

    private void credit(int type, String content) {
        switch (type) {
            case Catalog.AWARD_CASH:
                cash = cash.add(new BigDecimal(content)).setScale(2, RoundingMode.DOWN);
                break;
            case Catalog.AWARD_TOKEN:
                point += Integer.parseInt(content);
                break;
            case Catalog.AWARD_PIECE:
                coin += Integer.parseInt(content);
                break;
            case Catalog.AWARD_HINT:
                hints += Integer.parseInt(content);
                break;
            default:
                break;
        }
    }

    /**
     * Takes price from the balance named by price_type, which follows the award types: 2 shards
     * (coin), 4 cash, 5 tokens (point). A used order id answers 10017, too little balance 10016.
     */
    synchronized JsonObject consume(JsonObject body) throws ApiError {
        long orderId = integerLong(body, "order_id");
        if (orderId <= 0) {
            throw new ApiError(BAD_REQUEST, "order_id missing");
        }
        if (consumedOrders.contains(orderId)) {
            throw new ApiError(ALREADY_DONE, "order already consumed");
        }
        BigDecimal price = decimal(body, "price", null);
        if (price == null || price.signum() < 0) {
            throw new ApiError(BAD_REQUEST, "bad price");
        }
        int priceType = integer(body, "price_type", -1);
        switch (priceType) {
            case Catalog.AWARD_PIECE:
                coin = takeWhole(coin, price);
                break;
            case Catalog.AWARD_TOKEN:
                point = takeWhole(point, price);
                break;
            case Catalog.AWARD_CASH:
                if (cash.compareTo(price) < 0) {
                    throw new ApiError(LOW_BALANCE, "insufficient balance");
                }
                cash = cash.subtract(price).setScale(2, RoundingMode.DOWN);
                break;
            default:
                throw new ApiError(BAD_REQUEST, "unknown price_type " + priceType);
        }
        consumedOrders.add(orderId);
        JsonObject order = copyOf(body);
        order.addProperty("kind", "consume");
        order.addProperty("time", now());
        orders.add(order);

        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        return data;
    }

    private static int takeWhole(int balance, BigDecimal price) throws ApiError {
        int amount;
        try {
            amount = price.intValueExact();
        } catch (ArithmeticException e) {
            throw new ApiError(BAD_REQUEST, "price must be a whole number here");
        }
        if (balance < amount) {
            throw new ApiError(LOW_BALANCE, "insufficient balance");
        }
        return balance - amount;
    }

    /**
     * cost_type must match the product's redeem way (1 cash for way 2, 2 tokens for way 1, 3
     * shards for way 3). No stock left today answers 10013, too little balance 10016.
     */
    synchronized JsonObject redeem(JsonObject body) throws ApiError {
        int goodsId = integer(body, "goods_id", -1);
        Catalog.Goods g = catalog.goods.get(goodsId);
        if (g == null) {
            throw new ApiError(NOT_FOUND, "no goods " + goodsId);
        }
        int costType = integer(body, "cost_type", -1);
        int way = costType == 1 ? 2 : costType == 2 ? 1 : costType == 3 ? 3 : -1;
        if (way != g.redeemWay) {
            throw new ApiError(BAD_REQUEST, "cost_type " + costType + " does not fit goods " + goodsId);
        }
        rollDay();
        if (stockToday.get(g.id) <= 0) {
            throw new ApiError(OUT_OF_STOCK, "out of stock");
        }
        BigDecimal cost = g.cost();
        switch (g.redeemWay) {
            case 1:
                point = takeWhole(point, cost);
                break;
            case 3:
                coin = takeWhole(coin, cost);
                break;
            default:
                if (cash.compareTo(cost) < 0) {
                    throw new ApiError(LOW_BALANCE, "insufficient balance");
                }
                cash = cash.subtract(cost).setScale(2, RoundingMode.DOWN);
                break;
        }
        stockToday.put(g.id, stockToday.get(g.id) - 1);

        // The form's name, email, gender and country become the profile.
        nickName = text(body, "nick_name", nickName);
        email = text(body, "email", email);
        gender = integer(body, "gender", gender);
        country = text(body, "country", country);

        JsonObject order = copyOf(body);
        order.addProperty("kind", "redeem");
        order.addProperty("status", "pending");
        order.addProperty("time", now());
        orders.add(order);

        JsonObject data = new JsonObject();
        data.addProperty("cash", cashText());
        data.addProperty("point", point);
        return data;
    }

    /**
     * Pays the points the app granted itself while the server was down, once per id. Answers the
     * ids settled by this call.
     */
    synchronized JsonArray settle(JsonObject body) throws ApiError {
        JsonElement ids = body.get("play_ids");
        if (ids == null || !ids.isJsonArray()) {
            throw new ApiError(BAD_REQUEST, "play_ids missing");
        }
        JsonArray settled = new JsonArray();
        for (JsonElement e : ids.getAsJsonArray()) {
            long id;
            try {
                id = e.getAsLong();
            } catch (RuntimeException ex) {
                throw new ApiError(BAD_REQUEST, "bad play id: " + e);
            }
            if (settledIds.add(id)) {
                point += SETTLEMENT_POINTS;
                settled.add(id);
            }
        }
        return settled;
    }

    /** Keeps the bytes under a new key; the caller builds the url from the key. */
    synchronized String putUpload(String dir, String fileName, String contentType, byte[] bytes) {
        String key = safe(dir) + "/" + UUID.randomUUID() + "/" + safe(fileName);
        uploads.put(key, new Upload(contentType, bytes));
        return key;
    }

    synchronized Upload getUpload(String key) {
        return uploads.get(key);
    }

    static String md5Base64(byte[] bytes) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private String cashText() {
        return cash.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /** cash, point and coin: the shape of WalletSnapshot and WalletBalance. */
    private JsonObject wallet() {
        JsonObject o = new JsonObject();
        o.addProperty("cash", cashText());
        o.addProperty("point", point);
        o.addProperty("coin", coin);
        return o;
    }

    private static String safe(String s) {
        String v = s == null || s.isEmpty() ? "file" : s;
        return v.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static JsonObject copyOf(JsonObject body) {
        return body.deepCopy();
    }

    private static long parseLong(String text, String name) throws ApiError {
        if (text == null) {
            throw new ApiError(BAD_REQUEST, name + " missing");
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_REQUEST, "bad " + name + ": " + text);
        }
    }

    private static String text(JsonObject body, String name, String fallback) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    private static int integer(JsonObject body, String name, int fallback) throws ApiError {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            throw new ApiError(BAD_REQUEST, "bad " + name + ": " + e);
        }
    }

    private static long integerLong(JsonObject body, String name) throws ApiError {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            throw new ApiError(BAD_REQUEST, "bad " + name + ": " + e);
        }
    }

    private static BigDecimal decimal(JsonObject body, String name, BigDecimal fallback) throws ApiError {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        try {
            return new BigDecimal(e.getAsString().trim());
        } catch (RuntimeException ex) {
            throw new ApiError(BAD_REQUEST, "bad " + name + ": " + e);
        }
    }
}
