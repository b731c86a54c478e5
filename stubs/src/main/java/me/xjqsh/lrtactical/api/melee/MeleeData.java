// Stand-in for LR Tactical: a melee weapon's data: its damage and, per attack kind, cooldown and hitbox.
package me.xjqsh.lrtactical.api.melee;

import java.util.Map;

public record MeleeData(float damage, Attacks attacks) {
    public Attacks getAttackInfo() {
        return attacks;
    }

    public record Attacks(Map<MeleeAction, AttackInfo> byAction) {
        public AttackInfo getAttackInfo(MeleeAction action) {
            return byAction.get(action);
        }
    }

    public record AttackInfo(int coolDownTicks, Hitbox hitbox) {
        public Hitbox getHitbox() {
            return hitbox;
        }
    }

    public record Hitbox(double maxRange) {
        public double getMaxRange() {
            return maxRange;
        }
    }
}
