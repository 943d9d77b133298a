// Stand-in for ARouter's router (arouter-api finds its routes by scanning dex files, which do not exist on
// the JVM): the route table is built from the @Route paths on the app's own classes.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    /** Packages whose classes may carry a @Route. */
    private static final String[] ROUTE_PACKAGES = {"com/torsavia", "unnamed"};
    private static final ARouter INSTANCE = new ARouter();
    private static Context appContext;
    private final Map<String, Class<?>> routes = new HashMap<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();

    private ARouter() {
    }

    /**
     * Works before init has run; ARouter's getInstance throws until init has been called.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Application application) {
        appContext = application;
        INSTANCE.routes.clear();
        INSTANCE.providers.clear();
        ClassLoader loader = ARouter.class.getClassLoader();
        for (String pkg : ROUTE_PACKAGES) {
            try {
                Enumeration<URL> roots = loader.getResources(pkg);
                while (roots.hasMoreElements()) {
                    URL url = roots.nextElement();
                    // Only class directories are scanned, so @Route classes packed in jars on the
                    // classpath never get a route here.
                    if ("file".equals(url.getProtocol())) {
                        File dir = new File(URLDecoder.decode(url.getPath(), "UTF-8"));
                        INSTANCE.scan(loader, dir, pkg.replace('/', '.'));
                    }
                }
            } catch (java.io.IOException ignored) {
            }
        }
    }

    private void scan(ClassLoader loader, File dir, String pkg) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                scan(loader, f, pkg + "." + name);
            } else if (name.endsWith(".class") && !name.contains("$")) {
                try {
                    Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false, loader);
                    Route route = c.getAnnotation(Route.class);
                    if (route != null) {
                        routes.put(route.path(), c);
                    } else {
                        // @Route is kept in the class file only (CLASS retention): read it there.
                        String path = routePath(new File(dir, name));
                        if (path != null) {
                            routes.put(path, c);
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public void inject(Object target) {
        try {
            // Loads the generated injector directly and silently skips a target that has none;
            // ARouter goes through its AutowiredService instead.
            Class<?> c = Class.forName(target.getClass().getName() + "$$ARouter$$Autowired", true, target.getClass().getClassLoader());
            ((ISyringe) c.getDeclaredConstructor().newInstance()).inject(target);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        // Returns the first matching provider in HashMap order, so which of several
        // implementations comes back is not fixed; ARouter finds a service by its type name in its
        // providers index.
        for (Class<?> c : routes.values()) {
            if (service.isAssignableFrom(c) && IProvider.class.isAssignableFrom(c)) {
                return (T) provider(c);
            }
        }
        return null;
    }

    private synchronized IProvider provider(Class<?> c) {
        IProvider p = providers.get(c);
        if (p == null) {
            try {
                p = (IProvider) c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            p.init(appContext);
            providers.put(c, p);
        }
        return p;
    }

    /** The class routed to the path, or null when no class carries it. */
    public Class<?> destinationOf(String path) {
        return routes.get(path);
    }

    public Object navigation(Context context, Postcard postcard) {
        Class<?> target = routes.get(postcard.getPath());
        if (target == null) {
            return null;
        }
        if (IProvider.class.isAssignableFrom(target)) {
            return provider(target);
        }
        Context from = context == null ? appContext : context;
        Intent intent = new Intent(from, target);
        intent.putExtras(postcard.getExtras());
        int flags = postcard.getFlags();
        if (!(from instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        if (flags != 0) {
            intent.setFlags(flags);
        }
        from.startActivity(intent, postcard.getOptionsBundle());
        return null;
    }

    /** The path of the class file's @Route (RuntimeInvisibleAnnotations), or null. */
    private static String routePath(File classFile) {
        // Walks the class file in spec order: magic and version, the constant pool (Utf8 entries
        // kept by index, Long and Double taking two slots), access flags, this and super,
        // interfaces, fields and methods, and then the class attributes.
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.BufferedInputStream(new java.io.FileInputStream(classFile)))) {
            in.readInt();
            in.readInt();
            int count = in.readUnsignedShort();
            String[] utf8 = new String[count];
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                if (tag == 1) {
                    // DataInputStream.readUTF reads a u2 length followed by modified UTF-8, the
                    // same layout as a class file Utf8 entry.
                    utf8[i] = in.readUTF();
                } else if (tag == 5 || tag == 6) {
                    in.readLong();
                    i++;
                } else if (tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20) {
                    in.readUnsignedShort();
                } else if (tag == 15) {
                    in.readUnsignedByte();
                    in.readUnsignedShort();
                } else {
                    in.readInt();
                }
            }
            in.readUnsignedShort();
            in.readUnsignedShort();
            in.readUnsignedShort();
            in.skipBytes(2 * in.readUnsignedShort());
            for (int members = 0; members < 2; members++) {
                int n = in.readUnsignedShort();
                for (int i = 0; i < n; i++) {
                    in.skipBytes(6);
                    skipAttributes(in);
                }
            }
            int attributes = in.readUnsignedShort();
            for (int a = 0; a < attributes; a++) {
                String attribute = utf8[in.readUnsignedShort()];
                int length = in.readInt();
                if (!"RuntimeInvisibleAnnotations".equals(attribute)) {
                    in.skipBytes(length);
                    continue;
                }
                int annotations = in.readUnsignedShort();
                for (int i = 0; i < annotations; i++) {
                    boolean isRoute = "Lcom/alibaba/android/arouter/facade/annotation/Route;".equals(utf8[in.readUnsignedShort()]);
                    int pairs = in.readUnsignedShort();
                    for (int p = 0; p < pairs; p++) {
                        String element = utf8[in.readUnsignedShort()];
                        int tag = in.readUnsignedByte();
                        if (isRoute && "path".equals(element) && tag == 's') {
                            return utf8[in.readUnsignedShort()];
                        }
                        skipElementValue(in, tag);
                    }
                }
            }
        } catch (java.io.IOException | RuntimeException ignored) {
        }
        return null;
    }

    private static void skipAttributes(java.io.DataInputStream in) throws java.io.IOException {
        int n = in.readUnsignedShort();
        for (int i = 0; i < n; i++) {
            in.readUnsignedShort();
            in.skipBytes(in.readInt());
        }
    }

    private static void skipElementValue(java.io.DataInputStream in, int tag) throws java.io.IOException {
        if (tag == 'e') {
            in.skipBytes(4);
        } else if (tag == '@') {
            in.readUnsignedShort();
            int pairs = in.readUnsignedShort();
            for (int p = 0; p < pairs; p++) {
                in.readUnsignedShort();
                skipElementValue(in, in.readUnsignedByte());
            }
        } else if (tag == '[') {
            int n = in.readUnsignedShort();
            for (int i = 0; i < n; i++) {
                skipElementValue(in, in.readUnsignedByte());
            }
        } else {
            in.skipBytes(2);
        }
    }
}
