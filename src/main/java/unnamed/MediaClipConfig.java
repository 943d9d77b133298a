/*
 * Stores a project's clip list as a JSON string in the inherited json field, along with canvas
 * fields, using the Gson built in createGson. setClips serializes a VideoClip list, buildConfig
 * and parseClipInfo deserialize it, and copyFrom takes over another instance's state. onUpgrade
 * migrates stored JSON from older versions: each pass parses json into a JsonArray, edits the clip
 * objects in place and writes the string back.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MediaClipConfig extends BaseConfig {

  /**
   * Written under MCC_0; when reading, the alternate name is accepted as well.
   */
  @SerializedName(alternate = "e", value = "MCC_0")
  public double leftOffset;
  @SerializedName(alternate = "f", value = "MCC_1")
  public double topOffset;
  @SerializedName(alternate = "g", value = "MCC_2")
  public long duration;
  /**
   * The defaults apply when the stored JSON has no entry for these fields.
   */
  @SerializedName("MCC_3")
  public double ratio = 1.0;
  @SerializedName("MCC_4")
  public int positionMode = 1;

  public MediaClipConfig(Context context) {
    super(context);
  }

  /**
   * Rewrites only clips whose MCI_1 VFI_1 path equals the path under MCI_37's RFI_1. For such a
   * clip, MCI_37 is dropped, MCI_1 is replaced by MCI_36's RFI_1, MCI_25 is multiplied by RFI_4,
   * MCI_2 and MCI_3 are scaled, MCI_8 is recomputed, and the file at that path is deleted.
   * Example: in 1,000,000, out 3,000,000 and cutSpeed 0.5 give 500,000, 1,500,000 and MCI_8 of
   * 1,000,000. json is written back even when nothing matched.
   */
  private void scaleClipTimes() {
    JsonArray clipJsonArray = gson.fromJson(json, JsonArray.class);
    if (clipJsonArray == null) {
      return;
    }
    for (int i = 0; i < clipJsonArray.size(); i++) {
      JsonObject clipJson = clipJsonArray.get(i).getAsJsonObject();
      if (clipJson.has("MCI_37")) {
        JsonObject reverseJson = clipJson.getAsJsonObject("MCI_37");
        JsonObject srcJson = clipJson.getAsJsonObject("MCI_1");
        JsonObject oldJson = clipJson.getAsJsonObject("MCI_36");
        String reversePath = reverseJson.getAsJsonObject("RFI_1").get("VFI_1").getAsString();
        String srcPath = srcJson.get("VFI_1").getAsString();
        float oldSpeed = clipJson.get("MCI_25").getAsFloat();
        long oldIn = clipJson.get("MCI_2").getAsLong();
        long oldOut = clipJson.get("MCI_3").getAsLong();
        if (TextUtils.equals(srcPath, reversePath)) {
          float cutSpeed = reverseJson.get("RFI_4").getAsFloat();
          clipJson.remove("MCI_37");
          clipJson.remove("MCI_1");
          // Reparsing the string gives MCI_1 its own tree instead of sharing the node held under
          // MCI_36.
          clipJson.add("MCI_1", JsonParser.parseString(oldJson.getAsJsonObject("RFI_1").toString()));
          clipJson.remove("MCI_25");
          clipJson.addProperty("MCI_25", oldSpeed * cutSpeed);
          clipJson.remove("MCI_2");
          clipJson.remove("MCI_3");
          clipJson.remove("MCI_8");
          // Scaling is done in double and rounded to the nearest long, so MCI_8 is the difference
          // of the rounded values.
          long newIn = Math.round(oldIn * (double) cutSpeed);
          clipJson.addProperty("MCI_2", newIn);
          long newOut = Math.round(oldOut * (double) cutSpeed);
          clipJson.addProperty("MCI_3", newOut);
          clipJson.addProperty("MCI_8", newOut - newIn);
          FileUtils.delete(reversePath);
        }
      }
    }
    this.json = clipJsonArray.toString();
  }

  /**
   * Adds MCI_31 only to clips that have MCI_19 but no MCI_31. The new entry is a two-slot array
   * with each slot set to the MCI_19 element, for example [bg, bg]. The array is changed in place,
   * and the caller writes it back.
   */
  private void addMissingMasks(JsonArray clips) {
    for (int i = 0; i < clips.size(); i++) {
      JsonObject clipJson = clips.get(i).getAsJsonObject();
      if (clipJson == null) {
        continue;
      }
      JsonElement backgroundJson = clipJson.get("MCI_19");
      JsonElement pathJson = clipJson.get("MCI_31");
      if (backgroundJson != null && pathJson == null) {
        int[] location = new int[]{-1, -1};
        clipJson.add("MCI_31", JsonParser.parseString(gson.toJson(location)));
        if (clipJson.get("MCI_31") != null && clipJson.get("MCI_31").isJsonArray()) {
          JsonArray maskJson = clipJson.get("MCI_31").getAsJsonArray();
          for (int j = 0; j < maskJson.size(); j++) {
            maskJson.set(j, backgroundJson);
          }
        }
      }
    }
  }

  /**
   * For clips whose source has VFI_20 set to true, sets VFI_4 and VFI_8 to 9999.9, and sets MCI_5,
   * MCI_7 and MCI_9 to that value in millionths.
   */
  private void resetPlaceholderDurations(JsonArray clips) {
    for (int i = 0; i < clips.size(); i++) {
      JsonObject clipJson = clips.get(i).getAsJsonObject();
      if (clipJson == null) {
        continue;
      }
      JsonObject sourceJson = clipJson.getAsJsonObject("MCI_1");
      if (sourceJson != null) {
        JsonElement placeholderJson = sourceJson.get("VFI_20");
        // If VFI_20 is missing or false, the clip is left unchanged.
        if (placeholderJson == null || !placeholderJson.getAsBoolean()) {
          continue;
        }
        sourceJson.remove("VFI_4");
        sourceJson.remove("VFI_8");
        sourceJson.addProperty("VFI_4", 9999.9f);
        sourceJson.addProperty("VFI_8", 9999.9f);
        // Going through Float.toString and BigDecimal gives exactly 9999.9 × 1,000,000 =
        // 9,999,900,000, without the float's binary rounding error.
        long duration = new java.math.BigDecimal(Float.toString(9999.9f)).multiply(java.math.BigDecimal.valueOf(1000000L)).longValue();
        clipJson.remove("MCI_5");
        clipJson.remove("MCI_7");
        clipJson.addProperty("MCI_5", duration);
        clipJson.addProperty("MCI_7", duration);
        clipJson.addProperty("MCI_9", duration);
      }
    }
  }

  /**
   * Passes VFI_1 paths through fixPath: source paths containing ".precode" or ".image", and MCI_37
   * RFI_1 paths only when they contain ".precode".
   */
  private void fixAssetPaths(JsonArray clips) {
    for (int i = 0; i < clips.size(); i++) {
      JsonObject clipJson = clips.get(i).getAsJsonObject();
      if (clipJson == null) {
        continue;
      }
      JsonObject sourceJson = clipJson.getAsJsonObject("MCI_1");
      if (sourceJson != null) {
        JsonElement videoJson = sourceJson.get("VFI_1");
        if (videoJson != null) {
          String path = videoJson.getAsString();
          if (path.contains(".precode") || path.contains(".image")) {
            String newPath = this.fixPath(path);
            sourceJson.remove("VFI_1");
            sourceJson.addProperty("VFI_1", newPath);
          }
        }
      }
      JsonObject reverseJson = clipJson.getAsJsonObject("MCI_37");
      if (reverseJson != null) {
        JsonObject srcJson = reverseJson.getAsJsonObject("RFI_1");
        if (srcJson != null) {
          JsonElement videoJson = srcJson.get("VFI_1");
          if (videoJson != null) {
            String path = videoJson.getAsString();
            if (path.contains(".precode")) {
              String newPath = this.fixPath(path);
              srcJson.remove("VFI_1");
              srcJson.addProperty("VFI_1", newPath);
            }
          }
        }
      }
    }
  }

  /**
   * super.createGson must run first so that gsonBuilder is filled; the instance creator then has
   * Gson build each VideoClip with its no-arg constructor.
   */
  @Override
  protected Gson createGson(Context context) {
    super.createGson(context);
    return gsonBuilder.registerTypeAdapter(VideoClip.class, new ContextInstanceCreator<VideoClip>(context) {
      @Override
      public VideoClip createInstance(Type type) {
        return new VideoClip();
      }
    }).create();
  }

  /** Keeps the clips and the canvas of a state of the project. */
  public void setClips(List<VideoClip> clips, double ratio, int positionMode, long duration) {
    // A null list stores a null json.
    this.json = clips == null ? null : gson.toJson(clips, new TypeToken<List<VideoClip>>() {}.getType());
    this.ratio = ratio;
    this.positionMode = positionMode;
    this.duration = duration;
  }

  /**
   * A null argument leaves every field unchanged.
   */
  void copyFrom(MediaClipConfig saved) {
    if (saved == null) {
      return;
    }
    json = saved.json;
    leftOffset = saved.leftOffset;
    topOffset = saved.topOffset;
    duration = saved.duration;
    ratio = saved.ratio;
    positionMode = saved.positionMode;
  }

  /** The clip list and canvas in the form the clip manager restores. */
  public MediaClipInfo parseClipInfo() {
    MediaClipInfo info = new MediaClipInfo();
    MediaClipConfigInfo config = buildConfig();
    // A null clip list becomes an empty list; otherwise the clips are copied into a new list for
    // the info object.
    info.mClips = config.clips == null ? new ArrayList<>() : new ArrayList<>(config.clips);
    info.mRatio = ratio;
    info.mPositionMode = positionMode;
    return info;
  }

  /**
   * The offsets and duration are set before parsing, so a parse failure is printed and leaves
   * clips at MediaClipConfigInfo's default, with no exception thrown to the caller.
   */
  public MediaClipConfigInfo buildConfig() {
    MediaClipConfigInfo config = new MediaClipConfigInfo();
    try {
      config.leftOffset = this.leftOffset;
      config.topOffset = this.topOffset;
      config.duration = this.duration;
      config.clips = (List) gson.fromJson(this.json, new TypeToken<List<VideoClip>>() {}.getType());
    } catch (Throwable v) {
      v.printStackTrace();
    }
    return config;
  }

  /**
   * The passes run in order, and each reparses json so it sees the output of the earlier ones; a
   * project below every threshold gets all four. Example: oldVersion 1270 matches neither range of
   * the first check but runs the other three.
   */
  public void onUpgrade(ProjectProfile database, int oldVersion, int newVersion) {
    FileLogger.log("MediaClipConfig", "oldVersion:" + oldVersion + " newVersion:" + newVersion);
    // Two version ranges qualify: below 274, or strictly between 1000 and 1264.
    if (oldVersion < 274 || (oldVersion > 1000 && oldVersion < 1264)) {
      JsonArray clips = gson.fromJson(this.json, JsonArray.class);
      if (clips != null) {
        this.addMissingMasks(clips);
        this.json = clips.toString();
      }
    }
    if (oldVersion <= 1279) {
      JsonArray clips = gson.fromJson(this.json, JsonArray.class);
      if (clips != null) {
        this.fixAssetPaths(clips);
        this.json = clips.toString();
      }
    }
    if (oldVersion <= 1280) {
      this.scaleClipTimes();
    }
    if (oldVersion <= 1284) {
      JsonArray clips = gson.fromJson(this.json, JsonArray.class);
      if (clips != null) {
        this.resetPlaceholderDurations(clips);
        this.json = clips.toString();
      }
    }
  }
}
