// Stand-in for AndroidX arch-core's ArchTaskExecutor under a shrunk name (a library
// internal): only the members the app calls.
package d0;

/** The task executor the app shares, made on first use. */
public class e_2 {
    public static e_2 b;
}
