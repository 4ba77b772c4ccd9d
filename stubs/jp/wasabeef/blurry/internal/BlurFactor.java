// Stand-in for Blurry's internal BlurFactor (no served version makes it public): the size of the
// source and how strongly to blur it.
package jp.wasabeef.blurry.internal;

public class BlurFactor {
    public int width;
    public int height;
    public int radius = 25;
    public int sampling = 1;
}
