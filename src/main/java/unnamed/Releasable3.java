/*
 * One-method contract: implementers expose a release call with no arguments and no result.
 */
package unnamed;

interface Releasable3 {
    void release();
}
