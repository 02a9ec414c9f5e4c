/*
 * Chooses one candidate from a pool, skipping any whose name or id is still on cooldown.
 * markCooldown stores expiry times per name and per id; each filtering pass purges expired entries
 * before testing the pool, and pick then sorts what remains by id and name. reset clears the
 * cooldowns and the stored picks together.
 */
package app.picker;

import android.os.SystemClock;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import app.candidate.Candidate;
import app.collect.ListUtils;
import app.util.Checks;

/**
 * Picks a candidate that is not on cooldown: the group with the lowest id wins,
 * ties inside that group are settled by a cached weighted random choice.
 */
public final class CooldownPicker {

    /**
     * Expiry times in SystemClock.elapsedRealtime milliseconds; a candidate is blocked while its
     * name or its id has an entry here.
     */
    private final Map<String, Long> cooldownByName;
    private final Map<Integer, Long> cooldownById;

    /**
     * Keyed by the ordered (name, weight) pairs of the tie group; Pair and List compare by
     * content, so an equal group found later returns the same stored Candidate object.
     */
    private final Map<List<Pair<String, Integer>>, Candidate> pickCache = new HashMap<>();

    private final Random random;

    public CooldownPicker() {
        this(new Random());
    }

    CooldownPicker(Random random) {
        this.random = random;
        this.cooldownByName = new HashMap<>();
        this.cooldownById = new HashMap<>();
    }

    public void markCooldown(Candidate c, long ttlMs) {

        long until = SystemClock.elapsedRealtime() + ttlMs;
        putCooldown(c.name, until, cooldownByName);

        // Integer.MIN_VALUE ids are never blocked by id, only by name.
        if (c.id != Integer.MIN_VALUE)
            putCooldown(c.id, until, cooldownById);
    }

    public Candidate pick(List<Candidate> pool) {

        List<Candidate> feasible = filterAvailable(pool);

        if (feasible.size() < 2)
            return ListUtils.firstOrDefault(feasible, null);

        Collections.sort(feasible, (a, b) -> compareCandidates(a, b));

        List<Pair<String, Integer>> cacheKey = null;
        int idx = 0;

        // Collects the leading run that shares feasible.get(0).id: ids [1, 1, 2] named a, b, c
        // with weights 3 and 1 for a and b give the key [(a, 3), (b, 1)].
        while (idx < feasible.size() && feasible.get(idx).id == feasible.get(0).id) {
            if (cacheKey == null) {
                cacheKey = new ArrayList<>();
            }
            Candidate c = feasible.get(idx);
            cacheKey.add(new Pair<>(c.name, c.weight));
            idx++;
        }

        if (cacheKey == null || cacheKey.size() == 1)
            return feasible.get(0);

        Candidate picked = pickCache.get(cacheKey);
        if (picked == null) {
            // The weighted draw covers only that leading run; with weights 3 and 1 the sum is 4, r
            // of 0 to 2 picks a and r of 3 picks b.
            picked = pickWeighted(feasible.subList(0, cacheKey.size()));
            pickCache.put(cacheKey, picked);
        }
        return picked;
    }

    public void reset() {
        cooldownByName.clear();
        cooldownById.clear();
        pickCache.clear();
    }

    private static <T> void putCooldown(T key, long until, Map<T, Long> map) {
        // Keeps the later expiry: an entry ending at 5000 stays 5000 when a mark ending at 3000
        // arrives.
        long merged = map.containsKey(key) ? Math.max(until, Checks.castNonNull(map.get(key)).longValue()) : until;
        map.put(key, merged);
    }

    // Weighted random choice over the candidates' weights
    private Candidate pickWeighted(List<Candidate> hotpool) {
        int sum = 0;
        for (int i = 0; i < hotpool.size(); i++) {
            sum += hotpool.get(i).weight;
        }
        // The weights must sum to a positive int, since Random.nextInt rejects a bound of zero or
        // less.
        int r = random.nextInt(sum);

        // walk the cumulative weights until the drawn value is covered
        int acc = 0;
        for (int i = 0; i < hotpool.size(); i++) {
            final Candidate c = hotpool.get(i);
            acc += c.weight;
            if (r < acc) {
                return c;
            }
        }
        return ListUtils.fallback(hotpool);
    }

    /**
     * Counts distinct ids among candidates not on cooldown; like pick, it also purges expired
     * entries.
     */
    public int countAvailableIds(List<Candidate> pool) {

        Set<Integer> ids = new HashSet<>();
        List<Candidate> feasible = filterAvailable(pool);

        int idx = 0;
        while (idx < feasible.size()) {
            ids.add(feasible.get(idx).id);
            idx++;
        }

        return ids.size();
    }

    public static int countUniqueIds(List<Candidate> all) {

        Set<Integer> ids = new HashSet<>();

        int idx = 0;
        while (idx < all.size()) {
            ids.add(all.get(idx).id);
            idx++;
        }

        return ids.size();
    }

    private List<Candidate> filterAvailable(List<Candidate> pool) {
        long now = SystemClock.elapsedRealtime();
        // An entry expires once its time is at or before now, so a candidate is blocked only while
        // its time lies in the future.
        removeExpired(now, cooldownByName);
        removeExpired(now, cooldownById);

        List<Candidate> out = new ArrayList<>();
        int idx = 0;
        while (idx < pool.size()) {
            Candidate c = pool.get(idx);

            boolean isCooldown = cooldownByName.containsKey(c.name);

            if (!isCooldown)
                isCooldown = cooldownById.containsKey(c.id);

            if (!isCooldown)
                out.add(c);

            idx++;
        }

        return out;
    }

    private static int compareCandidates(Candidate a, Candidate b) {

        int prio = Integer.compare(a.id, b.id);

        if (prio == 0)
            return a.name.compareTo(b.name);

        // Returns -1, 0 or 1; equal ids fall back to name order, which fixes the order of the tie
        // group and so of its cache key.
        return (int) Math.signum(prio);
    }

    private static <T> void removeExpired(
            long now, Map<T, Long> map) {

        // Keys are gathered first and removed afterwards, because removing from a HashMap while
        // iterating its entrySet throws ConcurrentModificationException.
        List<T> removal = new ArrayList<>();

        for (Map.Entry<T, Long> entry : map.entrySet()) {
            if (entry.getValue() <= now)
                removal.add(entry.getKey());
        }

        int idx = 0;
        while (idx < removal.size()) {
            map.remove(removal.get(idx));
            idx++;
        }
    }

}
