/*
 * Pairs an attribute id array with reflectionColor's index, zero, into that array.
 */
package unnamed;

public final class StyleableResources {

    public static final class ShimmerViewStyleable {
        public static final int[] ShimmerView = { 0x7f01013d };
        public static final int ShimmerView_reflectionColor = 0;
    }
}
