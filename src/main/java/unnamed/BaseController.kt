/*
 * Declares an abstract, bodiless base type implementing Controller for subclasses to extend.
 */
package unnamed

abstract class BaseController : Controller
