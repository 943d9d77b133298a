/*
 * Turns the optional custom_assets JSON array into an asynchronous list of CustomAsset values.
 * String assets complete at once. Image assets are loaded through AdImageLoader and wrapped on the
 * executor. Entries that are not objects, or that have any other type, yield an already completed
 * null. All per-entry results are collected in array order and then mapped by
 * CustomAssetListMapper on the executor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CustomAssetsLoader {
  private final Executor executor;
  private final AdImageLoader imageLoader;

  public CustomAssetsLoader(Executor executor, AdImageLoader imageLoader) {
    this.executor = executor;
    this.imageLoader = imageLoader;
  }

  public final AsyncResult loadCustomAssets(JSONObject assetsJson, String responseId) {
    JSONArray assetsArray = assetsJson.optJSONArray("custom_assets");
    // A missing key, or a value that is not an array, yields an already completed empty list
    // rather than a failure.
    if (assetsArray == null) {
      return AsyncResults.completed(Collections.emptyList());
    }

    // One future is added per array slot, including null placeholders. The collected list
    // therefore lines up with the array's indices.
    List<AsyncResult> assetFutures = new ArrayList<>();
    int assetCount = assetsArray.length();
    for (int i = 0; i < assetCount; i++) {
      CustomAsset asset = null;
      JSONObject assetJson = assetsArray.optJSONObject(i);
      AsyncResult futureAsset;

      if (assetJson == null) {
        futureAsset = AsyncResults.completed(asset);
        assetFutures.add(futureAsset);
        continue;
      }
      String assetName = assetJson.optString("name");
      if (assetName == null) {
        futureAsset = AsyncResults.completed(asset);
        assetFutures.add(futureAsset);
        continue;
      }
      String assetType = assetJson.optString("type");
      if ("string".equals(assetType)) {
        asset = new CustomAsset(assetName, assetJson.optString("string_value"));
        futureAsset = AsyncResults.completed(asset);
        assetFutures.add(futureAsset);
      } else if ("image".equals(assetType)) {
        // The mapper runs on the executor once the image future completes. It captures this
        // iteration's asset name.
        futureAsset =
            AsyncResults.transform(
                imageLoader.loadImage(assetJson, "image_value"),
                (ResultMapper<AdImage, CustomAsset>) bitmap -> new CustomAsset(assetName, bitmap),
                executor);
        assetFutures.add(futureAsset);
      } else {
        futureAsset = AsyncResults.completed(asset);
        assetFutures.add(futureAsset);
      }
    }

    return AsyncResults.transform(AsyncResults.collect(assetFutures), CustomAssetListMapper.INSTANCE, executor);
  }
}
