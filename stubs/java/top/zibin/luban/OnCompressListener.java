// Stand-in for Luban's OnCompressListener (not served in the form this app calls); written from its callers.
package top.zibin.luban;

import java.io.File;

/** 都在主线程回调 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
