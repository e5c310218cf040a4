/*
 * Holds the push-up definition list as LiveData for the list screen, filled on demand by reading
 * every model from the database.
 */
package galbenor.pushupsperfect.details;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import galbenor.pushupsperfect.model.PushUpModel;
import galbenor.pushupsperfect.utility.PushUpDB;

import java.util.ArrayList;

public final class PushUpsViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<PushUpModel>> pushUpList = new MutableLiveData<>();

    public final void loadPushUps(Context context) {
        // Queries on the calling thread and publishes with setValue, which LiveData requires on
        // the main thread.
        this.pushUpList.setValue(new ArrayList(PushUpDB.getInstance(context).pushUpDao().getAllModels()));
    }

    public final MutableLiveData<ArrayList<PushUpModel>> getPushUps() {
        return this.pushUpList;
    }
}
