package unnamed;

// SKELETON-C: being written by area C
public class PageRefreshable<T0,T1> {}
