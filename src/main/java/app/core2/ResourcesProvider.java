/*
 * Looks up string resources by name in the app's own package through Resources.getIdentifier,
 * using the context given at construction.
 */
package app.core2;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * 辅助按名称获取资源对象的工具类
 */

public class ResourcesProvider {

    private String packageName;
    private LayoutInflater inflater;
    private Resources resources;

    public ResourcesProvider(Context context) {
        packageName = context.getPackageName();
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
    }

    public String getStringResource(String resourceName) {
        int id = resources.getIdentifier(resourceName, "string", packageName);
        // getIdentifier returns 0 for an unknown name, and that case is logged before the lookup.
        if(id == 0){
            FlowLog.error("ResourcesProvider", "string:" + resourceName + " is not found");
        }
        return resources.getString(id);
    }

}
