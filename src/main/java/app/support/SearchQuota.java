package app.support;

/**
 * The free searches of a day, counted in MenwhoDatabaseHelper's daily record.
 */
public class SearchQuota {
    private final MenwhoDatabaseHelper store;
    private final int freeSearches;

    public SearchQuota(MenwhoDatabaseHelper store, int freeSearches) {
        this.store = store;
        this.freeSearches = freeSearches;
    }

    /** True while fewer than the free searches were recorded on the given day. */
    public boolean allows(String day) {
        return !day.equals(store.getDailyDate()) || Integer.parseInt(store.getDailyCount()) < freeSearches;
    }

    /** Counts one search on the given day; a new day starts the count again. */
    public void record(String day) {
        if (day.equals(store.getDailyDate())) {
            store.setDailyCount(Integer.parseInt(store.getDailyCount()) + 1);
        } else {
            store.setDailyDate(day);
            store.setDailyCount(1);
        }
    }
}
