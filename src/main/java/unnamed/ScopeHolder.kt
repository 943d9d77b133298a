/*
 * Abstract Scope2 implementation that declares no members of its own.
 */
package unnamed

abstract class ScopeHolder : Scope2
