package unnamed;

// SKELETON-C: being written by area C
public class AnimationHelper {}
