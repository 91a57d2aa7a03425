/*
 * Chooses how a claimable mission's reward is delivered. The factory builds a new handler on each
 * call: id 0 gets AmazonPieceHandler and every other id gets RewardMissionHandler. It binds the
 * mission fragment before returning the handler, and subclasses reach that fragment and its
 * activity's fragment manager through the getters.
 */
package com.mivoria.ui.daily.mission.handler;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.daily.mission.MissionFragment;
import com.mivoria.ui.daily.mission.model.MissionType;

public abstract class MissionHandler {

    public interface HandlerFactory {
        MissionHandler create(int id, MissionFragment fragment);
    }

    public static final HandlerFactory factory = MissionHandler::createHandler;

    private static MissionHandler createHandler(int id, MissionFragment fragment) {
        MissionHandler handler;
        if (id == 0) {
            handler = new AmazonPieceHandler();
        } else {
            handler = new RewardMissionHandler();
        }
        handler.setFragment(fragment);
        return handler;
    }

    /**
     * Set only by createHandler. A handler constructed directly has no fragment, and
     * getFragmentManager would then throw.
     */
    private MissionFragment fragment;

    private void setFragment(MissionFragment fragment) {
        this.fragment = fragment;
    }

    protected MissionFragment getFragment() {
        return fragment;
    }

    /**
     * Returns null when the fragment has no activity.
     */
    public FragmentManager getFragmentManager() {
        FragmentActivity activity = fragment.getActivity();
        return activity != null ? activity.getSupportFragmentManager() : null;
    }

    ///////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////

    public abstract void handle(MissionType mission, ActivityItem event);
}
