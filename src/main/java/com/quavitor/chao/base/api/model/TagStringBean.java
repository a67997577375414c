package com.quavitor.chao.base.api.model;

import android.text.Spannable;
import android.view.View;

/**
 * One tag marker found in a post text, "#\u200b|id|type|name\u200b", with its start and end in
 * the text being rebuilt, and the span that replaces it there.
 */
public class TagStringBean {

    private String id;
    private int type;
    private String text;
    private String symbol;
    private String object_id;
    private int start;
    private int end;
    private Spannable span;
    private View.OnClickListener clickListener;

    /**
     * Splits the marker into id, type and name; the name keeps any '|' it contains. A marker that
     * is not in that form gives type 0 and its bare text as the name.
     */
    public TagStringBean(String tag, int start, int end) {
        this.start = start;
        this.end = end;
        String body = tag == null ? "" : tag.replace("\u200b", "");
        if (body.startsWith("#")) {
            body = body.substring(1);
        }
        String[] parts = body.split("\\|", 4);
        if (parts.length == 4) {
            id = parts[1];
            text = parts[3];
            try {
                type = Integer.parseInt(parts[2].trim());
            } catch (NumberFormatException e) {
                type = 0;
            }
        } else {
            text = body;
        }
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public Spannable getSpan() {
        return span;
    }

    public void setSpan(Spannable span) {
        this.span = span;
    }

    /**
     * Read by the span at click time; null makes the tag do nothing when tapped.
     */
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
