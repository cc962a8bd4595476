/*
 * Lets a view expose a shimmering flag and take a callback that can defer animation setup.
 */
package unnamed;

public interface Shimmerable {
    boolean isShimmering();
    void setShimmering(boolean shimmering);
    void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback);
}
