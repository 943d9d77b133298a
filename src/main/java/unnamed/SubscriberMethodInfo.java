/*
 * Describes one subscriber method with its event type, thread mode, priority and sticky flag, and
 * defines equality by a text key rather than by Method identity. equals builds the key for both
 * objects on first use and compares the keys. hashCode uses Method.hashCode, which depends only on
 * the declaring class and method name. Both are part of the key, so equal instances hash alike.
 */
package unnamed;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriberMethodInfo {
    /**
     * 用来进行解析注解方法；如用来获取Method的名字、Method中的参数等
     */
    final Method method;
    /**
     * 线程模式
     */
    final ThreadMode threadMode;
    /**
     * 参数类型，即event类型
     */
    final Class<?> eventType;
    /**
     * 优先级
     */
    final int priority;
    /**
     * sticky
     */
    final boolean sticky;
    /**
     * Used for efficient comparison
     */
    String methodKey;

    public SubscriberMethodInfo(Method method, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    private synchronized void buildKey() {
        if (methodKey == null) {
            // For method onEvent of class A taking event type E, the key reads A#onEvent(E with no
            // closing parenthesis; building it under the lock means it is computed at most once.
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName());
            builder.append('#').append(method.getName());
            builder.append('(').append(eventType.getName());
            methodKey = builder.toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof SubscriberMethodInfo) {
            buildKey();
            SubscriberMethodInfo otherSubscriberMethod = (SubscriberMethodInfo) other;
            otherSubscriberMethod.buildKey();
            return methodKey.equals(otherSubscriberMethod.methodKey);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return method.hashCode();
    }
}
