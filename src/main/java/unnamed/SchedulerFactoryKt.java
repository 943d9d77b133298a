package unnamed;

/** Factory function for creating a new {@link Scheduler} with the given options. */
public final class SchedulerFactoryKt {
  public static Scheduler createWithDefaults$default(SchedulerOptions schedulerOptions, int i, Object obj) {
    // Bit 0 of the mask means the caller omitted the options, so null is passed on. obj is never
    // read.
    if ((i & 1) != 0) {
      schedulerOptions = null;
    }
    return create(schedulerOptions);
  }

  public static final Scheduler create(SchedulerOptions schedulerOptions) {
    return new DefaultScheduler(schedulerOptions);
  }
}
