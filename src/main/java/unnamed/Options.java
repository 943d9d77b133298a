/*
 * Immutable set of options built with a fluent Builder. Each Builder setter stores a value and
 * returns the builder so calls chain. build copies the builder's fields into a new Options through
 * static accessors, and every field of Options is final, so later changes to the builder do not
 * alter an Options already built. Defaults are false for all four flags, 0 for count and height, 1
 * for priority and no listener.
 */
package unnamed;

public final class Options {
   private final boolean flagA;
   private final int count;
   private final boolean flagC;
   private final int priority;
   /**
    * Null when the builder never received a listener.
    */
   private final OptionsCallback listener;
   private final boolean flagF;
   private final boolean flagG;
   private final int height;

   /**
    * The constructor is private, so instances come only from Builder.build.
    */
   private Options(Builder builder) {
      this.flagA = Builder.isFlagA(builder);
      this.count = Builder.getCount(builder);
      this.flagC = Builder.isFlagC(builder);
      this.priority = Builder.getPriority(builder);
      this.listener = Builder.getListener(builder);
      this.flagF = Builder.isFlagF(builder);
      this.flagG = Builder.isFlagG(builder);
      this.height = Builder.getHeight(builder);
   }

   public int getPriority() {
      return this.priority;
   }

   public int getCount() {
      return this.count;
   }

   public OptionsCallback getListener() {
      return this.listener;
   }

   public boolean isFlagC() {
      return this.flagC;
   }

   public boolean isFlagA() {
      return this.flagA;
   }

   public final int getHeight() {
      return this.height;
   }

   public final boolean isFlagG() {
      return this.flagG;
   }

   public final boolean isFlagF() {
      return this.flagF;
   }

   public static final class Builder {
      private boolean flagA = false;
      private int count = 0;
      private boolean flagC = false;
      /**
       * Priority is the only non-zero default; an Options built with no setters reports 1.
       */
      private int priority = 1;
      private OptionsCallback listener;
      private boolean flagF = false;
      private boolean flagG = false;
      private int height = 0;

      /**
       * Static accessors let the Options constructor read the builder's private fields.
       */
      static int getPriority(Builder builder) {
         return builder.priority;
      }

      static int getHeight(Builder builder) {
         return builder.height;
      }

      static int getCount(Builder builder) {
         return builder.count;
      }

      static OptionsCallback getListener(Builder builder) {
         return builder.listener;
      }

      static boolean isFlagG(Builder builder) {
         return builder.flagG;
      }

      static boolean isFlagC(Builder builder) {
         return builder.flagC;
      }

      static boolean isFlagA(Builder builder) {
         return builder.flagA;
      }

      static boolean isFlagF(Builder builder) {
         return builder.flagF;
      }

      /**
       * Each call makes a new Options, so one builder can yield several snapshots with different
       * settings.
       */
      public Options build() {
         return new Options(this);
      }

      /**
       * Height and flagG are set together; neither has a separate setter.
       */
      public Builder withHeight(int height, boolean flagG) {
         this.flagG = flagG;
         this.height = height;
         return this;
      }

      public Builder withPriority(int priority) {
         this.priority = priority;
         return this;
      }

      public Builder withCount(int count) {
         this.count = count;
         return this;
      }

      public Builder withFlagF(boolean isFlagF) {
         this.flagF = isFlagF;
         return this;
      }

      public Builder withFlagC(boolean flagC) {
         this.flagC = flagC;
         return this;
      }

      public Builder withFlagA(boolean flagA) {
         this.flagA = flagA;
         return this;
      }

      public Builder withListener(OptionsCallback listener) {
         this.listener = listener;
         return this;
      }
   }
}
