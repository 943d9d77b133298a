package unnamed;

import androidx.annotation.NonNull;

/** The work of a TaskFlow: hands its values, an error or its end to the emitter. */
public interface TaskSource<T> {
    void emit(@NonNull TaskEmitter<T> emitter) throws Exception;
}
