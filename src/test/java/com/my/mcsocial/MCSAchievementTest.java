/*
 * Checks that an achievement's completion percent is current steps over total steps or, with zero
 * total steps, 1 when unlocked and 0 when hidden.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;

import com.google.android.gms.games.achievement.Achievement;

import org.junit.Test;

public class MCSAchievementTest {
    static double percent(int totalSteps, int state, int currentSteps) {
        return new MCSAchievement(new Achievement("id", "name", "", totalSteps, state, currentSteps)).completionPercent();
    }

    @Test
    public void completionIsAFractionOfStepsOrAllOrNothing() {
        // 3 of 4 steps gives 3 / 4 = 0.75.
        assertEquals(0.75, percent(4, Achievement.STATE_REVEALED, 3), 1e-9);
        assertEquals(1, percent(0, Achievement.STATE_UNLOCKED, 0), 1e-9);
        assertEquals(0, percent(0, Achievement.STATE_HIDDEN, 0), 1e-9);
    }
}
