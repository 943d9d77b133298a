/*
 * Parses the given text with a new TextParser on its own thread when started.
 */
package unnamed;

final class ParseThread extends Thread {
    final String sourceText;

    ParseThread(ParseScheduler parent, String text) {
        sourceText = text;
    }

    @Override
    public final void run() {
        new TextParser(null).parse(sourceText);
    }
}
