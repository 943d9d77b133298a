package unnamed;

// SKELETON-C: being written by area C
public class BaseMvpPanel<T0,T1> {}
