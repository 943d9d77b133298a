/*
 * Holds one ServiceComponent in a public final field set at construction.
 */
package unnamed;

public final class ServiceHolder {

    public final ServiceComponent value;

    public ServiceHolder(ServiceComponent service) {
        this.value = service;
    }
}
