// Stand-in for afinal's AjaxCallBack (afinal is not served in the form this app calls); written from its callers.
package net.tsz.afinal.http;

/** FinalHttp 在主线程回调 */
public abstract class AjaxCallBack<T> {

    /**
     * Only onSuccess and onFailure exist here; afinal's AjaxCallBack also has onStart, onLoading
     * and a progress setting.
     */
    public void onSuccess(T t) {
    }

    /** errorNo: HTTP 状态码，网络错误时为 0 */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
