// Stands in for skin-support's SkinCompatSupportable: a view that applies the current skin.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
