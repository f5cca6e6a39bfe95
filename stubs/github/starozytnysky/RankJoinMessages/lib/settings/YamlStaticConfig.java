// Stand-in for the helper library that the build relocated here: a settings class whose static fields
// are filled from its file by the private static init() methods of the class and its nested classes.
package github.starozytnysky.RankJoinMessages.lib.settings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class YamlStaticConfig {
    private static YamlConfig config;

    protected abstract String getFileName();

    /** Loads the class's file, then runs init() of the class, its parents first, and of its nested classes. */
    public static void load(final Class<? extends YamlStaticConfig> type) {
        try {
            config = new YamlConfig();
            config.loadConfiguration(type.getDeclaredConstructor().newInstance().getFileName());

            final List<Class<?>> classes = new ArrayList<>();
            for (Class<?> parent = type; parent != YamlStaticConfig.class; parent = parent.getSuperclass())
                classes.add(0, parent);
            classes.addAll(Arrays.asList(type.getDeclaredClasses()));

            for (final Class<?> owner : classes)
                for (final Method method : owner.getDeclaredMethods())
                    if (method.getName().equals("init") && method.getParameterCount() == 0) {
                        method.setAccessible(true);
                        config.setPathPrefix(null);
                        method.invoke(null);
                    }
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load " + type.getSimpleName(), e);
        }
    }

    protected static void setPathPrefix(final String pathPrefix) {
        config.setPathPrefix(pathPrefix);
    }

    protected static String getString(final String path) {
        return config.getString(path);
    }

    protected static List<String> getStringList(final String path) {
        return config.getStringList(path);
    }
}
