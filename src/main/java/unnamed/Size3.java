/*
 * An immutable width and height pair in which -1 in either dimension means unspecified; any other
 * negative value fails the Assertions.d check in the constructor. Equality compares both
 * dimensions, and the hash rotates width by 16 bits before combining it with height.
 */
package unnamed;

public final class Size3 
{
    public static final Size3 UNSPECIFIED;
    public static final Size3 ZERO;
    private final int width;
    private final int height;

    static 
    {
        ZERO = new Size3(0, 0);
        UNSPECIFIED = new Size3(-1, -1);
    }

    public Size3(int width, int height) 
    {
        boolean x; boolean y;
        // Only negatives other than -1 give false: widths 0 and -1 pass, -2 fails.
        if(width != -1 && width < 0){ x = false; } else { x = true; }
        if(height != -1 && height < 0){ y = false; } else { y = true; }
        Assertions.d(x && y);
        this.width = width;
        this.height = height;
    }

    public final int getHeight() 
    {
        return this.height;
    }

    public final int getWidth() 
    {
        return this.width;
    }

    @Override
    public final boolean equals(Object object) 
    {
        Size3 other;
        if(object == null){ return false; } 
        else if(this == object){ return true; }
        else if(object instanceof Size3) 
        {
            other = (Size3)object;
            if(this.width == other.width && this.height == other.height) 
            {
                return true;
            }
            return false;
        } 
        else{ return false; }
    }

    @Override
    public final int hashCode() 
    {
        // The rotation keeps swapped sizes apart: 1x2 gives 65536 ^ 2 = 65538, while 2x1 gives
        // 131072 ^ 1 = 131073.
        int w = this.width << 16 | this.width >>> 16;
        return w ^ this.height;
    }

    @Override
    public final String toString() 
    {
        int w = (this.width);
        int h = (this.height);
        // UNSPECIFIED prints as -1x-1.
        return w + "x" + h;
    }
}
