/*
 * Holds UI and cart settings. Booleans and int codes are returned exactly as stored. Five string
 * getters substitute a built-in default when their field is null: "CN" for the language tag and
 * fixed Chinese texts for the public-screen line, the keyboard label, the input prompt and the
 * voice button. As a result, callers always get text to display. toString reads the raw fields and
 * leaves out isHongBao, isShowHint and isCodeKeySelect.
 */
package com.tallanor.cpt_dialog.bean;

public class UIConfigBean {

    /**
     * 是否支持红包雨，默认是false
     */
    private boolean isHongBao;

    /**
     * 进行页面时，是否展示提示语录，默认是false
     */
    private boolean isShowHint;

    /**
     * 是否支持键盘清空按钮的选择，true的话，就是展示数字键盘
     */
    private boolean isCodeKeySelect;

    /**
     * 语言标识，默认是CN
     */
    private String languageString;

    /**
     * 默认4/3 屏，true是10.4 屏幕
     */
    private boolean is10Screen;

    /**
     * 是否是沉浸式全屏,默认是false
     */
    private boolean isFullScreen;

    /**
     * 进行页面是否展示货道号开售
     */
    private boolean isGoodsCodeShow;

    /**
     * 进入UI配置按钮的处理逻辑 0声音按钮，1广告灯箱，2商品列表
     */
    private int sellType;

    /**
     * 是否再商品列表逻辑中展示货道类型
     */
    private boolean isShowGoodsType;

    /**
     * 货道页面的展示类型，0一行5个，1一行6个
     */
    private int layoutType;

    /**
     * 语言类型，0是中文，1是英文,2是越南文
     */
    private int language;

    /**
     * 是否支持购物车
     */
    private boolean isGoodsCar;

    /**
     * 购物车属性，底部公屏的提示文案
     */
    private String publicAdContent;

    /**
     * 购物车属性，键盘按钮的文案
     */
    private String keyboardContent;

    /**
     * 购物车属性，键盘输入时展示的提示文本
     */
    private String keyInputContent;

    /**
     * 购物车属性，声音按钮的文案
     */
    private String voiceContent;

    public boolean isHongBao() {
        return isHongBao;
    }

    public void setHongBao(boolean hongBao) {
        isHongBao = hongBao;
    }

    public boolean isShowHint() {
        return isShowHint;
    }

    public void setShowHint(boolean showHint) {
        isShowHint = showHint;
    }

    public boolean isCodeKeySelect() {
        return isCodeKeySelect;
    }

    public void setCodeKeySelect(boolean codeKeySelect) {
        isCodeKeySelect = codeKeySelect;
    }

    public String getLanguageString() {
        // Falls back to "CN" when unset. The int language field is separate and starts at 0, which
        // its doc calls Chinese, so a fresh instance is consistent. Setting one of the two does
        // not update the other.
        if (languageString == null) return "CN";
        return languageString;
    }

    public void setLanguageString(String languageString) {
        this.languageString = languageString;
    }

    public boolean is10Screen() {
        return is10Screen;
    }

    public void setIs10Screen(boolean is10Screen) {
        this.is10Screen = is10Screen;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public boolean isGoodsCodeShow() {
        return isGoodsCodeShow;
    }

    public void setGoodsCodeShow(boolean goodsCodeShow) {
        isGoodsCodeShow = goodsCodeShow;
    }

    public int getSellType() {
        return sellType;
    }

    /**
     * Any int is stored. Per the field doc, only 0, 1 and 2 select a handling path.
     */
    public void setSellType(int sellType) {
        this.sellType = sellType;
    }

    public boolean isShowGoodsType() {
        return isShowGoodsType;
    }

    public void setShowGoodsType(boolean showGoodsType) {
        isShowGoodsType = showGoodsType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    /**
     * Per the field doc, 0 gives five items per row and 1 gives six; other values are stored
     * unchecked.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getLanguage() {
        return language;
    }

    /**
     * Per the field doc, valid codes are 0, 1 and 2, but nothing here limits the range.
     */
    public void setLanguage(int language) {
        this.language = language;
    }

    public boolean isGoodsCar() {
        return isGoodsCar;
    }

    public void setGoodsCar(boolean goodsCar) {
        isGoodsCar = goodsCar;
    }

    public String getPublicAdContent() {
        // The default text is used only for null. A value explicitly set to "" comes back empty,
        // so the screen shows a blank line instead of the default.
        if (publicAdContent == null) return "欢迎来到自动售货机";
        return publicAdContent;
    }

    public void setPublicAdContent(String publicAdContent) {
        this.publicAdContent = publicAdContent;
    }

    public String getKeyboardContent() {
        if (keyboardContent == null) return "键盘";
        return keyboardContent;
    }

    public void setKeyboardContent(String keyboardContent) {
        this.keyboardContent = keyboardContent;
    }

    public String getKeyInputContent() {
        // Same null-only fallback as the other cart texts; the setter accepts null and thereby
        // restores the default.
        if (keyInputContent == null) return "请输入货道号";
        return keyInputContent;
    }

    public void setKeyInputContent(String keyInputContent){
        this.keyInputContent = keyInputContent;
    }

    public String getVoiceContent() {
        if (voiceContent == null) return "欢迎光临";
        return voiceContent;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    @Override
    public String toString() {
        // Unset texts print as null here, while their getters return the built-in defaults.
        return "UIConfigBean{" +
                "is10Screen=" + is10Screen +
                ", isFullScreen=" + isFullScreen +
                ", isGoodsCodeShow=" + isGoodsCodeShow +
                ", sellType=" + sellType +
                ", isShowGoodsType=" + isShowGoodsType +
                ", layoutType=" + layoutType +
                ", language=" + language +
                ", languageString='" + languageString + '\'' +
                ", isGoodsCar=" + isGoodsCar +
                ", publicAdContent='" + publicAdContent + '\'' +
                ", keyboardContent='" + keyboardContent + '\'' +
                ", keyInputContent='" + keyInputContent + '\'' +
                ", voiceContent='" + voiceContent + '\'' +
                '}';
    }
}
