package galbenor.pushupsperfect.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped holder of the push-up chosen in the grid, observed by the details screen.
 */
class SharedViewModel : ViewModel() {
    private val selectedPushUpId = MutableLiveData<Int>()

    fun getSelectedPushUpId(): MutableLiveData<Int> = selectedPushUpId
}
