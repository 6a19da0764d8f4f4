/*
 * Holds version_number, Instal_size, download_link, msg and is_force, all as strings.
 */
package com.mitebex.mitebex.bean;

public class Version {
    public String version_number;
    public String Instal_size;
    public String download_link;
    public String msg;
    public String is_force;
}
