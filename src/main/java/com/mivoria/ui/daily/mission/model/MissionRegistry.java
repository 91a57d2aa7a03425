/*
 * Ties every MissionType constant to one server-time source and moves their mutable state to and
 * from DailyMissionPrefs. The constants are enum singletons, so constructing a registry rebinds
 * all of them to it, and the newest registry supplies the time for every goal. Expected order:
 * construct, call loadFromSource, then call saveToSource after changes. resetAll clears progress,
 * rounds and shown levels and saves at once.
 */
package com.mivoria.ui.daily.mission.model;

import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.data.config2.DailyMissionPrefs;
import com.mivoria.data.config2.PrefsHub;

import java.util.ArrayList;
import java.util.List;

public class MissionRegistry {

    private final ServerTimeAware source;

    private final MissionType dice = MissionType.DICE;
    private final MissionType raffle = MissionType.RAFFLE;
    private final MissionType scratch = MissionType.SCRATCH;
    private final MissionType slot = MissionType.SLOT;
    private final MissionType snatch = MissionType.SNATCH;
    private final MissionType spin = MissionType.SPIN;
    private final MissionType onePen = MissionType.ONE_PEN;
    private final MissionType collection = MissionType.COLLECTION;
    /**
     * values() returns a new array in declaration order, not id order. It is kept here and shared
     * through getAllTypes.
     */
    private final MissionType[] allTypes = MissionType.values();

    public MissionRegistry(ServerTimeAware source) {
        for (MissionType type : allTypes) {
            // Must happen before any getGoal call, because getGoal reads the server time through
            // this registry.
            type.setRegistry(this);
        }
        this.source = source;
    }

    ///////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////

    long getSourceValue() {
        // Server time that MissionType.getGoal passes to each rule to derive the goal.
        return source.getServerTime();
    }

    public MissionType getDice() {
        return dice;
    }

    public MissionType getRaffle() {
        return raffle;
    }

    public MissionType getScratch() {
        return scratch;
    }

    public MissionType getSlot() {
        return slot;
    }

    public MissionType getSnatch() {
        return snatch;
    }

    public MissionType getSpin() {
        return spin;
    }

    public MissionType getOnePen() {return onePen;}

    public MissionType getCollection() {return collection;}

    /**
     * Returns a new array on each call, covering all eight constants in a fixed order.
     * getUnfinished iterates it.
     */
    public MissionType[] getTrackedTypes() {
        return new MissionType[]{dice, raffle, scratch, slot, snatch, spin, onePen, collection};
    }

    public MissionType[] getAllTypes() {
        return allTypes;
    }

    /**
     * Linear search by mission id, not by ordinal. Returns null for an id no constant has, such as
     * 0.
     */
    public MissionType findById(int id) {
        for (MissionType type : allTypes) {
            if (type.getId() == id) {
                return type;
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////

    public void loadFromSource() {
        DailyMissionPrefs prefs;
        for (MissionType missionType : allTypes) {
            // The prefs object is fetched again for each mission.
            prefs = PrefsHub.getDailyMissionPrefs();
            int id = missionType.getId();
            missionType.setProgress(prefs.getProgress(id));
            missionType.setRound(prefs.getRoundId(id));
            missionType.setLevel(prefs.getLevelId(id));
            // The stored remind count restores shownLevel.
            missionType.setShownLevel(prefs.getRemindCount(id));
        }
    }

    public void saveToSource() {
        DailyMissionPrefs prefs;
        for (MissionType missionType : allTypes) {
            prefs = PrefsHub.getDailyMissionPrefs();
            prefs.setProgress(missionType.getId(), missionType.getProgress());
            prefs.setLevelId(missionType.getId(), missionType.getLevel());
            prefs.setRoundId(missionType.getId(), missionType.getRound());
            prefs.setRemindCount(missionType.getId(), missionType.getShownLevel());
        }
    }

    /**
     * reset leaves level untouched, so a reset mission keeps its level and the goal that level
     * gives. The cleared values are written back at once.
     */
    public void resetAll() {
        for (MissionType type : allTypes) {
            type.reset();
        }
        saveToSource();
    }

    /**
     * Returns a new list on each call. It is empty when every tracked mission is finished.
     */
    public List<MissionType> getUnfinished() {
        List<MissionType> result = new ArrayList<>();
        for (MissionType type : getTrackedTypes()) {
            if (!type.isFinished()) {
                result.add(type);
            }
        }
        return result;
    }
}
