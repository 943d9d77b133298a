/*
 * Value type that holds a list of request items. It has a factory and a JSON encoder built with
 * the batch encoder config, with nulls set to be ignored.
 */
package unnamed;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ItemList2 {
    public abstract List<RequestItem> getItems();

    public static ItemList2 create(List<RequestItem> list) {
        return new ItemList2Impl(list);
    }

    public static PayloadEncoder createEncoder() {
        return new JsonEncoderBuilder()
                .configure(BatchEncoderConfig.CONFIG)
                .ignoreNulls(true)
                .build();
    }
}
