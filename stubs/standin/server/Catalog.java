// Stand-in for the game's own server (can't be had): the lottery list and the goods it serves.
package standin.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixed lists built from what the app reads. Award types follow the app: 2 shards (counted in
 * the server's coin balance, which PieceManager reads as pieces), 3 hints (whole numbers, one-pen
 * only), 4 cash (decimal text), 5 tokens (integer text, the point balance).
 */
final class Catalog {

    static final int AWARD_PIECE = 2;
    static final int AWARD_HINT = 3;
    static final int AWARD_CASH = 4;
    static final int AWARD_TOKEN = 5;

    /** One possible award of a lottery, with its draw weight. */
    static final class Award {
        final int id;
        final int lotteryId;
        final int type;
        final String content;
        final int sequence;
        final int weight;
        /** The name shown instead of the one made from type and content; null for that one. */
        String shownName;

        Award(int id, int lotteryId, int type, String content, int sequence, int weight) {
            this.id = id;
            this.lotteryId = lotteryId;
            this.type = type;
            this.content = content;
            this.sequence = sequence;
            this.weight = weight;
        }

        String name() {
            if (shownName != null) {
                return shownName;
            }
            switch (type) {
                case AWARD_PIECE:
                    return content + " Shard";
                case AWARD_HINT:
                    return content + " Hint";
                case AWARD_CASH:
                    return "Cash " + content;
                default:
                    return content + " Tokens";
            }
        }
    }

    /** One lottery (an ActivityItem to the app). */
    static final class Lottery {
        final int id;
        final String name;
        final int group;
        final int sequence;
        /** 0 means no daily limit. */
        final int maxPerDay;
        /** Chance that a play wins anything at all; below 1 for the slot and the raffle tickets. */
        final double winRate;
        /** The daily limit counts claimed plays, so an unclaimed draw can be drawn again. */
        boolean limitsClaims;
        final List<Award> awards = new ArrayList<>();

        Lottery(int id, String name, int group, int sequence, int maxPerDay, double winRate) {
            this.id = id;
            this.name = name;
            this.group = group;
            this.sequence = sequence;
            this.maxPerDay = maxPerDay;
            this.winRate = winRate;
        }

        /** Adds awards given as type, content, weight triples; sequence is the list position. */
        Lottery award(Object... spec) {
            for (int i = 0; i + 2 < spec.length; i += 3) {
                int seq = awards.size();
                awards.add(new Award(id * 100 + seq + 1, id, (Integer) spec[i], (String) spec[i + 1],
                        seq, (Integer) spec[i + 2]));
            }
            return this;
        }
    }

    /** One product of the goods list. redeemWay: 1 tokens, 2 cash, 3 shards. */
    static final class Goods {
        final int id;
        final int type;
        final String name;
        final String price;
        final String coinPrice;
        final int pointPrice;
        final String description;
        final int dailyStock;
        final int redeemWay;
        final boolean newExclusive;
        final int sequence;

        Goods(int id, int type, String name, String price, String coinPrice, int pointPrice,
              String description, int dailyStock, int redeemWay, boolean newExclusive, int sequence) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.price = price;
            this.coinPrice = coinPrice;
            this.pointPrice = pointPrice;
            this.description = description;
            this.dailyStock = dailyStock;
            this.redeemWay = redeemWay;
            this.newExclusive = newExclusive;
            this.sequence = sequence;
        }

        /** What a redeem of this product takes, in the unit of its redeem way. */
        BigDecimal cost() {
            switch (redeemWay) {
                case 1:
                    return BigDecimal.valueOf(pointPrice);
                case 3:
                    return new BigDecimal(coinPrice);
                default:
                    return new BigDecimal(price);
            }
        }
    }

    final Map<Integer, Lottery> lotteries = new LinkedHashMap<>();
    final Map<Integer, Goods> goods = new LinkedHashMap<>();

    Catalog() {
        buildLotteries();
        buildGoods();
    }

    private Lottery add(Lottery lottery) {
        lotteries.put(lottery.id, lottery);
        return lottery;
    }

    private void buildLotteries() {
        final int P = AWARD_PIECE, H = AWARD_HINT, C = AWARD_CASH, T = AWARD_TOKEN;

        // Group 29 keeps EventsAction from failing with -10001. 8306 is the launch reward
        // MainViewModel looks for, 8593 (RaffleConstants.value) the open reward.
        add(new Lottery(8306, "Launch Reward", 29, 0, 3, 1))
                .award(T, "100", 50, T, "200", 30, T, "500", 10, C, "0.05", 10);
        add(new Lottery(8593, "Open Reward", 29, 1, 10, 1))
                .award(T, "50", 50, T, "100", 30, C, "0.02", 20);

        // Home scratch cards: group 28 the daily cards (max plays per day each), group 30 the bonus
        // card drawn with every card (its max is the day's total: 10 daily and 2 collect cards),
        // group 40 the collect cards (one shard card, one token card).
        add(new Lottery(8001, "Scratch Gold", 28, 0, 5, 1))
                .award(T, "20", 50, T, "50", 30, C, "0.02", 15, C, "0.10", 5);
        add(new Lottery(8002, "Scratch Cash", 28, 1, 5, 1))
                .award(C, "0.01", 50, C, "0.05", 35, C, "0.20", 10, T, "500", 5);
        add(new Lottery(8003, "Scratch Bonus", 30, 0, 12, 1))
                .award(T, "200", 60, C, "0.10", 40);
        add(new Lottery(8004, "Collect Shard", 40, 0, 1, 1)).award(P, "1", 1);
        add(new Lottery(8005, "Collect Tokens", 40, 1, 1, 1)).award(T, "300", 1);

        // Group 5: slot machine; the award with sequence 2 is the special prize. A pull can miss.
        add(new Lottery(8101, "Lucky Slot", 5, 0, 30, 0.5))
                .award(T, "50", 30, C, "0.05", 20, C, "1.00", 2, T, "100", 20,
                        C, "0.10", 10, T, "200", 10, P, "1", 5, T, "500", 3);

        // Group 14, sequence 0: the 16-slot wheel (8 token and 8 cash slots) plus three shards,
        // which the wheel shows for paid installs only.
        add(new Lottery(8102, "Lucky Spin", 14, 0, 20, 1))
                .award(T, "10", 20, C, "0.01", 20, T, "20", 15, C, "0.02", 15,
                        T, "50", 10, C, "0.05", 10, T, "100", 6, C, "0.10", 6,
                        T, "200", 4, C, "0.20", 4, T, "500", 2, C, "0.50", 2,
                        T, "1000", 1, C, "1.00", 1, T, "10000", 0, C, "5.00", 0,
                        P, "1", 6, P, "2", 3, P, "3", 1);

        // Group 41: the 12-slot board, slots by sequence. Slots 0-7 are the dice board's: 1 and 2
        // the token cell's reward and its double, 3 and 4 the cash cell's; 8 and 9 the one-pen
        // hint reward and its double, 10 and 11 the level (token) reward and its double.
        add(new Lottery(8201, "Board 0", 41, 0, 50, 1)).award(T, "20", 60, C, "0.01", 40);
        add(new Lottery(8202, "Board 1", 41, 1, 50, 1)).award(T, "50", 1);
        add(new Lottery(8203, "Board 2", 41, 2, 50, 1)).award(T, "100", 1);
        add(new Lottery(8204, "Board 3", 41, 3, 50, 1)).award(C, "0.05", 1);
        add(new Lottery(8205, "Board 4", 41, 4, 50, 1)).award(C, "0.10", 1);
        add(new Lottery(8206, "Board 5", 41, 5, 50, 1)).award(C, "0.10", 50, T, "200", 50);
        add(new Lottery(8207, "Board 6", 41, 6, 50, 1)).award(T, "200", 70, P, "1", 30);
        add(new Lottery(8208, "Board 7", 41, 7, 50, 1)).award(T, "500", 40, C, "0.20", 60);
        add(new Lottery(8209, "Hint Reward", 41, 8, 0, 1)).award(H, "1", 1);
        add(new Lottery(8210, "Hint Reward x2", 41, 9, 0, 1)).award(H, "2", 1);
        add(new Lottery(8211, "Level Reward", 41, 10, 0, 1)).award(T, "100", 1);
        add(new Lottery(8212, "Level Reward x2", 41, 11, 0, 1)).award(T, "200", 1);

        // Groups 31-34: raffle tickets; a play can miss (10004).
        add(new Lottery(8301, "Raffle Cash 1", 31, 0, 5, 0.3)).award(C, "1.00", 1);
        add(new Lottery(8302, "Raffle Tokens", 32, 0, 5, 0.3)).award(T, "5000", 1);
        add(new Lottery(8303, "Raffle Cash 5", 33, 0, 5, 0.2)).award(C, "5.00", 1);
        add(new Lottery(8304, "Raffle Jackpot", 34, 0, 5, 0.1)).award(T, "20000", 1);

        // Group 38: the shard collection; group 43: its marquee (the app wants 6 or more awards).
        add(new Lottery(8401, "Shard Collection", 38, 0, 10, 1))
                .award(P, "1", 60, P, "2", 25, P, "3", 5, T, "100", 10);
        add(new Lottery(8402, "Shard Marquee", 43, 0, 10, 1))
                .award(P, "1", 40, P, "2", 20, P, "5", 5, T, "100", 20, T, "500", 10, C, "0.10", 5);

        // Group 39: snatch money.
        add(new Lottery(8501, "Snatch Money", 39, 0, 20, 1))
                .award(C, "0.01", 40, C, "0.05", 25, C, "0.10", 10, T, "50", 15, T, "100", 10);

        // Group 42: daily mission rewards; sequence is the mission's reward id (1-8).
        for (int seq = 1; seq <= 8; seq++) {
            Lottery mission = add(new Lottery(8600 + seq, "Mission " + seq, 42, seq, 1, 1));
            if (seq % 2 == 1) {
                mission.award(T, "500", 1);
            } else {
                mission.award(C, "0.10", 1);
            }
        }

        // Sign-in rewards by sequence 7-10 (SignRewards). The app's selector for them
        // (ActivityGroup.getEntries) is missing, so group 37 is this server's choice. The days
        // show 8 (per day, days 1-14) and 9 (days 15 on) as tokens in dollars, at the A/B
        // config's exchange_ratio of 1000 tokens to the dollar, as the goods price them.
        add(new Lottery(8707, "Sign-in Shard", 37, 7, 0, 1)).award(P, "1", 1);
        add(new Lottery(8708, "Sign-in Tokens", 37, 8, 0, 1)).award(T, "100", 1);
        add(new Lottery(8709, "Sign-in Late Tokens", 37, 9, 0, 1)).award(T, "100", 1);
        add(new Lottery(8710, "Sign-in Day 10", 37, 10, 0, 1)).award(C, "1.00", 1);

        // Group 9, sequences 0-8: new-user rewards (RewardItemRegistry). The envelope draws each
        // time it opens, until its award is claimed. The awards are named in dollars at the
        // exchange_ratio of 1000, as the envelope shows the name and its double dialog the mark.
        for (int seq = 0; seq < 9; seq++) {
            Lottery newUser = add(new Lottery(8800 + seq, "New User " + seq, 9, seq, 1, 1))
                    .award(T, String.valueOf(1000 * (seq + 1)), 1);
            newUser.limitsClaims = true;
            newUser.awards.get(0).shownName = "$" + (seq + 1) + ".00";
        }
    }

    private void buildGoods() {
        // Cash to cash (redeem way 2, cost type 1): paid from the cash balance at price.
        goods.put(101, new Goods(101, 1, "PayPal 5", "5.00", "0", 0, "Cash out 5 to PayPal", 20, 2, true, 1));
        goods.put(102, new Goods(102, 1, "PayPal 10", "10.00", "0", 0, "Cash out 10 to PayPal", 20, 2, false, 2));
        goods.put(103, new Goods(103, 1, "PayPal 50", "50.00", "0", 0, "Cash out 50 to PayPal", 10, 2, false, 3));
        // Tokens to cash (redeem way 1, cost type 2): paid from the point balance at point_price,
        // 1000 tokens to the dollar (the A/B config's exchange_ratio).
        goods.put(201, new Goods(201, 1, "Token Cash 1", "1.00", "0", 1000, "1000 tokens to cash", 20, 1, true, 1));
        goods.put(202, new Goods(202, 1, "Token Cash 5", "5.00", "0", 5000, "5000 tokens to cash", 20, 1, false, 2));
        goods.put(203, new Goods(203, 1, "Token Cash 20", "20.00", "0", 20000, "20000 tokens to cash", 10, 1, false, 3));
        // Shards to gift card (redeem way 3, cost type 3): paid from the coin (shard) balance at
        // coin_price. The app reads sequences 4 and 3 as the first and next award.
        goods.put(301, new Goods(301, 2, "Gift Card 10", "10.00", "10", 0, "10 shards for a gift card", 5, 3, false, 4));
        goods.put(302, new Goods(302, 2, "Gift Card 25", "25.00", "20", 0, "20 shards for a gift card", 5, 3, false, 3));
    }

    List<Lottery> lotteryList() {
        return Collections.unmodifiableList(new ArrayList<>(lotteries.values()));
    }
}
