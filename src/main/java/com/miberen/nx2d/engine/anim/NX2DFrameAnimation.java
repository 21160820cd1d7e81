/*
 * Plays a sequence of texture frames on a target, each shown for its own duration. It picks the
 * frame that covers the current time within one pass and passes that frame's texture handle to
 * updateFrameTexture. The total length is the sum of the frame durations, cached in mDuration,
 * where -1 marks the cache as stale whenever frames change. Playback waits out the delay, loops a
 * set number of times or forever, and release deletes every frame's GL texture.
 */
package com.miberen.nx2d.engine.anim;

import android.opengl.GLES20;

import com.miberen.nx2d.engine.base.NX2DContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐帧动画
 *
 *
 */
public class NX2DFrameAnimation implements NX2DAnimation
{

    /**
     * 帧动画信息
     */
    private static class NX2DFrameInfo
    {
        /**
         * 当前帧间隔时间
         */
        public float duration;

        /**
         * 纹理对象句柄
         */
        public int texture;

        public NX2DFrameInfo(int texture, float duration)
        {
            this.texture = texture;
            this.duration = duration;
        }
    }


    /**
     * 帧列表
     */
    private List<NX2DFrameInfo> mFrames = new ArrayList<NX2DFrameInfo>();


    /**
     * 动画目标对象
     */
    private NX2DFramableTarget mTarget = null;

    /**
     * 动画起效时间，相对于当前时间的相对值，秒
     */
    private float mDelay = 0;

    /**
     * 动画循环次数，<=0表示无限循环
     */
    private int mRepeat = -1;

    /**
     * 动画总时长
     */
    private float mDuration = -1;

    /**
     * Elapsed time summed over process calls, including the delay; release resets it to zero.
     */
    private float mTimeCost = 0f;


    public NX2DFramableTarget getTarget()
    {
        return mTarget;
    }

    public void setTarget(NX2DFramableTarget target)
    {
        this.mTarget = target;
    }

    /**
     * 添加动画帧
     *
     */
    public int addFrame(int texture, float duration)
    {
        // Marks the cached total as stale so getDuration sums it again, and returns the new frame
        // count.
        mDuration = -1;
        mFrames.add(new NX2DFrameInfo(texture, duration));

        return mFrames.size();
    }

    /**
     * 删除对帧
     *
     * @param index 帧索引
     * @return 返回剩余帧数
     */
    public int removeFrame(int index)
    {
        mDuration = -1;
        // An index outside the list throws IndexOutOfBoundsException, as ArrayList.remove does.
        mFrames.remove(index);
        return mFrames.size();
    }

    /**
     * 获取帧数
     *
     * @return 帧数
     */
    public int getFrameCount()
    {
        return mFrames.size();
    }

    /**
     * 获取播放延迟时间，秒
     *
     * @return 延迟时间
     */
    public float getDelay()
    {
        return mDelay;
    }

    /**
     * 设置播放延迟时间，秒
     *
     */
    public void setDelay(float delay)
    {
        mDelay = delay;
    }

    /**
     * 获取循环次数，<=0表示无限循环
     *
     * @return 循环次数
     */
    public int getRepeat()
    {
        return mRepeat;
    }


    /**
     * 设置循环次数，<=0表示无限循环
     *
     */
    public void setRepeat(int repeat)
    {
        mRepeat = repeat;
    }


    /**
     * 获取整个动画的长度，即所有帧动画切换的时间总和，秒
     *
     * @return 动画长度
     */
    public float getDuration()
    {
        if (mDuration < 0)
        {
            float duration = 0;
            for (NX2DFrameInfo frame : mFrames)
            {
                duration += frame.duration;
            }

            mDuration = duration;
        }

        return mDuration;
    }

    @Override
    public boolean process(NX2DContext vrContext, float timeFrame)
    {
        // With no frames the animation reports itself finished at once, so the manager removes it
        // on its first step.
        if (mFrames.isEmpty())
        {
            return false;
        }

        mTimeCost += timeFrame;
        float animtime = mTimeCost - mDelay;

        if(animtime <= 0)
        {
            return true;
        }

        float duration = getDuration();

        // 如果超过动画可以播放的次数，则停止播放
        int numberRepeat = (int) (animtime / duration);
        // Example: with mRepeat 3 and a length of 0.6, animtime 1.8 gives numberRepeat 3 and
        // playback stops; when mRepeat is 0 or below, this check never ends playback.
        if (mRepeat > 0 && numberRepeat >= mRepeat)
        {
            return false;
        }

        float processd = animtime - numberRepeat * duration;

        // 检测当前要切换到哪帧
        float timetemp = 0f;
        int curindex = -1;
        // Chooses the first frame whose running end time reaches processd: frames of 0.1, 0.2 and
        // 0.3 with processd 0.25 give sums of 0.1 and then 0.3, so index 1 is chosen. If rounding
        // leaves processd past the last sum, curindex stays -1 and the texture is not changed.
        for (int idx = 0; idx < mFrames.size(); idx++)
        {
            NX2DFrameInfo frame = mFrames.get(idx);
            timetemp += frame.duration;
            if (timetemp >= processd)
            {
                curindex = idx;
                break;
            }
        }

        // 更新动画对象
        if (curindex >= 0 && mTarget != null)
        {
            mTarget.updateFrameTexture(mFrames.get(curindex).texture);
        }

        return true;
    }

    @Override
    public void release()
    {
        // glDeleteTextures needs the GL context to be current on the calling thread; afterwards
        // the frames are cleared and the cached length and elapsed time are reset.
        for (NX2DFrameInfo frame : mFrames)
        {
            int[] textids = new int[1];
            textids[0] = frame.texture;
            GLES20.glDeleteTextures(1, textids, 0);
        }
        mFrames.clear();

        mDuration = -1;
        mTimeCost = 0f;
    }

}
