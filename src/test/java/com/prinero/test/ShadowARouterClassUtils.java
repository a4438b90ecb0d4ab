/*
 * Lists the class names directly inside a package, taken from the test class path. It turns the
 * package into a resource path and asks the class loader for every root that holds it, whether a
 * directory or a jar. From each root it collects the .class files at that level only, and the set
 * merges names found in more than one root. Classes in subpackages are left out.
 */
package com.prinero.test;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * ARouter finds its route tables by scanning the APK's dex files, which a JVM has none of: this
 * shadow lists the classes of the package from the test class path instead.
 */
@Implements(value = ClassUtils.class, isInAndroidSdk = false)
public class ShadowARouterClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        // For example, "com.a.routes" becomes "com/a/routes".
        String path = packageName.replace('.', '/');
        // Every class-path entry holding this directory is returned, such as a build output folder
        // and a jar.
        Enumeration<URL> roots = ShadowARouterClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                // listFiles gives null when the path cannot be listed, and that counts as empty;
                // subdirectories are not entered.
                File[] files = new File(root.toURI()).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".class")) {
                        classNames.add(packageName + "." + file.getName().replace(".class", ""));
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    // The entry must lie under path + "/" with no further slash, so
                    // "com/a/routes/X.class" is kept and "com/a/routes/sub/Y.class" is dropped.
                    if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                        classNames.add(name.replace('/', '.').replace(".class", ""));
                    }
                }
            }
        }
        // The set is empty when no root holds the package.
        return classNames;
    }
}
