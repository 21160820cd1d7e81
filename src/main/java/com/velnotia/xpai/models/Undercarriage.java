/*
 * Holds a video's name, thumbnail path and file path as public strings.
 */
package com.velnotia.xpai.models;

public class Undercarriage
{
    public String videoName;
    public String videothumbnailpath;
    public String videopath;
}
