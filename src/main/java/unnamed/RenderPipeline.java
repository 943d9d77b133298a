package unnamed;

// SKELETON-A: being written by area A
public class RenderPipeline {}
