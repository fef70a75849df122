// Stands in for skin-support's SkinCompatHelper: the base of the helpers that reskin a view.
package skin.support.widget;

public abstract class SkinCompatHelper {
    /** Framework (android:) resources are never skinned: their ids become 0. */
    public static int checkResourceId(int resId) {
        return resId >>> 24 == 0x01 ? 0 : resId;
    }

    public abstract void applySkin();
}
