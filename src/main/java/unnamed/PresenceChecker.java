/*
 * Classifies a node as 1 when it has inline content, otherwise 0.
 */
package unnamed;

final class PresenceChecker implements NodeClassifier {
    @Override
    public final int classify(ContentNode node) {
        return node.inlineContent != null ? 1 : 0;
    }
}
