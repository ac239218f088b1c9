// Stand-in for Lootr's LootrAPI, written for this mod's calls: Lootr's refresh settings, as its config sets them.
package noobanidus.mods.lootr.common.api;

public final class LootrAPI {
    private static volatile boolean refreshAll;
    private static volatile long refreshValue;

    private LootrAPI() {}

    /** Whether every container refreshes, not only the listed ones. */
    public static boolean shouldRefreshAll() { return refreshAll; }

    /** The refresh cycle length, in ticks. */
    public static long getRefreshValue() { return refreshValue; }

    /** Sets the refresh settings, as Lootr's config does when it loads. */
    public static void setRefresh(boolean all, long ticks) {
        refreshAll = all;
        refreshValue = ticks;
    }
}
