/*
 * Declares a package-private, empty subclass of ColorBase with no members.
 */
package unnamed;

class CompatibilityStub extends ColorBase {}
