// Stand-in for the DCloud UniMP SDK's UniSDKEngine (io.dcloud, not served by Maven Central): keeps
// the native modules registered by name. There is no script engine here; newModule (stand-in
// only) makes the module a script would call, bound to a mini-program running in the given
// Context.
package io.dcloud.feature.uniapp;

import android.content.Context;

import io.dcloud.feature.uniapp.common.UniException;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class UniSDKEngine {
    private static final Map<String, Class<? extends UniModule>> modules = new HashMap<>();

    public static void registerModule(String name, Class<? extends UniModule> moduleClass) throws UniException {
        if (name == null || moduleClass == null) throw new UniException("module name and class are required");
        modules.put(name, moduleClass);
    }

    /** Stand-in only: a new instance of the module registered under name, or null if none is. */
    public static UniModule newModule(String name, Context context) throws Exception {
        Class<? extends UniModule> moduleClass = modules.get(name);
        if (moduleClass == null) return null;
        UniModule module = moduleClass.getDeclaredConstructor().newInstance();
        module.mUniSDKInstance = new AbsSDKInstance(context);
        return module;
    }
}
