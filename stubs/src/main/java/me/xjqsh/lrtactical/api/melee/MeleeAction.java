// Stand-in for LR Tactical: a melee attack kind.
package me.xjqsh.lrtactical.api.melee;

public enum MeleeAction {
    LEFT
}
