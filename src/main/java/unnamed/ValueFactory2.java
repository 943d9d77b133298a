/*
 * Declares one factory method that creates animation content for a drawable's layer.
 */
package unnamed;

public interface ValueFactory2 {

  Content2 createAnimation(com.airbnb.lottie.LottieDrawable drawable, BaseLayer layer);
}
