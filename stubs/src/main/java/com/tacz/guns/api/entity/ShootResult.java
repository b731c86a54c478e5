// Stand-in for TaCZ: the outcome of a shot.
package com.tacz.guns.api.entity;

public enum ShootResult {
    SUCCESS, NOT_DRAW, NOT_GUN, NO_AMMO, NEED_BOLT, FORGE_EVENT_CANCEL
}
