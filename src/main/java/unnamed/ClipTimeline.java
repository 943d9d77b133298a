package unnamed;

public class ClipTimeline {}
