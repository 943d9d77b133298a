/*
 * Builds the flat item list and the matching vlayout layout helpers for the emoji and sticker
 * panel, and keeps a stored row of recently used units. getStickerUnits rebuilds stickerUnits from
 * the saved recents plus fixed category blocks, and replaces recentUnits. mapPosition,
 * getItemViewType and the layout builders then read that recents list, so they reflect the last
 * rebuild. addRecent changes recents in memory only, and saveRecent writes them back to
 * preferences. getInstance creates one shared instance on first use.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EmojiStickerHelper {
   /**
    * Volatile so the double-checked creation in getInstance publishes a fully built object.
    */
   private static volatile EmojiStickerHelper instance;
   /**
    * Shared by all callers; holds the two categories built in the static block, in that order.
    */
   private static final List<EmojiCategory> emojiCategories;
   /**
    * Flat adapter list: an optional recent header and the recents, then the category blocks;
    * rebuilt in place by getStickerUnits.
    */
   private List<StickerUnit> stickerUnits;
   /**
    * Most recently used first. A non-empty loaded list is padded to at least seven entries with
    * placeholders, and addRecent drops the last entry when an insert takes the list past seven.
    */
   private List<StickerUnit> recentUnits;

   static {
      emojiCategories = new ArrayList<>();
      emojiCategories.add(createCategory(R.firstCategoryTitle, DrawableIds.firstCategoryIcon, 364));
      emojiCategories.add(createCategory(R.secondCategoryTitle, DrawableIds.secondCategoryIcon, 449));
   }

   private EmojiStickerHelper() {
      this.stickerUnits = new ArrayList<>();
      this.recentUnits = new ArrayList<>();
   }

   public static EmojiCategoryItem createCategory(int titleId, int iconId, int index) {
      return new EmojiCategoryItem(titleId, iconId, index);
   }

   /**
    * Maps ids -1 and -5 to -12, the same values passed as second argument to
    * StickerUnits.createUnits in getStickerUnits, to a sample image under the sticker storage dir.
    * E.g. -7 gives the storage dir, emoji_food and emojisample_food.png joined by File.separator.
    * Any other id gives an empty string.
    */
   public static String getSampleImagePath(Context context, int resId) {
      String filePath = StickerStorageUtils.getStorageDir(context);
      StringBuilder path;
      String folderPath;
      if(resId == -1) {
         path = new StringBuilder();
         path.append(filePath);
         folderPath = File.separator;
         path.append(folderPath);
         path.append("emoji_people");
         path.append(folderPath);
         path.append("emojisample_people.png");
         return path.toString();
      } else if(resId == -5) {
         path = new StringBuilder();
         path.append(filePath);
         folderPath = File.separator;
         path.append(folderPath);
         path.append("emoji_animals");
         path.append(folderPath);
         path.append("emojisample_animals.png");
         return path.toString();
      } else if(resId == -6) {
         path = new StringBuilder();
         path.append(filePath);
         folderPath = File.separator;
         path.append(folderPath);
         path.append("emoji_nature");
         path.append(folderPath);
         path.append("emojisample_nature.png");
         return path.toString();
      } else if(resId == -7) {
         path = new StringBuilder();
         path.append(filePath);
         folderPath = File.separator;
         path.append(folderPath);
         path.append("emoji_food");
         path.append(folderPath);
         path.append("emojisample_food.png");
         return path.toString();
      } else if(resId == -8) {
         path = new StringBuilder();
         path.append(filePath);
         folderPath = File.separator;
         path.append(folderPath);
         path.append("emoji_activity");
         path.append(folderPath);
         path.append("emojisample_activity.png");
         return path.toString();
      } else if(resId == -9) {
         path = new StringBuilder();
         path.append(filePath);
         folderPath = File.separator;
         path.append(folderPath);
         path.append("emoji_daily");
         path.append(folderPath);
         path.append("emojisample_daily.png");
         return path.toString();
      } else if(resId == -10) {
         path = new StringBuilder();
         path.append(filePath);
         folderPath = File.separator;
         path.append(folderPath);
         path.append("emoji_objects");
         path.append(folderPath);
         path.append("emojisample_objects.png");
         return path.toString();
      } else if(resId == -11) {
         path = new StringBuilder();
         path.append(filePath);
         folderPath = File.separator;
         path.append(folderPath);
         path.append("emoji_travel");
         path.append(folderPath);
         path.append("emojisample_travel.png");
         return path.toString();
      } else if(resId == -12) {
         path = new StringBuilder();
         path.append(filePath);
         folderPath = File.separator;
         path.append(folderPath);
         path.append("emoji_symbols");
         path.append(folderPath);
         path.append("emojisample_symbols.png");
         return path.toString();
      } else {
         return "";
      }
   }

   /**
    * Reads the stored recents. When the flag is false, only types 0, 2, 3 and 4 are kept, and the
    * filtered list is written back to preferences; when it is true the list is kept as stored. A
    * null or empty stored list gives a new empty list.
    */
   private List<StickerUnit> loadStickerUnits(boolean emoji) {
      List<StickerUnit> units = AppPreferences.getTwitterStickers(AppContextHolder.getAppContext());
      if(units != null && units.size() > 0) {
         Iterator<StickerUnit> iterator = units.iterator();

         while(!emoji && iterator.hasNext()) {
            StickerUnit stickerUnit = iterator.next();
            if(stickerUnit.getType() == 0 || stickerUnit.getType() == 2 || stickerUnit.getType() == 3 || stickerUnit.getType() == 4) {
               continue;
            }

            iterator.remove();
         }

         if(!emoji) {
            AppPreferences.setTwitterStickers(AppContextHolder.getAppContext(), units);
         }

         // An empty list after filtering is returned without padding, so no recent section
         // appears.
         if(units.size() <= 0) {
            return units;
         } else {
            // Pad the recent row up to seven cells.
            int size = units.size();
            // size is read once before the loop, so e.g. 3 units get 4 placeholders to make 7, and
            // 7 or more get none.
            for(int i = 0; i < 7 - size; ++i) {
               units.add(new PlaceholderStickerUnit(-1, -1));
            }

            return units;
         }
      } else {
         return new ArrayList<>();
      }
   }

   /**
    * Double-checked locking: the lock is taken only while no instance exists yet.
    */
   public static EmojiStickerHelper getInstance() {
      if(instance == null) {
         synchronized(EmojiStickerHelper.class) {
            if(instance == null) {
               instance = new EmojiStickerHelper();
               FileLogger.debug("TwitterStickerHelper", "getInstance");
            }
         }
      }

      return instance;
   }

   public static List<EmojiCategory> getCategories() {
      return emojiCategories;
   }

   /**
    * Takes the first keyword found in the order below, so a name containing both people and
    * smileys maps to Original/smileys. With no match subCategory stays null, and StringBuilder
    * appends the text null.
    */
   public static String getOriginalCategory(String category) {
      StringBuilder path = new StringBuilder();
      String subCategory;
      if(category.contains("smileys")) {
         subCategory = "smileys";
      } else if(category.contains("people")) {
         subCategory = "people";
      } else if(category.contains("gesture")) {
         subCategory = "gesture";
      } else if(category.contains("emotion")) {
         subCategory = "emotion";
      } else if(category.contains("celebration")) {
         subCategory = "celebration";
      } else if(category.contains("animals")) {
         subCategory = "animals";
      } else if(category.contains("nature")) {
         subCategory = "nature";
      } else if(category.contains("food")) {
         subCategory = "food";
      } else if(category.contains("activity")) {
         subCategory = "activity";
      } else if(category.contains("daily")) {
         subCategory = "daily";
      } else if(category.contains("objects")) {
         subCategory = "objects";
      } else if(category.contains("travel")) {
         subCategory = "travel";
      } else if(category.contains("symbols")) {
         subCategory = "symbols";
      } else {
         subCategory = null;
      }

      path.append("Original");
      path.append("/");
      path.append(subCategory);
      return path.toString();
   }

   /**
    * Move-to-front list. An existing unit, found by equals, moves to index 0 with no change in
    * size. A new unit is inserted at 0, and the last entry is dropped when that makes more than
    * seven. A null unit or a null list is ignored.
    */
   public void addRecent(StickerUnit unit) {
      if(this.recentUnits != null && unit != null) {
         if(!this.recentUnits.contains(unit)) {
            this.recentUnits.add(0, unit);
            if(this.recentUnits.size() > 7) {
               List<StickerUnit> recents = this.recentUnits;
               recents.remove(recents.size() - 1);
            }
         } else {
            this.recentUnits.remove(unit);
            this.recentUnits.add(0, unit);
         }
      }

   }

   /**
    * With recents present, position 0 stays 0 and every other position moves up by 8, e.g. 3
    * becomes 11. With no recents, positions pass through unchanged.
    */
   public int mapPosition(int rawPosition) {
      if(this.recentUnits != null && this.recentUnits.size() > 0) {
         if(rawPosition == 0) {
            return 0;
         }

         rawPosition += 8;
      }

      return rawPosition;
   }

   /**
    * Out-of-range positions, null units and units found in recents all give type 0, so recents
    * share the default type whatever their own type is. Unknown types give -1.
    */
   public int getItemViewType(int position) {
      if(position >= 0 && position < this.stickerUnits.size()) {
         StickerUnit unit = this.stickerUnits.get(position);
         if(unit != null && !this.recentUnits.contains(unit)) {
            switch(unit.getType()) {
            case 0:
            case 1:
            case 100:
               return 0;
            case 2:
               return 1;
            case 5:
               return 2;
            case 7:
               return 3;
            case 8:
               return 4;
            case 10:
               return 5;
            case 11:
               return 6;
            default:
               return -1;
            }
         }
      }

      return 0;
   }

   /**
    * Each section is a spacer followed by a seven-column grid whose item count fills whole rows,
    * e.g. 63 is 9 rows. The seven-item recent title block comes first, and only when recents is
    * non-empty, so the returned list reflects recents as they were at the time of the call.
    */
   public List<LayoutHelper> buildLayoutHelpers() {
      List<LayoutHelper> helpers = new LinkedList<>();
      SpanLayoutHelper recentHelper = new GridSpanLayout(7);
      recentHelper.setItemCount(63);
      SpanLayoutHelper peopleHelper = new GridSpanLayout(7);
      peopleHelper.setItemCount(28);
      SpanLayoutHelper animalsHelper = new GridSpanLayout(7);
      animalsHelper.setItemCount(56);
      SpanLayoutHelper natureHelper = new GridSpanLayout(7);
      natureHelper.setItemCount(21);
      if(this.recentUnits != null && this.recentUnits.size() > 0) {
         SpanLayoutHelper recentTitleHelper = new SingleSpanLayout();
         recentTitleHelper.setItemCount(7);
         helpers.add(LayoutHelpers.createSpacer(1));
         helpers.add(recentTitleHelper);
      }

      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(recentHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(peopleHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(animalsHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(natureHelper);
      return helpers;
   }

   /**
    * Same structure as buildLayoutHelpers with the full category set: thirteen grids after the
    * optional recent title, each preceded by a spacer.
    */
   public List<LayoutHelper> buildEmojiLayoutHelpers() {
      List<LayoutHelper> helpers = new LinkedList<>();
      SpanLayoutHelper recentHelper = new GridSpanLayout(7);
      recentHelper.setItemCount(63);
      SpanLayoutHelper smileHelper = new GridSpanLayout(7);
      smileHelper.setItemCount(56);
      SpanLayoutHelper peopleHelper = new GridSpanLayout(7);
      peopleHelper.setItemCount(28);
      SpanLayoutHelper animalsHelper = new GridSpanLayout(7);
      animalsHelper.setItemCount(56);
      SpanLayoutHelper natureHelper = new GridSpanLayout(7);
      natureHelper.setItemCount(21);
      SpanLayoutHelper foodHelper = new GridSpanLayout(7);
      foodHelper.setItemCount(84);
      SpanLayoutHelper activityHelper = new GridSpanLayout(7);
      activityHelper.setItemCount(49);
      SpanLayoutHelper dailyHelper = new GridSpanLayout(7);
      dailyHelper.setItemCount(84);
      SpanLayoutHelper objectsHelper = new GridSpanLayout(7);
      objectsHelper.setItemCount(56);
      SpanLayoutHelper travelHelper = new GridSpanLayout(7);
      travelHelper.setItemCount(56);
      SpanLayoutHelper symbolsHelper = new GridSpanLayout(7);
      symbolsHelper.setItemCount(84);
      SpanLayoutHelper flagsHelper = new GridSpanLayout(7);
      flagsHelper.setItemCount(105);
      SpanLayoutHelper flagsBottomHelper = new GridSpanLayout(7);
      flagsBottomHelper.setItemCount(28);

      if(this.recentUnits != null && this.recentUnits.size() > 0) {
         SpanLayoutHelper recentTitleHelper = new SingleSpanLayout();
         recentTitleHelper.setItemCount(7);
         helpers.add(LayoutHelpers.createSpacer(1));
         helpers.add(recentTitleHelper);
      }

      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(recentHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(smileHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(peopleHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(animalsHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(natureHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(foodHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(activityHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(dailyHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(objectsHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(travelHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(symbolsHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(flagsHelper);
      helpers.add(LayoutHelpers.createSpacer(1));
      helpers.add(flagsBottomHelper);
      return helpers;
   }

   /**
    * Returns null instead of throwing for positions outside stickerUnits.
    */
   public StickerUnit getStickerUnit(int position) {
      if(position >= 0 && position < this.stickerUnits.size()) {
         return this.stickerUnits.get(position);
      } else {
         return null;
      }
   }

   /**
    * Clears and refills stickerUnits in place and returns that same list, so callers holding it
    * see the new contents. It also replaces recentUnits with the list freshly loaded from
    * preferences, which discards any addRecent changes not yet saved.
    */
   public List<StickerUnit> getStickerUnits(boolean srcTwitter) {
      FileLogger.debug("TwitterStickerHelper", "getStickerUnits start...");
      this.stickerUnits.clear();
      this.recentUnits = this.loadStickerUnits(srcTwitter);
      if(this.recentUnits != null && this.recentUnits.size() > 0) {
         // The header uses the same non-empty test on recents as mapPosition and the layout
         // builders.
         this.stickerUnits.add(new RecentHeaderUnit(100, -1));
         this.stickerUnits.addAll(this.recentUnits);
      }

      if(srcTwitter) {
         // Nine category blocks of 602 units in total, e.g. 56 for id -1 and 105 for id -11.
         this.stickerUnits.addAll(StickerUnits.createUnits(1, -1, 56));
         this.stickerUnits.addAll(StickerUnits.createUnits(5, -5, 84));
         this.stickerUnits.addAll(StickerUnits.createUnits(6, -6, 49));
         this.stickerUnits.addAll(StickerUnits.createUnits(7, -7, 84));
         this.stickerUnits.addAll(StickerUnits.createUnits(8, -8, 56));
         this.stickerUnits.addAll(StickerUnits.createUnits(9, -9, 56));
         this.stickerUnits.addAll(StickerUnits.createUnits(10, -10, 84));
         this.stickerUnits.addAll(StickerUnits.createUnits(11, -11, 105));
         this.stickerUnits.addAll(StickerUnits.createUnits(12, -12, 28));
      } else {
         this.stickerUnits.addAll(StickerUnits.createDefaultUnits());
         this.stickerUnits.add(new EmojiFooterUnit());
      }

      FileLogger.debug("TwitterStickerHelper", "getStickerUnits finished...");
      return this.stickerUnits;
   }

   /**
    * Writes the in-memory recents as they stand, including any placeholders added at load, to
    * preferences.
    */
   public void saveRecent() {
      AppPreferences.setTwitterStickers(AppContextHolder.getAppContext(), this.recentUnits);
   }
}
