/*
 * Loads a value from an asset path through the subclass's loadFromAssets, remembers it, and later
 * closes it through the subclass's close when b is called. The asset path doubles as the fetcher's
 * id. Subclasses decide how the data is opened and closed.
 */
package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

public abstract class AssetDataFetcher<T> implements z10<T> 
{
    private final String assetPath;
    private final AssetManager assetManager;
    private T value;

    public AssetDataFetcher(AssetManager assetManager, String id) 
    {
        this.assetManager = assetManager;
        this.assetPath = id;
    }

    @Override
    public T a(DataRequest priority) throws IOException 
    {
        T t = loadFromAssets(this.assetManager, this.assetPath);
        // The value is remembered so that b can close it later.
        this.value = t;
        return t;
    }

    @Override
    public void cancel() 
    {
    }

    @Override
    public void b() 
    {
        T t = this.value;
        // There is nothing to close if a never ran or if loading threw before the assignment.
        if (t == null) 
        {
            return;
        }
        try 
        {
            close(t);
        } 
        catch (IOException e) 
        {
            // Close failures are ignored.
            Log.isLoggable("AssetUriFetcher", 2);
        }
    }

    protected abstract void close(T data) throws IOException;

    protected abstract T loadFromAssets(AssetManager assetManager, String id) throws IOException;

    @Override
    public String getId() 
    {
        return this.assetPath;
    }
}
