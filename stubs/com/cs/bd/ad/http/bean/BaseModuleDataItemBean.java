// Stand-in for the app maker's ad SDK module config item: a module code and its ad sources.
package com.cs.bd.ad.http.bean;

import com.cs.bd.ad.params.bean.AdSourceBean;

import java.util.Collections;
import java.util.List;

public class BaseModuleDataItemBean {

    private final int moduleId;
    private final List<AdSourceBean> adSources;

    public BaseModuleDataItemBean(int moduleId, List<AdSourceBean> adSources) {
        this.moduleId = moduleId;
        this.adSources = adSources == null ? Collections.emptyList() : Collections.unmodifiableList(adSources);
    }

    /** The module code (the callers' name for it; revenue reports carry it). */
    public int b() {
        return moduleId;
    }

    /** The module's ad sources in load order. */
    public List<AdSourceBean> getAdSources() {
        return adSources;
    }

    @Override
    public String toString() {
        return "BaseModuleDataItemBean{moduleId=" + moduleId + ", adSources=" + adSources + "}";
    }
}
