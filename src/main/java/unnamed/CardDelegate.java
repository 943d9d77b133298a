/*
 * Per-card rendering contract: createCard takes the initial background colour, radius and
 * elevations, and the getters and setters then read or change those values on a given card.
 * initialize is the only call that takes no card.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

interface CardDelegate {

  ColorStateList getBackgroundColor(Card cardView);

  float getElevation(Card cardView);

  float getMaxElevation(Card cardView);

  float getMinWidth(Card cardView);

  float getMinHeight(Card cardView);

  float getRadius(Card cardView);

  void createCard(Card cardView, Context context, ColorStateList backgroundColor,
                  float radius, float elevation, float maxElevation);

  void initialize();

  void setBackgroundColor(Card cardView, ColorStateList color);

  void setElevation(Card cardView, float elevation);

  void setMaxElevation(Card cardView, float maxElevation);

  void setRadius(Card cardView, float radius);

  void updatePadding(Card cardView);

  void releaseResources(Card cardView);
}
