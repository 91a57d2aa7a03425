/*
 * Resolves the Application behind a Context: the context itself if it is one, otherwise its
 * application context if that is an Application, and null for a null context or any other result.
 */
package ad.core.util;

import android.app.Application;
import android.content.Context;

public final class ApplicationUtil {

    private ApplicationUtil() {
    }

    /**
     * 取得 Context 所属的 Application；context 为 null 或拿不到 Application 时返回 null
     */
    public static Application getApplication(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Application) {
            return (Application) context;
        }
        Context app = context.getApplicationContext();
        return app instanceof Application ? (Application) app : null;
    }
}
