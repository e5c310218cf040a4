/*
 * Declares lookups of push-up definitions by id or all at once, plus a bulk insert.
 */
package galbenor.pushupsperfect.dao;

import galbenor.pushupsperfect.model.PushUpModel;

import java.util.List;

public interface PushUpDao {
    PushUpModel getModelById(int id);

    List<PushUpModel> getAllModels();

    void insertAll(List<PushUpModel> list);
}
