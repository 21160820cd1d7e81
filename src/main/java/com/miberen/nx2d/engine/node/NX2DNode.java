/*
 * Base of the scene tree: each node holds its children, a local model matrix, animation attributes
 * and a weak reference to the runtime context. prepare, visit and release walk the tree from the
 * root down. prepare stores the context and runs onPrepare the first time; visit combines the
 * parent's world matrix with the node's own matrices and passes alpha down before recursing;
 * release frees the children before the node itself. Changing a model or animation transform marks
 * the world matrix of this node and every descendant stale. Animation requests go to the context's
 * animation manager, so they only take effect once prepare has supplied a context.
 */
package com.miberen.nx2d.engine.node;

import com.miberen.nx2d.engine.anim.NX2DAnimableTarget;
import com.miberen.nx2d.engine.anim.NX2DAnimation;
import com.miberen.nx2d.engine.base.NX2DContext;
import com.miberen.nx2d.engine.data.NX2DMatrix;
import com.miberen.nx2d.engine.data.NX2DVector;
import com.miberen.nx2d.engine.draw.NX2DDrawer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/****************************************************************
 * 功    能: NX2D可视界图的对外呈现概念，由节点组成；NX2D节点以树形结构管理
 *         通知节点可进行状态传播和合并，形成整体的视觉效果
 * 功能扩展: 所有可见的展示，均是通过节点的树结构展开，并能实现动画，
 *         总体说来，按照树的机制管理即可。
 ****************************************************************/
public abstract class NX2DNode implements NX2DAnimableTarget {

    /****************************************************************
     * COMMON
     ****************************************************************/
    //1.默认属性
    protected WeakReference<NX2DContext> mVRContext = null;
    protected NX2DNode mParentNode = null;
    protected List<NX2DNode> mChildNodes = new ArrayList<NX2DNode>();
    //8.节点（最终）世界矩阵
    protected boolean mWorldValid = false;
    /**
     * Combined from the parent's world matrix, the model matrix and the animation matrix; visit
     * rebuilds it while mWorldValid is false.
     */
    protected NX2DMatrix.M4x4 mWorldMatrix = new NX2DMatrix.M4x4();
    //8.节点（局部）模型矩阵
    protected NX2DMatrix.M4x4 mModelMatrix = new NX2DMatrix.M4x4();
    //9.准备状态
    protected boolean mPrepared = false;
    //10.显示可用标记
    protected boolean mVisiable = true;
    //11.索引
    protected int mId = -1;

    //是否可显示
    public boolean isVisiable() {
        return mVisiable;
    }

    public void setVisiable(boolean visiable) {
        mVisiable = visiable;
    }

    //定义结点ID
    public int getId() {
        return mId;
    }
    public void setId(int id) {
        mId = id;
    }

    /****************************************************************
     * 父子节点之间的树结构管理
     ****************************************************************/
    //0.设置父节点（父节点为空时同时解除运行时上下文）
    protected void setParentNode(NX2DNode parentNode) {
        // Detaching clears the context, so a removed node cannot start or cancel animations until
        // prepare stores a context again.
        mParentNode = parentNode;
        if(mParentNode==null)
            mVRContext = null;
    }

    //2.获取子节点列表
    public int getChildCount(){ return mChildNodes.size(); }
    public NX2DNode getChild(int index){
        // Returns null for an index at or past the end; the index must not be negative.
        return mChildNodes.size()>index ? mChildNodes.get(index) : null;
    }

    //3.获取下标，寻找子节点下标中符合条件的项
    public int indexOfChild(NX2DNode child){
        return mChildNodes.indexOf(child);
    }

    //4.插入子节点：在特定位置插入子节点
    public void insertChild(NX2DNode child, int index){
        // The child is first detached from any parent, this one included, so if it already sits
        // here the later entries shift down before it is inserted at index.
        child.removeFromParent();
        mChildNodes.add(index, child);
        child.setParentNode(this);
    }

    //5.添加子节点
    public void addChild(NX2DNode child){
        // A child already in this list is left where it is; otherwise it is moved here from any
        // other parent and appended.
        if(mChildNodes.indexOf(child)<0) {
            child.removeFromParent();
            mChildNodes.add(child);
            child.setParentNode(this);
        }
    }

    //6.查找子节点（可递归查找）
    public boolean containChild(NX2DNode child, boolean recursive){
        boolean hasChild = false;
        // The recursive search checks direct children first, then searches each child's subtree
        // depth first and stops at the first match.
        if(!recursive)
            hasChild = this.indexOfChild(child)>=0;
        else{
            //遍历所有子节点
            if(this.indexOfChild(child)>=0)
                hasChild = true;
            else
                for(NX2DNode childNode : mChildNodes) {
                    hasChild |= childNode.containChild(child, true);
                    if(hasChild)
                        break;
                }
        }
        //返回查找成功
        return hasChild;
    }

    //7.删除子节点
    public void removeChild(NX2DNode child){
        if (mChildNodes.indexOf(child) >= 0) {
            mChildNodes.remove(child);
            child.setParentNode(null);
        }
    }

    //8.删除所有子节点
    public void removeAll(){
        // Each child loses its parent and its context before the list is emptied; the children
        // themselves are not released.
        for(NX2DNode child : mChildNodes)
            child.setParentNode(null);
        mChildNodes.clear();
    }

    //9.从父节点删除
    public void removeFromParent(){
        if(mParentNode!=null)
            mParentNode.removeChild(this);
    }

    //[MATRIX] 模型矩阵变换方法
    public void makeTransformIdentity(){
        // Each model matrix change marks this node and all its descendants stale, because their
        // world matrices are built from this one.
        NX2DMatrix.makeIdentity(mModelMatrix);
        this.setWorldMatrixInvalid();
    }
    public void applyTransformLeft(NX2DMatrix.M4x4 mat4){
        NX2DMatrix.applyMultiplyLeft(mModelMatrix, mat4);
        this.setWorldMatrixInvalid();
    }
    public void applyTransformRight(NX2DMatrix.M4x4 mat4){
        NX2DMatrix.applyMultiplyRight(mModelMatrix, mat4);
        this.setWorldMatrixInvalid();
    }

    /****************************************************************
     * ONEDRAW
     ****************************************************************/
    //[NODE] 节点操作模板方法
    protected abstract void onPrepare(NX2DContext vrContext);
    /**
     * Receives the already combined world matrix and the alpha inherited from the parent, not yet
     * multiplied by this node's own alpha.
     */
    protected abstract void onVisit(NX2DContext vrContext, NX2DDrawer drawer, NX2DMatrix.M4x4 projectMatrix, NX2DMatrix.M4x4 worldMatrix, float parentAlpha, float timestep);
    /**
     * Called instead of onVisit for each node under a hidden node, with the same time step.
     */
    protected abstract void onGhost(NX2DContext vrContext, float timestep);
    protected abstract void onRelease(NX2DContext vrContext);

    //获取运行时上下文
    protected NX2DContext getRuntimeContext() {
        // Returns null when no context was stored or when the referenced context has been
        // collected.
        NX2DContext vrContext = null;
        if(mVRContext!=null && mVRContext.get()!=null)
            vrContext = mVRContext.get();
        return vrContext;
    }

    //准备
    protected void prepare(NX2DContext vrContext) {
        //默认准备操作
        if(mVRContext==null)
            mVRContext = new WeakReference<NX2DContext>(vrContext);
        // The context is kept only if none is stored yet. onPrepare runs once per node because
        // nothing in this class clears mPrepared, while the children are prepared again on every
        // call.
        if (!mPrepared) {
            this.onPrepare(vrContext);
            mPrepared = true;
        }
        //遍历子节点进行准备
        for (NX2DNode child : mChildNodes)
            child.prepare(vrContext);
    }

    //遍历访问节点
    protected void visit(NX2DContext vrContext, NX2DDrawer drawer, NX2DMatrix.M4x4 projectMatrix, NX2DMatrix.M4x4 parentMatrix, float parentAlpha, float timestep) {
        //当节点可显示时
        if(mVisiable){
            //参数传递由父节点合并而来
            if(!mWorldValid) {
                // Only visible nodes reach this point; a hidden node runs ghost over itself and
                // its whole subtree instead, and its children are not visited. The world matrix is
                // rebuilt from identity by multiplying in, in this order, the parent's world
                // matrix, the model matrix and, when animation attributes are enabled, the
                // animation matrix.
                NX2DMatrix.makeIdentity(mWorldMatrix);
                NX2DMatrix.applyMultiplyRight(mWorldMatrix, parentMatrix);
                NX2DMatrix.applyMultiplyRight(mWorldMatrix, mModelMatrix);
                if(mNodeAttributeEnable)
                    NX2DMatrix.applyMultiplyRight(mWorldMatrix, this.buildAnimationMatrix());
            }

            //调用子类实现进行渲染
            this.onVisit(vrContext, drawer, projectMatrix, mWorldMatrix, parentAlpha, timestep);

            //遍历子节点进行渲染
            float alpha = parentAlpha*mNodeAlpha;
            // Children receive the parent alpha times this node's alpha; for example, 0.5 from
            // above and 0.4 here gives 0.2 to each child.
            int childrenCount = mChildNodes.size();
            for (int idx = 0; idx < childrenCount; idx++) {
                NX2DNode child = mChildNodes.get(idx);
                child.visit(vrContext, drawer, projectMatrix, mWorldMatrix, alpha, timestep);
            }
        }else{
            //不可见时仅执行GHOST回调
            this.ghost(vrContext, timestep);
        }
    }

    //结束与释放
    protected void release(NX2DContext vrContext) {
        //递归释放资源
        for (NX2DNode child : mChildNodes)
            child.release(vrContext);
        // Children are released before this node, then removeAll detaches them, onRelease runs
        // last and the context is dropped.
        this.removeAll();

        //默认释放操作
        this.onRelease(vrContext);
        mVRContext = null;
    }

    //矩阵状态递规失效
    private void setWorldMatrixInvalid() {
        //标记位置无效，并下沉到所有子节点
        //mWorldMatrix失效
        mWorldValid = false;
        for (NX2DNode child : mChildNodes)
            child.setWorldMatrixInvalid();
    }

    /****************************************************************
     * ANIMATION
     ****************************************************************/
    //节点属性（透明度、旋转、缩放、移位）
    protected float mNodeAlpha = 1.0f;
    /**
     * These are the animation attributes. visit applies their matrix only while
     * mNodeAttributeEnable is true, but alpha is passed down to the children in every case.
     */
    protected float mNodeRotate = 0.0f;
    protected NX2DVector.V3 mNodeMove = new NX2DVector.V3(0.0f, 0.0f, 0.0f);
    protected NX2DVector.V3 mNodeScale = new NX2DVector.V3(1.0f, 1.0f, 1.0f);
    protected NX2DMatrix.M4x4 mNodeMatrix = new NX2DMatrix.M4x4();
    protected boolean mNodeAttributeEnable = false;

    //组装节点变换矩阵
    private NX2DMatrix.M4x4 buildAnimationMatrix(){
        //组合所有节点属性为变化矩阵
        NX2DMatrix.makeIdentity(mNodeMatrix);
        // Starts from identity, then applies rotation about the Z axis, scale and translation in
        // that order through the Left variants; the same matrix object is reused on each call.
        NX2DMatrix.applyRotateLeft(mNodeMatrix, mNodeRotate, 0.0f, 0.0f, 1.0f);
        NX2DMatrix.applyScaleLeft(mNodeMatrix, mNodeScale.v[0], mNodeScale.v[1], mNodeScale.v[2]);
        NX2DMatrix.applyTranslateLeft(mNodeMatrix, mNodeMove.v[0], mNodeMove.v[1], mNodeMove.v[2]);

        //返回组装好的矩阵
        return mNodeMatrix;
    }

    //ghost recall
    protected void ghost(NX2DContext vrContext, float timestep){
        //执行自身的GHOST回调
        this.onGhost(vrContext, timestep);

        //递规执行子节点的GHOST回调
        for (NX2DNode child : mChildNodes)
            child.ghost(vrContext, timestep);
    }

    //节点属性设置方法
    //NX2DAnimableTarget
    @Override
    public void setAnimationAlpha(float alpha) {
        // Alpha touches no matrix, so nothing is marked stale; the new value takes effect on the
        // next visit.
        mNodeAlpha = alpha;
    }

    //NX2DAnimableTarget
    @Override
    public void setAnimationScale(float scaleValx, float scaleValy, float scaleValz) {
        mNodeScale.v[0] = scaleValx;
        mNodeScale.v[1] = scaleValy;
        mNodeScale.v[2] = scaleValz;
        // Setting any transform attribute turns the animation matrix on for this node until
        // setNodeAttributeEnable(false) turns it off.
        mNodeAttributeEnable = true;
        this.setWorldMatrixInvalid();
    }

    //NX2DAnimableTarget
    @Override
    public void setAnimationRotate(float rotateRad) {
        mNodeRotate = rotateRad;
        mNodeAttributeEnable = true;
        this.setWorldMatrixInvalid();
    }

    //NX2DAnimableTarget
    @Override
    public void setAnimationMove(float moveValx, float moveValy, float moveValz) {
        mNodeMove.v[0] = moveValx;
        mNodeMove.v[1] = moveValy;
        mNodeMove.v[2] = moveValz;
        mNodeAttributeEnable = true;
        this.setWorldMatrixInvalid();
    }

    //获取节点属性
    //NX2DAnimableTarget
    @Override
    public float getAnimationAlpha() {
        return mNodeAlpha;
    }

    //NX2DAnimableTarget
    @Override
    public NX2DVector.V3 getAnimationScale() {
        // Returns the node's own vector, not a copy; writing into it does not mark the world
        // matrix stale.
        return mNodeScale;
    }

    //NX2DAnimableTarget
    @Override
    public float getAnimationRotate() {
        return mNodeRotate;
    }

    //NX2DAnimableTarget
    @Override
    public NX2DVector.V3 getAnimationMove() {
        return mNodeMove;
    }

    //手动设置
    public void setNodeAttributeEnable(boolean attrEnable) {
        // Turning the attribute matrix on or off changes the world matrix, so the whole subtree is
        // marked stale.
        mNodeAttributeEnable = attrEnable;
        this.setWorldMatrixInvalid();
    }

    /****************************************************************
     * 动画管理
     ****************************************************************/
    //启动动画
    public boolean startAnimation(NX2DAnimation animation) {
        //判定并启动动画业务
        boolean hasCopy = false;
        // Returns false and does nothing when no context is available, for example before prepare
        // or after the node was detached or released; returns true once the manager has been given
        // the animation.
        NX2DContext vrContext = this.getRuntimeContext();
        if(vrContext==null) {
            hasCopy = false;
        }else{
            vrContext.getAnimationManager().startAnimation(animation);
            hasCopy = true;
        }
        return hasCopy;
    }

    //取消动画
    public boolean cancelAnimation(NX2DAnimation animation) {
        //判定并取消动画业务
        boolean hasCopy = false;
        NX2DContext vrContext = this.getRuntimeContext();
        if(vrContext==null) {
            hasCopy = false;
        }else{
            vrContext.getAnimationManager().cancelAnimation(animation);
            hasCopy = true;
        }
        return hasCopy;
    }

    //取消本节点的所有动画
    public boolean cancelAllAnimation() {
        //判定并取消动画业务
        boolean hasCopy = false;
        NX2DContext vrContext = this.getRuntimeContext();
        if(vrContext==null) {
            hasCopy = false;
        }else{
            // Cancels by target: this node itself is passed to the manager instead of an
            // animation.
            vrContext.getAnimationManager().cancelAnimation(this);
            hasCopy = true;
        }
        return hasCopy;
    }
}
