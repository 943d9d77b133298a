/*
 * Loads URL models by wrapping each URL in a GlideUrl and delegating to the given loader with the
 * same width and height.
 */
package unnamed;

import java.net.URL;

public class UrlModelLoader<T> implements ModelLoader<URL, T> {
  private final ModelLoader<GlideUrl, T> glideUrlLoader;

  public UrlModelLoader(ModelLoader<GlideUrl, T> glideUrlLoader) {
    this.glideUrlLoader = glideUrlLoader;
  }

  @Override
  public DataFetcher<T> getResourceFetcher(URL model, int width, int height) {
    return glideUrlLoader.getResourceFetcher(new GlideUrl(model), width, height);
  }
}
