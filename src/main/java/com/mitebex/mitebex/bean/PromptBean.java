/*
 * Holds a status string and a list of Notice entries, each made of four strings: sort, back_color,
 * notice_title and notice_content.
 */
package com.mitebex.mitebex.bean;

import java.io.Serializable;
import java.util.List;

public class PromptBean implements Serializable {
    public String status;
    public List<Notice> mes;

    // 提示数据
    public class Notice {
        public String sort;
        public String back_color;
        public String notice_title;
        public String notice_content;
    }
}
