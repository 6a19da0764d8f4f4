/*
 * Response holder: code, message and a list of entries, each listing oil gun labels as strings.
 */
package com.mitebex.mitebex.bean;

import java.util.List;

public class OilGunBean
{
    public int code ;
    public String message ;

    public List<DataBean> data ;

    public static class DataBean {
        public List<String> oil_gun;
    }
}
