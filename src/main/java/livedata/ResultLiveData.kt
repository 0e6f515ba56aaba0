package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers

/** A LiveData that runs block on the IO dispatcher once it is observed and emits its result. */
fun <T> resultLiveData(block: suspend () -> T): LiveData<T> = liveData(Dispatchers.IO) {
    emit(block())
}
