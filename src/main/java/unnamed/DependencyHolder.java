/*
 * Abstract holder of one Dependency, set or replaced by setDependency.
 */
package unnamed;

public abstract class DependencyHolder {
   private Dependency dependency;

   public void setDependency(Dependency dependency) {
      this.dependency = dependency;
   }
}
