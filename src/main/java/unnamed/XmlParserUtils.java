/*
 * Gives small helpers over an XmlPullParser's current event: finding an attribute value by exact
 * name, and testing whether the parser sits on a start or end tag with a given name.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParserUtils {
    /**
     * Returns the first matching attribute's value, or null when no attribute matches or there are
     * none.
     */
    public static String findAttribute(XmlPullParser xpp, String name) {
        int attrCount = xpp.getAttributeCount();
        String value = null;
        for (int i = 0; i < attrCount; i++) {
            if (xpp.getAttributeName(i).equals(name)) {
                value = xpp.getAttributeValue(i);
                break;
            }
        }
        return value;
    }

    public static boolean isEndTagNamed(XmlPullParser xpp, String name)
            throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.END_TAG
                && xpp.getName().equals(name);
    }

    public static boolean isStartTagNamed(XmlPullParser xpp, String name)
            throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.START_TAG
                && xpp.getName().equals(name);
    }
}
