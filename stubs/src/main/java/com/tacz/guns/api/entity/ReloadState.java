// Stand-in for TaCZ: whether a shooter is reloading.
package com.tacz.guns.api.entity;

public class ReloadState {
    private final StateType stateType;

    public ReloadState(StateType stateType) {
        this.stateType = stateType;
    }

    public StateType getStateType() {
        return stateType;
    }

    public enum StateType {
        /**
         * Only two states here; TaCZ splits reloading into separate empty and tactical stages.
         */
        NOT_RELOAD, RELOADING;

        public boolean isReloading() {
            return this == RELOADING;
        }
    }
}
