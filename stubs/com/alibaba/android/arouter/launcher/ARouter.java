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
            Class<?> c = Class.forName(target.getClass().getName() + "$$ARouter$$Autowired", true, target.getClass().getClassLoader());
            ((ISyringe) c.getDeclaredConstructor().newInstance()).inject(target);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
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
}
