/*
 * Declares the read and insert operations for stored push-up count records: lookups by push-up id,
 * by time range or both, and single or bulk inserts.
 */
package galbenor.pushupsperfect.dao;

import galbenor.pushupsperfect.model.PushUpCount;

import java.util.List;

public interface PushUpCountDao {
    public List<PushUpCount> getCountsForPushUp(int pushUpId);

    public List<PushUpCount> getCountsForPushUpBetween(int pushUpId, long startDate, long endDate);

    public List<PushUpCount> getCountsBetween(long startDate, long endDate);

    public void insert(PushUpCount model);

    public void insertAll(List<PushUpCount> list);
}
