// Stand-in for Minecraft: a mob that runs its goals, navigation and attacks.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final Sensing sensing = new Sensing(this);
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    public Sensing m_21574_() {
        return sensing;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    /** Hurts the target by the attack damage attribute plus the main-hand item's additions. */
    public boolean m_7327_(Entity target) {
        double damage = m_21051_(Attributes.f_22281_).value();
        for (AttributeModifier modifier : m_21205_().m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                damage += modifier.m_22218_();
            }
        }
        // Gives true for any living target, without Minecraft's check that the hurt took effect,
        // and adds no knockback or enchantment bonus.
        if (target instanceof LivingEntity living) {
            living.hurt((float) damage);
            return true;
        }
        return false;
    }

    /**
     * Neither sensing nor the look control is ticked here, unlike Minecraft's server AI step.
     */
    @Override
    protected void tick() {
        if (noAi) {
            return;
        }
        targetSelector.tick();
        f_21345_.tick();
        navigation.tick();
    }
}
