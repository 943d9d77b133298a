package unnamed;

public final class LayoutIds {
    public static final int fragment_faq_child = R.layout.fragment_faq_child;
}
