/*
 * Tests how CooldownPicker chooses from a pool of candidates. It tries the group with the lowest
 * id first and draws one member by weight, and that draw is kept until reset. Cooldowns block a
 * candidate by name and by shared id, and end at their expiry on Robolectric's clock. The tests
 * also count distinct ids. Going by the test's own weight comment, Candidate's arguments read as
 * name, id and weight.
 */
package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import app.candidate.Candidate;

/**
 * The Robolectric runner is needed because ShadowSystemClock moves the clock that cooldown expiry
 * is measured against.
 */
@RunWith(RobolectricTestRunner.class)
public class CooldownPickerTest {

    private final Candidate a1 = new Candidate("a", 1, 1);
    private final Candidate b2 = new Candidate("b", 2, 1);
    private final Candidate c2 = new Candidate("c", 2, 3);

    /** Random that answers the given values in turn. */
    private static Random drawing(int... values) {
        // Only nextInt(int) is overridden, and its bound is ignored. The answers come out in
        // order, and a further call past the last value throws ArrayIndexOutOfBoundsException.
        return new Random() {
            int next;

            @Override
            public int nextInt(int bound) {
                return values[next++];
            }
        };
    }

    @Test
    public void picksLowestIdUntilItCoolsDownThenTheNextGroupUntilReset() {
        CooldownPicker picker = new CooldownPicker();
        // b2 comes first in the list but a1 is picked, so the choice goes by lowest id (1 before
        // 2), not by list order.
        List<Candidate> pool = Arrays.asList(b2, a1);
        assertSame(a1, picker.pick(pool));
        picker.markCooldown(a1, 10_000);
        assertSame(b2, picker.pick(pool));
        // a1 is picked again with no clock advance, so reset also drops the cooldown on a1.
        picker.reset();
        assertSame(a1, picker.pick(pool));
    }

    @Test
    public void cooldownEndsAtItsExpiryAndTheLongerOneIsKept() {
        CooldownPicker picker = new CooldownPicker();
        List<Candidate> pool = Arrays.asList(a1, b2);
        picker.markCooldown(a1, 5_000);
        // The shorter second cooldown does not cut the first one short. At 4,999 ms a1 is still
        // blocked, and at 5,000 ms it is free again.
        picker.markCooldown(a1, 3_000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(4_999));
        assertSame(b2, picker.pick(pool));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertSame(a1, picker.pick(pool));
    }

    @Test
    public void cooldownBlocksByNameAndBySharedIdButNotByUnsetId() {
        CooldownPicker picker = new CooldownPicker();
        // b2 and c2 share id 2, so cooling b2 also blocks c2, leaving a1 as the only available
        // candidate and id.
        picker.markCooldown(b2, 10_000);
        assertEquals(Arrays.asList(a1), onlyAvailable(picker, Arrays.asList(a1, b2, c2)));
        assertEquals(1, picker.countAvailableIds(Arrays.asList(a1, b2, c2)));

        // Integer.MIN_VALUE acts as an unset id: cooling x does not block y, and a pool holding
        // only a cooled candidate yields null.
        Candidate unsetX = new Candidate("x", Integer.MIN_VALUE, 1);
        Candidate unsetY = new Candidate("y", Integer.MIN_VALUE, 1);
        picker.markCooldown(unsetX, 10_000);
        assertSame(unsetY, picker.pick(Arrays.asList(unsetX, unsetY)));
        assertNull(picker.pick(Arrays.asList(unsetX)));
    }

    @Test
    public void weightedChoiceInsideTheLowestGroupIsDrawnOnceAndCached() {
        // weights 1 (b) and 3 (c): a draw of 0 is b, 1 to 3 is c
        assertSame(b2, new CooldownPicker(drawing(0)).pick(Arrays.asList(c2, b2)));
        // The draw is 1, which falls in c's range (1 to 3). The second pick returns c2 without
        // using the queued 0, which shows the choice is cached across pool orders. After reset,
        // that 0 is drawn and gives b.
        CooldownPicker picker = new CooldownPicker(drawing(1, 0));
        assertSame(c2, picker.pick(Arrays.asList(b2, c2)));
        assertSame(c2, picker.pick(Arrays.asList(c2, b2)));
        picker.reset();
        assertSame(b2, picker.pick(Arrays.asList(c2, b2)));
    }

    @Test
    public void countsDistinctIds() {
        assertEquals(2, CooldownPicker.countUniqueIds(Arrays.asList(a1, b2, c2)));
        assertEquals(0, CooldownPicker.countUniqueIds(new ArrayList<>()));
        assertEquals(2, new CooldownPicker().countAvailableIds(Arrays.asList(a1, b2, c2)));
    }

    /**
     * A candidate counts as available when picking from a pool of just that candidate returns it.
     */
    private static List<Candidate> onlyAvailable(CooldownPicker picker, List<Candidate> pool) {
        List<Candidate> out = new ArrayList<>();
        for (Candidate c : pool) {
            if (picker.pick(Arrays.asList(c)) == c) out.add(c);
        }
        return out;
    }
}
