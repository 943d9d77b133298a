package unnamed;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/** An observable value of the editor's view models; update may be called from any thread. */
public class LiveValue<T> extends MutableLiveData<T> {
    public void update(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }
}
