package top.zibin.luban;

/**
 * Stand-in for Luban's CompressionPredicate (top.zibin.luban, not served by any registry): true
 * when the image at path should be compressed; false passes the file on unchanged.
 */
public interface CompressionPredicate {

    boolean apply(String path);
}
