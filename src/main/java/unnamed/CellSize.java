package unnamed;

// SKELETON-A: being written by area A
public class CellSize {
    public CellSize(int w, int h) {}
}
