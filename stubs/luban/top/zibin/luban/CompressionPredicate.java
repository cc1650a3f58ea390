// Stand-in for Luban (top.zibin:Luban, not served here): only the filter interface the app implements.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
