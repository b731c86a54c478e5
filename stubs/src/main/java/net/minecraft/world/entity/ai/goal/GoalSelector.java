// Stand-in for Minecraft: runs goals by priority each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
    }

    public Stream<WrappedGoal> m_25386_() {
        return goals.stream().filter(goal -> goal.running);
    }

    /** A running goal stops when it may not continue, else ticks; an idle goal starts when it can be used. */
    public void tick() {
        for (WrappedGoal wrapped : List.copyOf(goals)) {
            Goal goal = wrapped.m_26015_();
            if (wrapped.running && !goal.m_8045_()) {
                wrapped.running = false;
                goal.m_8041_();
            } else if (!wrapped.running && goal.m_8036_()) {
                wrapped.running = true;
                goal.m_8056_();
            }
            if (wrapped.running) {
                goal.m_8037_();
            }
        }
    }
}
