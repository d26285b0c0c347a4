// Stand-in for AndroidX arch-core's DefaultTaskExecutor under a shrunk name (a library
// internal): only the members the app calls.
package d0;

/** The default task executor, made on first use. */
public class a_2 {
    public static a_2 a;
}
