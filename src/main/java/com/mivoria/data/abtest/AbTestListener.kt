/*
 * Reports the outcome of an AB request to AbTestStats. A status-200 reply uploads its status and
 * the abtest and filter ids, and any other reply is routed to onException with reason 0.
 * Subclasses that override onException receive that routed failure too.
 */
package com.mivoria.data.abtest

import app.core2.JsonUtils as JSON
import com.cs.bd.ad.abtest.AbBean
import com.cs.bd.ad.abtest.AbRequestHandler
import com.mivoria.analytics.AbTestStats
import com.mivoria.analytics.LuckyStatistics
import org.json.JSONObject

open class AbTestListener : AbRequestHandler.AbListener {

    override fun onFinish(bId: String, abBean: AbBean) {
        val jsonStr = JSON.toJsonObject(abBean.jsonStr)
        // Check if jsonStr is valid and contains status 200
        if (jsonStr != null && jsonStr.optInt("status", -1) == 200) {
            LuckyStatistics.abGet()
            val status = jsonStr.optInt("status", -1)

            AbTestStats.uploadAbStatus(bId, status.toString(), "")

            // Extract abtest_id and filter_id from infos
            reportAbTestIds(bId, jsonStr)
        } else {
            // Report failure
            onException(bId, 0)
        }
    }

    private fun reportAbTestIds(bId: String, jsonObject: JSONObject) {
        // A missing datas or infos level leaves both ids at -1, and a missing key leaves that id
        // at -1: infos holding only abtest_id 12 uploads 12 and -1.
        val datas = jsonObject.optJSONObject("datas")
        val infos = datas?.optJSONObject("infos")
        var abtestId = -1
        var filterId = -1
        if (infos != null) {
            abtestId = infos.optInt("abtest_id", -1)
            filterId = infos.optInt("filter_id", -1)
        }
        AbTestStats.uploadAbIds(bId, abtestId, filterId)
    }

    override fun onException(bid: String, i: Int) {
        AbTestStats.uploadAbStatus(bid, i.toString(), "")
    }
}
