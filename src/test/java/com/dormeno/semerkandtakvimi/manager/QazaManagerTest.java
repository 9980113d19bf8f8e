/*
 * Checks that qaza goals add up and that reset clears them. Setting asr to 10 and then every
 * prayer to 5 gives asr a goal and count of 15, and witr a goal of 5. After reset, goals and
 * counts are 0 and one qaza type remains.
 */
package com.dormeno.semerkandtakvimi.manager;

import static org.junit.Assert.assertEquals;

import com.dormeno.semerkandtakvimi.data.Qaza;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Qaza goals: one prayer's, all prayers', and the reset (over the six default "salaat" qazas). */
@RunWith(RobolectricTestRunner.class)
public class QazaManagerTest {

    /**
     * Finds a default salaat qaza by name, failing the test with that name if it is absent.
     */
    static Qaza qaza(String name) {
        for (Qaza qaza : QazaManager.getQazas("salaat")) {
            if (qaza.getName().equals(name)) return qaza;
        }
        throw new AssertionError(name);
    }

    @Test
    public void goalsAddUpAndResetClearsThem() {
        QazaManager.setQazaGoalByName("asr", 10);
        QazaManager.setAllQazasGoal(5);
        assertEquals(15, qaza("asr").getGoal());
        assertEquals(15, qaza("asr").getCount());
        assertEquals(5, qaza("witr").getGoal());
        QazaManager.reset();
        assertEquals(0, qaza("asr").getGoal());
        assertEquals(0, qaza("subuh").getCount());
        assertEquals(1, QazaManager.getQazaTypes().size());
    }
}
