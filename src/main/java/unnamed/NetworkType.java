/*
 * Enumerates network-connection requirements, from none up to specific connection kinds.
 */
package unnamed;

public enum  NetworkType {
    NOT_REQUIRED,

  CONNECTED,

  UNMETERED,

  NOT_ROAMING,

  METERED,

  TEMPORARILY_UNMETERED
}
