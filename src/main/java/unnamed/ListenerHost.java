/*
 * Combines ViewBinder and Content2 into one type and adds no members of its own.
 */
package unnamed;

public interface ListenerHost extends ViewBinder, Content2 {}
