/*
 * State for a ticket not yet scratched: its reward symbol, texts, cost, six cells, selection, hint
 * and step count. The title, subtitle, cost and selection setters return this so they can be
 * chained; the others return void. ScratchPhase shares one instance, so values carry over between
 * uses.
 */
package com.mivoria.ui.main.home.state;

public class UnScratchState extends ScratchState {
    private ScratchReward reward;
    private String title;
    private String subtitle;
    private int cost;
    /**
     * Fixed at six zero-filled cells. There is no setter, and getCells returns this array itself,
     * so callers change the cells by writing into it.
     */
    private int[] cells = new int[6];
    /**
     * -1 means no cell is selected; the setter accepts any value without a range check.
     */
    private int selectedIndex = -1;
    private String hint;
    private int stepCount;

    public UnScratchState() {
        super("UnScratchState");
    }

    public ScratchReward getReward() {
        return reward;
    }

    public void setReward(ScratchReward reward) {
        this.reward = reward;
    }

    public String getTitle() {
        return title;
    }

    public UnScratchState setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public UnScratchState setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public int getCost() {
        return cost;
    }

    public UnScratchState setCost(int cost) {
        this.cost = cost;
        return this;
    }

    public int[] getCells() {
        return cells;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public UnScratchState setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }
}
