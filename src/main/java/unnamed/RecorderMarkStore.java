/*
 * Lazily created singleton that caches a list of integer marks. The list is stored as a JSON
 * string in shared preferences under the "ao_recorder_app" file and markKey. getMarks reloads from
 * storage whenever the cache is null or empty. setMarks writes to storage first and then replaces
 * the cache.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class RecorderMarkStore {
    private static String markKey = "MARK_SP_KEY";

    private List<Integer> marks;

    private RecorderMarkStore() {
    }

    public static RecorderMarkStore getInstance() {
            return SingletonHolder.INSTANCE;
        }

        // 使用静态内部类实现单例模式
        private static class SingletonHolder {
            /**
             * The holder class is initialised only on the first getInstance call, and JVM class
             * initialisation makes that creation happen once.
             */
            private static final RecorderMarkStore INSTANCE = new RecorderMarkStore();
        }

    /**
     * 从存储中获取录像标记列表
     * 如果mark为空或大小为0，则尝试从持久化存储中读取并解析
     *
     * @return 返回mark列表，被解析时将mark字符串转换为整型列表
     */
    public List<Integer> getMarks() {

        // An empty cached list also triggers a reload, so a cleared list is read from storage
        // again on every call.
        if (marks == null || marks.size() == 0) {
            // 从全局字典中获取mark字符串
            String mark = SPUtils.getString("ao_recorder_app", markKey, "");
            // When nothing is stored and no list was cached, this returns null, not an empty list.
            if (!TextUtils.isEmpty(mark)) {
                // A stored string such as "[3,7]" parses to the list [3, 7].
                marks = JSON.parseArray(mark, Integer.class);

                if (marks == null) {
                    // 如果解析结果为空，则初始化mark为空列表
                    marks = new ArrayList<>();
                }
            }

        }
        return marks;
    }

    /**
     * 设置mark列表。
     *
     * @param list 待设置的标志列表
     */
    public void setMarks(List<Integer> list) {
        // 将标志列表转换为JSON字符串存储到全局字典中。
        String mark = JSON.toJSONString(list);
        // The caller's list is kept by reference, so later changes to it show in the cache but not
        // in storage.
        SPUtils.putString("ao_recorder_app", markKey, mark);
        // 更新类内部marks列表。
        this.marks = list;
    }
}
