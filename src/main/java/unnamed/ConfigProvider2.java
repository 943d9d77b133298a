/*
 * Declares one accessor that returns settings as a ProtoMessage.
 */
package unnamed;

public interface ConfigProvider2 {

    ProtoMessage getSettings();
}
