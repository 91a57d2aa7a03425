/*
 * Runs a raffle draw followed by a claim as a two-step chain. The CachingTask step keeps only
 * non-null draw results, and its output feeds a SafeClaimAction. combineResults pairs the draw
 * with the WalletBalance from the claim. A flagged balance causes the draw to be replaced by a
 * copy holding the balance's points.
 */
package com.mivoria.data.action;

import com.mivoria.data.http.task.CachingTask;
import com.mivoria.data.http.task.ChainTask;
import com.mivoria.data.http.task.HttpTask;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.WalletBalance;

import app.core.util.callback.ResultCallback;

public class RaffleClaimFlowAction extends ChainTask<RaffleClaimFlowAction.RaffleClaimFlowResult> {

    public RaffleClaimFlowAction(int... lotteryIds) {
        super("RaffleClaimAction");
        // An empty id list makes RaffleAction throw here, during construction, rather than when
        // the chain runs.
        final RaffleAction s1 = new RaffleAction(lotteryIds);

        this.addStep(
                new CachingTask<LotteryResult>(s1).setResultFilter(
                        new ResultCallback<LotteryResult, Boolean>() {
                            @Override
                            public Boolean onCall(LotteryResult lotteryResult) {
                                return lotteryResult != null;
                            }
                        }
                )
        );
        this.addStep(new ChainStep<LotteryResult>() {

            @Override
            public HttpTask prepare(LotteryResult prepare) throws Exception {
                // Without a draw result no claim can be built, so the chain fails at this step.
                if (prepare == null) {
                    throw new Exception("Unable fetch raffle result.");
                }
                return new SafeClaimAction(prepare);
            }
        });
    }

    @Override
    protected RaffleClaimFlowResult buildResult(ChainResults response) throws Exception {
        return this.combineResults(response);
    }

    protected RaffleClaimFlowResult combineResults(ChainResults response) throws Exception {
        // Step results are fetched by action class; both the draw and the claim must have produced
        // a value.
        LotteryResult raffle = response.getResult(RaffleAction.class);
        WalletBalance balance = response.getResult(SafeClaimAction.class);
        if (raffle == null || balance == null) {
            throw new ActionException("无法获取到服务器返回数据");
        }
        // A flagged balance with 1000 points yields raffle.withStatus(1000); an unflagged one
        // leaves the draw untouched.
        LotteryResult clone = balance.isFlagged() ? raffle.withStatus(balance.getPoint()) : raffle;
        return new RaffleClaimFlowResult(clone, balance);
    }

    /**
     * Immutable pair handed to callers: the possibly replaced draw result and the claim's balance.
     */
    public static class RaffleClaimFlowResult {

        public final LotteryResult raffle;
        public final WalletBalance claimResult;

        public RaffleClaimFlowResult(LotteryResult raffle, WalletBalance claimResult) {
            this.raffle = raffle;
            this.claimResult = claimResult;
        }
    }
}
