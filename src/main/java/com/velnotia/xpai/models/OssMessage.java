/*
 * Data holder for an OSS upload outcome: a status code, the stored image and video names, and the
 * raw reply text.
 */
package com.velnotia.xpai.models;

/**
 * OSS 上传结果. code 9999 = 成功
 */
public class OssMessage {
    /**
     * code is an int, so it reads 0 when never set, which is not the success value.
     */
    private int code;
    private String imgName;
    private String videoName;
    private String rawMessage;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }
}
