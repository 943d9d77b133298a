/*
 * Mutable holder for a list of audio clips, starting empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemList
{
    public List<AudioClip> clips = new ArrayList();
}
