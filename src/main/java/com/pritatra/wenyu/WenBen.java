package com.pritatra.wenyu;

import org.litepal.crud.LitePalSupport;

/**
 * A text of the text library; type "0" marks the sample texts that wenbenActivity lists.
 */
public class WenBen extends LitePalSupport {
    /**
     * LitePal fills id when the row is saved. wenbenAdapter passes it on through
     * Constant.wenbenId.
     */
    public int id;
    public String type;
    public String content;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
