/*
 * Reads a whole InputStream into one byte array by filling a queue of growing buffers, then
 * joining them in trimBuffers. Buffers grow fourfold below 4096 bytes and twofold after that, so
 * the queue stays short even for large input. Input is capped at 2147483639 bytes, and one more
 * byte raises OutOfMemoryError.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

public final class StreamUtils {
    private static final OutputStream NULL_SINK;
    public static byte[] readAllBytes(final InputStream input) throws IOException {
        input.getClass();  // 检查输入流是否为null
        final Queue deque = new ArrayDeque(20);  // 创建队列
        // highestOneBit(0) is 0, so the first buffer is max(128, 0) = 128 bytes. Later sizes are
        // 512, 2048, 8192, 16384 and so on.
        int size = Integer.highestOneBit(0);  // 获取最高位
        size = Math.min(8192, Math.max(128, size + size));  // 设置大小
        int n = 0;  // 初始化计数器
        while (n < 2147483639) {  // 循环直到达到最大值
            final int min = Math.min(size, 2147483639 - n);  // 计算最小值
            final byte[] b = new byte[min];  // 创建字节数组
            deque.add(b);  // 添加到队列
            int i = 0;  // 初始化索引
            while (i < min) {  // 循环直到达到最小值
                final int read = input.read(b, i, min - i);  // 读取数据
                if (read == -1) {  // 检查是否到达末尾
                    // Every buffer before the current one is full at this point, which trimBuffers
                    // relies on.
                    return trimBuffers(deque, n);  // 返回数据
                }
                n += read;  // 更新计数器
                i += read;  // 更新索引
            }
            long n2;  // 定义变量
            if (size < 4096) {  // 根据大小设置n2
                n2 = 4;
            } else {
                n2 = 2;
            }
            size = IntUtils.castToInt(size * n2);  // 计算新的大小
        }
        if (input.read() != -1) {  // 检查是否到达末尾
            throw new OutOfMemoryError("input is too large to fit in a byte array");  // 抛出异常
        }
        return trimBuffers(deque, 2147483639);  // 返回数据
    }

    private static byte[] trimBuffers(final Queue queue, final int n) {
        if (queue.isEmpty()) {  // 检查队列是否为空
            return new byte[0];  // 返回空数组
        }
        final byte[] array = (byte[]) queue.remove();  // 从队列中移除字节数组
        // The first buffer is returned as is only when it holds exactly n bytes. Empty input gives
        // n = 0 and an empty copy.
        if (array.length == n) {  // 检查长度是否相等
            return array;  // 返回数组
        }
        // copyOf keeps the first buffer's bytes and pads to n, and later buffers fill the rest:
        // for n = 700 that is 128 from the first, 512 from the second and 60 from the third.
        final byte[] copy = Arrays.copyOf(array, n);  // 复制数组
        int length = n - array.length;  // 计算剩余长度
        while (length > 0) {  // 循环直到剩余长度为0
            final byte[] array2 = (byte[]) queue.remove();  // 从队列中移除字节数组
            final int min = Math.min(length, array2.length);  // 计算最小值
            System.arraycopy(array2, 0, copy, n - length, min);  // 复制数组
            length -= min;  // 更新剩余长度
        }
        return copy;  // 返回复制后的数组
    }

    static {
        NULL_SINK = new NullOutputStream();  // 创建空输出流
    }
}
