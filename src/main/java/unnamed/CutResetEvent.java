package unnamed;

/** Posted when the audio cut screen closes, so the editor takes its player back. */
public class CutResetEvent {
}
