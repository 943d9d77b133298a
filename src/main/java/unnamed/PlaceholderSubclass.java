/*
 * Package-private subclass of BaseSubclassStub that declares no members of its own.
 */
package unnamed;

class PlaceholderSubclass extends BaseSubclassStub {
}
