/*
 * Gson model for the hint section of the A/B settings, returned by AbSettings.getHint. Field
 * initializers supply defaults for keys absent from the JSON: switch off, form 0 and empty texts,
 * while version defaults to 0.
 */
package com.mivoria.data.abtest;

import com.google.gson.annotations.SerializedName;

public final class HintConfig {

    /**
     * 开关状态：0-关闭；1-打开
     */
    @SerializedName("switch")
    private int switchState = 0;

    /**
     * 弹窗形式：0-设置界面文案提示；1-弹窗提示
     */
    @SerializedName("form")
    private int form = 0;

    /**
     * 弹窗标题（只在形式1下展示）
     */
    @SerializedName("title")
    private String title = "";

    /**
     * 弹窗副标题：标题正下方用来写引流文案（只在形式1下展示）
     */
    @SerializedName("subhead")
    private String subhead = "";

    /**
     * 弹窗内容：文本内容（只在形式1下展示）
     */
    @SerializedName("content")
    private String content = "";

    /**
     * 弹窗按钮文案
     */
    @SerializedName("btn_doc")
    private String btnDoc = "";

    /**
     * 点击弹窗按钮后的跳转链接
     */
    @SerializedName("url")
    private String url = "";

    @SerializedName("version")
    private int version;

    /**
     * The documented values are 0 for off and 1 for on; any other integer from the JSON is
     * returned unchanged.
     */
    public int getSwitchState() {
        return switchState;
    }

    public int getForm() {
        return form;
    }

    public String getTitle() {
        return title;
    }

    public String getSubhead() {
        return subhead;
    }

    public String getContent() {
        return content;
    }

    public String getBtnDoc() {
        return btnDoc;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }
}
