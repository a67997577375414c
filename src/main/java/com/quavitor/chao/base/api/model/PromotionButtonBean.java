/*
 * Text and colors of a promotion card's button.
 */
package com.quavitor.chao.base.api.model;

/**
 * The button of a promotion card.
 */
public class PromotionButtonBean extends BaseBean {

    private String text;
    /**
     * Both colors are kept as strings and not parsed here.
     */
    private String text_color;
    private String background_color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }
}
