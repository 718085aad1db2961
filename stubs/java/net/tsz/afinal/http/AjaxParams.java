// Stand-in for afinal's AjaxParams (afinal is not served in the form this app calls); written from its callers.
package net.tsz.afinal.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    /**
     * Keeps insertion order, whereas afinal keeps these in a ConcurrentHashMap with no fixed
     * order.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    /** 空键或空值不加入，与 afinal 一致 */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /** 供 FinalHttp 读取 */
    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    @Override
    public String toString() {
        return urlParams.toString();
    }
}
