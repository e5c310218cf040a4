package galbenor.pushupsperfect.details;

import android.content.Context;

import androidx.lifecycle.q;
import androidx.lifecycle.x;

import galbenor.pushupsperfect.model.PushUpModel;
import galbenor.pushupsperfect.utility.PushUpDB;

import java.util.ArrayList;

public final class PushUpsViewModel extends x {
    private final q<ArrayList<PushUpModel>> pushUpList = new q<>();

    /**
     * The query runs on the calling thread, and the result is copied into a new ArrayList to fit
     * the holder's element type.
     */
    public final void loadPushUps(Context context) {
        this.pushUpList.a(new ArrayList(PushUpDB.getInstance(context).getPushUpDao().getAllModels()));
    }

    public final q<ArrayList<PushUpModel>> getPushUps() {
        return this.pushUpList;
    }
}
