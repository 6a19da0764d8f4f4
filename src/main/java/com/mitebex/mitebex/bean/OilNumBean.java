package com.mitebex.mitebex.bean;

/**
 * 车牌号界面 dialog
 */
public class OilNumBean
{
    public String text;
    /**
     * For example, the third entry has position 2.
     */
    public int position; // 角标 从 0 开始
}
