package unnamed;

/**
 * A {@link Scorer} implementation that scores a candidate according to a {@link Criteria}.
 */
public final class ScoreMatcher implements Scorer {
  public final Criteria filter;

  public ScoreMatcher(Criteria filter) {
    this.filter = filter;
  }

  @Override
  public final int score(Object candidate) {
    // The score is binary: 1 on a match, otherwise 0. A non-Candidate argument throws
    // ClassCastException.
    return ((Candidate) candidate).matches(filter) ? 1 : 0;
  }
}
