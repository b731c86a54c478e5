// Stand-in for TaCZ: how a gun fires.
package com.tacz.guns.api.item.gun;

public enum FireMode {
    AUTO, SEMI, BURST
}
