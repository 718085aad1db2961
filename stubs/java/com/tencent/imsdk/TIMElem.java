// Stand-in for Tencent IM SDK's TIMElem, the base of message elements; written from its callers.
package com.tencent.imsdk;

public abstract class TIMElem {
}
