// Stand-in for Human Companions: a tamable companion with a 27-slot inventory and an alert mode.
package com.github.justinwon777.humancompanions.entity;

import java.util.Comparator;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public abstract class AbstractHumanCompanionEntity extends TamableAnimal {
    private static final double ALERT_RANGE = 16.0;
    public SimpleContainer inventory = new SimpleContainer(27);
    private boolean alert;

    protected AbstractHumanCompanionEntity(EntityType<? extends AbstractHumanCompanionEntity> type, Level level) {
        super(type, level);
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    /** While alert, the nearest living monster in sight within 16 blocks becomes the target. */
    public void addAlertGoals() {
        targetSelector.m_25352_(2, new Goal() {
            private LivingEntity found;

            @Override
            public boolean m_8036_() {
                found = !alert ? null : m_9236_().m_45976_(Monster.class, m_20191_().m_82400_(ALERT_RANGE)).stream()
                        .filter(monster -> m_20270_(monster) <= ALERT_RANGE && m_142582_(monster))
                        .min(Comparator.comparingDouble(monster -> m_20280_(monster)))
                        .orElse(null);
                return found != null && found != m_5448_();
            }

            @Override
            public void m_8056_() {
                m_6710_(found);
            }

            @Override
            public boolean m_8045_() {
                return false;
            }
        });
    }
}
