// Stand-in for Luban's CompressionPredicate (not served in the form this app calls); written from its callers.
package top.zibin.luban;

/** 返回 false 的路径不压缩，原样返回 */
public interface CompressionPredicate {
    boolean apply(String path);
}
