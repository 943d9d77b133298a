/*
 * Holds one snapshot of config sections taken from a RequestBuilder2 at construction, with a
 * shared INSTANCE built during class initialization. Single sections are returned as stored, the
 * two pz2 fields are read with get(pageName) and a cast, getPageNames collects
 * pageSections.i(index) for each index, and getEnabledTypes reports the present sections as
 * numeric strings.
 */
package unnamed;

import java.util.ArrayList;

public final class RemoteConfig {
    public static final RemoteConfig INSTANCE;

    static {
        // No code here changes this builder, so INSTANCE holds whatever a new RequestBuilder2
        // carries.
        RequestBuilder2 requestBuilder2 = new RequestBuilder2();
        INSTANCE = new RemoteConfig(requestBuilder2);
    }

    private final BannerSection bannerSection;
    private final pz2 pageSections;
    private final pz2 pageSectionsB;
    private final PlayerSection playerSection;

    public final FeedSection getFeedSection() {
        return this.feedSection;
    }

    public final BannerSection getBannerSection() {
        return this.bannerSection;
    }

    /**
     * Read from pageSectionsB, with the value cast to Subscriber; a stored value of another type
     * throws ClassCastException.
     */
    public final Subscriber getPageSection(String pageName) {
        return (Subscriber) this.pageSectionsB.get(pageName);
    }

    public final PageSection getPageSectionB(String pageName) {
        return (PageSection) this.pageSections.get(pageName);
    }

    private final FeedSection feedSection;
    private final AppSection appSection;

    public final PlayerSection getPlayerSection() {
        return this.playerSection;
    }

    private final ExtraSection extraSection;

    public final AppSection getAppSection() {
        return this.appSection;
    }

    public final ExtraSection getExtraSection() {
        return this.extraSection;
    }

    public final ArrayList getPageNames() {
        ArrayList arrayList = new ArrayList(this.pageSections.size());
        int i = 0;
        while (i < this.pageSections.size()) {
            arrayList.add((String) this.pageSections.i(i));
            i++;
        }
        return arrayList;
    }

    /**
     * Codes are added in the fixed order 6, 1, 2, 3, 7; for example, with only banner and feed set
     * and no page sections the result is ["1", "2"]. Page sections count by emptiness, not by
     * null.
     */
    public final ArrayList getEnabledTypes() {
        ArrayList arrayList = new ArrayList();
        if (this.appSection != null) {
            arrayList.add(Integer.toString(6));
        }
        if (this.bannerSection != null) {
            arrayList.add(Integer.toString(1));
        }
        if (this.feedSection != null) {
            arrayList.add(Integer.toString(2));
        }
        if (!this.pageSections.isEmpty()) {
            arrayList.add(Integer.toString(3));
        }
        if (this.extraSection != null) {
            arrayList.add(Integer.toString(7));
        }
        return arrayList;
    }

    RemoteConfig(RequestBuilder2 requestBuilder2) {
        this.bannerSection = requestBuilder2.bannerSection;
        this.feedSection = requestBuilder2.feedSection;
        this.appSection = requestBuilder2.appSection;
        this.pageSections = new pz2(requestBuilder2.pageSections);
        this.pageSectionsB = new pz2(requestBuilder2.pageSectionsB);
        this.playerSection = requestBuilder2.playerSection;
        this.extraSection = requestBuilder2.extraSection;
    }
}
