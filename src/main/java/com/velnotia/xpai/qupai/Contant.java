/*
 * Static recording defaults: a duration limit of 180 seconds (3 * 60), an average bitrate, and
 * output paths.
 */
package com.velnotia.xpai.qupai;

import com.velnotia.video.utils.FileUtils;

public class Contant {
    public static int DEFAULT_DURATION_LIMIT = 3 * 60;// 视频最大录制时长
    public static int DEFAULT_BITRATE = 512 * 1024;// 视频码率均值
    /**
     * Computed once when the class loads, so every later read shares this path.
     */
    public static String VIDEOPATH = FileUtils.newOutgoingFilePath();// 由用户提供的生成视频文件路径
    public static String THUMBPATH = VIDEOPATH +".jpg";// 由用户提供的生成缩略图路径
    public static String WATER_MARK_PATH = "assets://Qupai/watermark/qupai-logo.png";// 水印

}
