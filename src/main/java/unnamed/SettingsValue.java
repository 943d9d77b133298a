/*
 * An immutable value whose constructor ignores its builder and metadata, so every instance,
 * DEFAULT included, holds zero in all three ints and a null label.
 */
package unnamed;

public final class SettingsValue {
   public static final SettingsValue DEFAULT = new SettingsValue(new SettingsValueBuilder(0), null);
   public final int primaryValue;
   public final int secondaryValue;
   public final int tertiaryValue;
   public final String label;
   /**
    * Base-36 renderings of 0 to 3, which are simply the strings "0" to "3".
    */
   private static final String KEY_FIELD_0 = Integer.toString(0, 36);
   private static final String KEY_FIELD_1 = Integer.toString(1, 36);
   private static final String KEY_FIELD_2 = Integer.toString(2, 36);
   private static final String KEY_FIELD_3 = Integer.toString(3, 36);
   public static final BundleCreator CREATOR;

   SettingsValue(SettingsValueBuilder builder, ExtraMetadata extraMetadata) {
      this.primaryValue = 0;
      this.secondaryValue = 0;
      this.tertiaryValue = 0;
      this.label = null;
   }

   @Override
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (!(obj instanceof SettingsValue)) {
         return false;
      }
      SettingsValue other = (SettingsValue) obj;
      // Only primaryValue is compared, together with the result of MathUtil.areEqual on two null
      // arguments.
      if (this.primaryValue == other.primaryValue && MathUtil.areEqual(null, null)) {
         return true;
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // A constant, so equal instances always share a hash code.
      return 15699857;
   }

   static {
      CREATOR = BundleCreators.BUNDLE_CREATOR;
   }
}
