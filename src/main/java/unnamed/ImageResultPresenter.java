/*
 * Presenter bound to a ValueConsumer view that adds only a fixed tag returned by getTag.
 */
package unnamed;

public class ImageResultPresenter extends BaseMvpPresenter<ValueConsumer>{
    private final String presenterName = "ImageResultPresenter";

    public ImageResultPresenter(ValueConsumer valueConsumer){
        super(valueConsumer);
    }

    @Override
    public String getTag() {
        return presenterName;
    }

}
